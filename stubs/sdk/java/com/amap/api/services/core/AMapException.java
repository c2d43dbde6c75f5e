/*
 * Stand-in for AMap's AMapException (the AMap search SDK is not served): a search that can't be
 * made.
 */
package com.amap.api.services.core;

/**
 * Carries no message or error code, unlike AMap's AMapException, which gives them through
 * getErrorMessage() and getErrorCode().
 */
public class AMapException extends Exception {
}
