/*
 * Application subclass that, on startup, stores itself and creates the SessionModel and
 * SharedPreferencesHelper in static fields. It then builds two image display option sets and
 * initialises the global ImageLoader with picOptions as the default. Static getters hand these out
 * to code that has no Context, and they all return null until onCreate runs. The two resume flags
 * are public statics that setResumeTrue sets together.
 */
package net.nornenex.app.newevent;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.nornenex.app.newevent.model.SessionModel;
import net.nornenex.app.newevent.service.dao.SharedPreferencesHelper;

/**
 * 应用入口：持有全局的SessionModel、SharedPreferencesHelper，初始化图片加载
 */
public class NewEventApplication extends Application {

	private static NewEventApplication application;
	private static SessionModel sessionModel;
	private static SharedPreferencesHelper sharedPreferencesHelper;

	/** 个人页回到前台时是否要重新加载 */
	public static boolean isMyselfResume;
	/** 消息页回到前台时是否要重新加载 */
	public static boolean isNotificationResume;

	/** 用户头像的显示选项 */
	public static DisplayImageOptions usericonOptions;
	/** 活动和话题图片的显示选项 */
	public static DisplayImageOptions picOptions;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getApplication already works inside the calls below.
		application = this;
		sessionModel = SessionModel.getSessionModel(this);
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);

		// RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888. Avatars
		// show the default icon for an empty URI or a failed load.
		usericonOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.signature_usercion)
				.showImageOnFail(R.drawable.signature_usercion).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		picOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The ImageLoader must be initialised before any displayImage call, which is why this
		// happens in onCreate.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(picOptions).build());
	}

	public static Context getApplication() {
		return application;
	}

	public static SessionModel getSessionModel() {
		return sessionModel;
	}

	public static SharedPreferencesHelper getSharedPreferencesHelper() {
		return sharedPreferencesHelper;
	}

	/**
	 * 登录状态变了：个人页和消息页回到前台时都重新加载
	 */
	public static void setResumeTrue() {
		isMyselfResume = true;
		isNotificationResume = true;
	}
}
