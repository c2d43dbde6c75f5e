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
	 * 把服务端返回的json转成对象；json为null（如没有缓存）时返回null
	 */
	public static <T> T jsonToObject(String json, Class<T> c) {
		return json == null ? null : JsonUtils.parseJson2Obj(json, c);
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
