/*
 * Loads bitmaps for ImageViews from a small in-memory map of soft references, from local file
 * paths, from a disk cache under Constants.IMG_CACHE_PATH keyed by the MD5 of the URL, or over
 * HTTP, and hands background results to ImageCallBack. Both load methods build a Handler on the
 * calling thread, so they must be called from a thread with a Looper, such as the UI thread.
 * Downloads run on a new Thread and post the bitmap back through that Handler. Downloaded images
 * go into imageCache and, when external storage is mounted, are also written to the disk cache for
 * later calls.
 */
package net.nornenex.app.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.nornenex.app.newevent.Constants;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class AsyncBitmapLoader {
	/**
	 * Synchronized because download threads write to it while callers read it; soft references let
	 * the system reclaim bitmaps under memory pressure, so a key that is present can still yield
	 * null.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = null;
	
	public AsyncBitmapLoader() {
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	}

	/**
	 * Returns a bitmap at once on a memory, local-file or disk-cache hit, and null otherwise; on a
	 * miss, or a cleared soft reference, it starts a download whose result arrives only through
	 * imageCallBack. With isNeedDialog false nothing is loaded and null is returned.
	 */
	public Bitmap loadBitmap(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack,boolean isNeedDialog) {
	
		Bitmap bitmap = null;
		if (isNeedDialog) {
			// Placeholder face URLs are skipped with no download and no callback.
			if (imageURL.endsWith("/faces/none.gif") || 
					imageURL.endsWith("/faces/") || 
					imageURL.endsWith("/faces/none_header.gif")) {
				
				return null;
				
			} else {
				
				if (imageCache.containsKey(imageURL)) {
					
					SoftReference<Bitmap> reference = imageCache.get(imageURL);
					bitmap = reference.get();
					if (bitmap != null) {
						return bitmap;
					}
					
				} else {
					
					// A value that does not start with "http" is treated as a local file path and
					// decoded directly.
					if (imageURL != null && !imageURL.equals("") && !imageURL.startsWith("http") && !imageURL.startsWith("https")) {
						bitmap = BitmapUtils.getBmpFromFile(imageURL, 2000,2000, Bitmap.Config.ARGB_8888);
						return bitmap;
					} else if(CommonUtils.avaiableSDCard()) {
						
						// The disk-cache file name is the MD5 of the full URL, the same name the
						// download thread writes below.
						String bitmapName = Md5Util.MD5Encode(imageURL);
						File cacheDir = new File(Constants.IMG_CACHE_PATH);
						if (!cacheDir.exists()) {
							cacheDir.mkdirs();
						}
						File file = new File(Constants.IMG_CACHE_PATH + bitmapName);
						if (file.exists()) {
							bitmap = BitmapUtils.getBmpFromFile(Constants.IMG_CACHE_PATH + bitmapName, 2000,2000, Bitmap.Config.ARGB_8888);
							return bitmap;
						}
					} 
				}

				// Created here rather than inside the thread so that the callback runs on the
				// caller's Looper thread.
				final Handler handler = new Handler() {
					public void handleMessage(Message message) {
						imageCallBack.imageLoad(imageView, (Bitmap) message.obj);
					}
				};

				new Thread() {
					@Override
					public void run() {
						Bitmap bitmap;
						try {
							InputStream inputStream = HttpClientUtils.doGet4stream(imageURL);
							System.out.println("imageURL" + " " + imageURL);
							if (inputStream != null) {
								// decodeStream yields null for data it cannot decode, and in that
								// case the callback receives null.
								bitmap = BitmapFactory.decodeStream(inputStream);
								inputStream.close();
								// When the map already holds more than five entries it is emptied
								// before the put, so it never exceeds six: at size 6 it is cleared
								// and then holds 1.
								if (imageCache.size() > 5) {
									imageCache.clear();
								}
								// 存入缓存
								imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
								// 通过handler回调，将该图片和对应的控件imageView传回
								Message msg = handler.obtainMessage(0, bitmap);
								// The bitmap is posted before the disk write, so the view is still
								// updated if saving fails.
								handler.sendMessage(msg);
								
								if (AndroidUtils.checkSDCard()) { // 存sd卡
									File cacheDir = new File(Constants.IMG_CACHE_PATH);
									if (!cacheDir.exists()) {
										cacheDir.mkdirs();
									}
									File img = new File(Constants.IMG_CACHE_PATH + Md5Util.MD5Encode(imageURL));
									if (!img.exists()) {
										img.createNewFile();
									}
									FileOutputStream fos = new FileOutputStream(
											img);
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
									fos.close();
								}
							}
						} catch (Exception e) {
						} catch (OutOfMemoryError error) {
							// Errors are swallowed, so if one happens before sendMessage the
							// callback never runs.
							System.gc();
						}
					}
				}.start();
			}
		} 
		return null;
	}
	
	/**
	 * Does every lookup on a background thread, so it never returns a bitmap directly; cache hits
	 * and downloads both arrive through imageCallBack. Zoom and rounding apply only to freshly
	 * downloaded images, and the disk copy stores the transformed result, so later disk hits come
	 * back already shaped.
	 */
	public void loadBitmapCache(final boolean isNeedRoundCorner, final boolean isNeedZoom, final int zoomWidth,
			final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack,boolean isNeedDialog) {
		if (isNeedDialog) {
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallBack.imageLoad(imageView, (Bitmap) message.obj);
				}
			};
			new Thread() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					if (imageURL.endsWith("/faces/none.gif") || 
							imageURL.endsWith("/faces/") || 
							imageURL.endsWith("/faces/none_header.gif")) {
						return;
					}
					// A cleared soft reference leaves bitmap null, which leads to a fresh download
					// rather than a disk-cache read.
					if (imageCache.containsKey(imageURL)) {
						SoftReference<Bitmap> reference = imageCache.get(imageURL);
						bitmap = reference.get();
					} else {
						if (imageURL != null && 
								!imageURL.equals("") &&
								!imageURL.startsWith("http") &&
								!imageURL.startsWith("https")) {
							bitmap = BitmapUtils.getBmpFromFile(imageURL, 2000,2000, Bitmap.Config.ARGB_8888);
						} else if(CommonUtils.avaiableSDCard()) {
							String bitmapName = Md5Util.MD5Encode(imageURL);
							File cacheDir = new File(Constants.IMG_CACHE_PATH);
							if (!cacheDir.exists()) {
								cacheDir.mkdirs();
							}
							File file = new File(Constants.IMG_CACHE_PATH + bitmapName);
							if (file.exists()) {
								bitmap = BitmapUtils.getBmpFromFile(Constants.IMG_CACHE_PATH + bitmapName, 2000,2000, Bitmap.Config.ARGB_8888);
							}
						}
					}
					
					if (bitmap != null) {
						Message msg = handler.obtainMessage(0, bitmap);
						handler.sendMessage(msg);
						Looper.prepare();
					} else {
						try {
							InputStream inputStream = HttpClientUtils.doGet4stream(imageURL);
							if (inputStream != null) {
								bitmap = BitmapFactory.decodeStream(inputStream);
								inputStream.close();
								if (imageCache.size() > 5) {
									imageCache.clear();
								}
								
								// Zoom runs first, so rounding works on the zoomed bitmap, and the
								// cached and saved copies are both transformed.
								if (isNeedZoom) {
									bitmap = BitmapUtils.zoomBitmap(bitmap, zoomWidth);
								} 
								if (isNeedRoundCorner) {
									bitmap = BitmapUtils.toRoundCorner(bitmap, 20);
								}
								imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
								Message msg = handler.obtainMessage(0, bitmap);
								handler.sendMessage(msg);
								Looper.prepare();
								if (AndroidUtils.checkSDCard()) { // 存sd卡
									File cacheDir = new File(Constants.IMG_CACHE_PATH);
									if (!cacheDir.exists()) {
										cacheDir.mkdirs();
									}
									File img = new File(Constants.IMG_CACHE_PATH
											+ Md5Util.MD5Encode(imageURL));
									if (!img.exists()) {
										img.createNewFile();
									}
									FileOutputStream fos = new FileOutputStream(img);
									if (isNeedRoundCorner) {
										// Rounded images are saved as PNG, which keeps an alpha
										// channel that JPEG lacks; all others are saved as JPEG at
										// quality 100.
										bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
									} else {
										bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
									}
									fos.close();
								}
							}
						} catch (Exception e) {
						} catch (OutOfMemoryError error) {
							System.gc();
						}
					}
				}
			}.start();
		}
	}
	
	/**
	 * Sends a GET with 60-second connect and read timeouts and redirects allowed, and returns the
	 * body stream only for status 200; any other status is logged and null is returned. The caller
	 * owns the stream and must close it.
	 */
	private InputStream doGet4stream(String url) throws ClientProtocolException, IOException {
		InputStream inputStream = null;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setSoTimeout(httpParameters, 60000);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		/** 允许重定向，默认为true ** */
		HttpClientParams.setRedirecting(httpParameters, true);
		String agent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(httpParameters, agent);
		HttpClient mHttpClient = new DefaultHttpClient(httpParameters);
		/** 发送get请求 ** */
		HttpGet httpRequest = new HttpGet(url);
		/** 发送请求并等待响应 ** */
		HttpResponse httpResponse = mHttpClient.execute(httpRequest);
		/** 若状态码为200 ok ** */
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			/** 读返回数据 **/
			inputStream = httpResponse.getEntity().getContent();
		} else {
			Log.e("debug", "图片下载异常: " + httpResponse.getStatusLine().getStatusCode());
		}
		return inputStream;
	}
	// 回调接口
	public interface ImageCallBack {
		/**
		 * Called on the Handler's thread with the target view and the loaded bitmap, which may be
		 * null.
		 */
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}

}
