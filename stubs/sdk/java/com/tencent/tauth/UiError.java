/*
 * Stand-in for the QQ SDK's UiError (the QQ sign-in service can't be had): a failed QQ call. The
 * stand-in calls never fail.
 */
package com.tencent.tauth;

public class UiError {
}
