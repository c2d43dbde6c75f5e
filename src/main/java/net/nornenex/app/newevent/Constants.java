/*
 * Holds shared path and account-type strings. IMG_CACHE_PATH is computed once, when the class
 * loads, from the external storage root.
 */
package net.nornenex.app.newevent;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 */
public class Constants {

	/** 图片缓存目录（以分隔符结尾，直接接文件名） */
	public static String IMG_CACHE_PATH = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "newevent" + File.separator + "imgCache" + File.separator;

	/** 第三方登录的账号类型 */
	public static String QQ_ACCOUNT_TYPE = "qq";
	public static String WEIBO_ACCOUNT_TYPE = "weibo";
}
