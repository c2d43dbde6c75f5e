/*
 * Stand-in for the Weibo SDK's WeiboException (the Weibo sign-in service can't be had): a failed
 * Weibo call.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
