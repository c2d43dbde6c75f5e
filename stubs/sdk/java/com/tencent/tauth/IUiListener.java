/*
 * Stand-in for the QQ SDK's IUiListener (the QQ sign-in service can't be had): the outcome of a QQ
 * call; onComplete gets a JSONObject.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
