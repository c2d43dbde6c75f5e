/*
 * Holds the int photo id and the url String returned by an upload; the photo id has the same int
 * type that PostCreateParam.setPic takes.
 */
package net.nornenex.app.newevent.model.result;

import net.nornenex.app.core.model.result.BaseResult;

/**
 * 上传文件的结果：图片id和地址
 */
public class FileUploadResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private int photoID;
	private String url;

	public int getPhotoID() {
		return photoID;
	}

	public String getUrl() {
		return url;
	}

}
