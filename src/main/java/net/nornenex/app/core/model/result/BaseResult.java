/*
 * Holds the common status fields of a server reply. It has no setters, so its fields are filled by
 * JsonUtils reflection through jsonToObject.
 */
package net.nornenex.app.core.model.result;

import java.io.Serializable;

import net.nornenex.app.core.utils.JsonUtils;

/**
 * 服务端返回结果的基类
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String errorCode;
	private String msg;
	private String error;

	/**
	 * 把服务端返回的json转成对象
	 */
	public static <T> T jsonToObject(String json, Class<T> c) {
		// A null json gives null, and json that can't be mapped throws IllegalArgumentException.
		return JsonUtils.parseJson2Obj(json, c);
	}

	public boolean isSuccess() {
		return success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getMsg() {
		return msg;
	}

	public String getError() {
		return error;
	}
}
