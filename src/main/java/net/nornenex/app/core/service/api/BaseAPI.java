/*
 * Base for server calls: each method sends one request through HttpClientUtils, parses the JSON
 * reply into a BaseResult and returns the raw JSON only when isSuccess() holds. A failed result
 * becomes a CustomException with the server error code and msg, or error when msg is null. All
 * four share one catch policy: CustomException and socket or connect timeouts pass through
 * unchanged, and anything else becomes a CustomException with one fixed code.
 */
package net.nornenex.app.core.service.api;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.TreeMap;

import net.nornenex.app.core.model.param.BaseParam;
import net.nornenex.app.core.model.result.BaseResult;
import net.nornenex.app.core.service.exception.CustomException;
import net.nornenex.app.core.utils.HttpClientUtils;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 与服务器交互的基类
 */

public class BaseAPI {
    /**
     * 发送Post请求
     */
    protected String doPost(String url, BaseParam param) throws Exception {
        try {
            // 获取到的服务端返回信息
            String jsonResult = HttpClientUtils.doPost(url, param);

            // The reply is parsed here only to check its status; the raw JSON string is returned,
            // so callers parse it again for their own fields.
            BaseResult baseResult = BaseResult.jsonToObject(
                    jsonResult, BaseResult.class);
            if (!baseResult.isSuccess()) {
                Log.d("BaseAPI", "ErrorCode " + baseResult.getErrorCode());

                // Example: msg null and error set gives error as the message; if both are null the
                // exception message is null.
                String errorString = baseResult.getMsg() != null ? baseResult
                        .getMsg() : baseResult.getError();

                throw new CustomException(baseResult.getErrorCode(),
                        errorString);
            }

            return jsonResult;
        } catch (Exception e) {
            // The CustomException thrown above also lands in this catch, so it must be listed here
            // to escape unchanged instead of becoming the generic code.
            if (e instanceof CustomException || e instanceof SocketTimeoutException
                    || e instanceof ConnectTimeoutException) {
                throw e;
            } else {
                // Every other exception, for example an IOException that is not one of the two
                // timeouts, is replaced by this fixed code and its cause is not attached.
                throw new CustomException("QUWAN_USER_ERROR_000003");
            }
        }
    }

    /**
     * 发送get请求
     */
    protected String doGet(String url, BaseParam param) throws Exception {
        Log.d("BaseAPI", "request url : " + url);

        try {
            // 获取到的服务端返回信息
            String jsonResult = HttpClientUtils.doGet(url, param);

            BaseResult baseResult = BaseResult.jsonToObject(
                    jsonResult, BaseResult.class);
            if (!baseResult.isSuccess()) {
                String errorString = baseResult.getMsg() != null ? baseResult
                        .getMsg() : baseResult.getError();

                throw new CustomException(baseResult.getErrorCode(),
                        errorString);
            }

            return jsonResult;
        } catch (Exception e) {
            if (e instanceof CustomException || e instanceof SocketTimeoutException
                    || e instanceof ConnectTimeoutException) {
                throw e;
            } else {
                throw new CustomException("QUWAN_USER_ERROR_000003");
            }
        }
    }

    /**
     * 发送Post请求（文件上传）
     */
    protected String doPost(String url, TreeMap<String, String> params,
            File... files) throws Exception {
        // The files varargs may hold zero, one or many files; they are passed to HttpClientUtils
        // together with the text params.
        Log.d("BaseAPI", "request url : " + url);

        try {
            // 获取到的服务端返回信息
            String jsonResult = HttpClientUtils.doPost(url, params, files);

            Log.d("BaseAPI", "repson json: " + jsonResult);
            BaseResult baseResult = BaseResult.jsonToObject(
                    jsonResult, BaseResult.class);
            if (!baseResult.isSuccess()) {
                String errorString = baseResult.getMsg() != null ? baseResult
                        .getMsg() : baseResult.getError();
                throw new CustomException(baseResult.getErrorCode(),
                        errorString);
            }

            return jsonResult;
        } catch (Exception e) {
            if (e instanceof CustomException || e instanceof SocketTimeoutException
                    || e instanceof ConnectTimeoutException) {
                throw e;
            } else {
                // Only this upload variant prints the stack trace before the rethrow below drops
                // the cause.
                e.printStackTrace();
                throw new CustomException("QUWAN_USER_ERROR_000003");
            }
        }
    }

    /**
     * Same flow as the multi-file upload, but for one file and with the Handler forwarded to
     * HttpClientUtils, which decides what is posted to it.
     */
    protected String doPost(Handler handler, String url,
            TreeMap<String, String> params, File file) throws Exception {
        Log.d("BaseAPI", "request url : " + url);

        try {
            // 获取到的服务端返回信息
            String jsonResult = HttpClientUtils.doPost(handler, url, params,
                    file);

            Log.d("BaseAPI", "repson json: " + jsonResult);
            BaseResult baseResult = BaseResult.jsonToObject(
                    jsonResult, BaseResult.class);
            if (!baseResult.isSuccess()) {
                String errorString = baseResult.getMsg() != null ? baseResult
                        .getMsg() : baseResult.getError();

                throw new CustomException(baseResult.getErrorCode(),
                        errorString);
            }
            return jsonResult;
        } catch (Exception e) {
            if (e instanceof CustomException
                    || e instanceof SocketTimeoutException
                    || e instanceof ConnectTimeoutException) {
                throw e;
            } else {
                throw new CustomException("QUWAN_USER_ERROR_000003");
            }
        }
    }
}
