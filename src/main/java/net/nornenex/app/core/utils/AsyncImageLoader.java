/*
 * Runs as an AsyncTask that loads the image for one ImageView, whose tag holds the URL, and sets
 * it on the view in onPostExecute. doInBackground first checks the shared BitmapCache by file
 * name, then calls isLocalCacheExits, which reads the file from SD if it is listed there and
 * otherwise downloads it. The bytes are decoded, saved to SD if the file was not already listed,
 * and added to the memory cache.
 */
package net.nornenex.app.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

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

/**
 * 异步获取图片数据, 依次从内存缓存、SD卡缓存和网络读取，
 * 读取完后显示在传入的imageView上.
 * 
 */
public class AsyncImageLoader extends AsyncTask<Object, Void, Bitmap> {
	private static final String tag = AsyncImageLoader.class.getSimpleName();

	private ImageView mImageView;
	private Context mContext;
	private BitmapCache mBitmapCache;
	private HttpClient mHttpClient;
	/**
	 * Filled by isLocalCacheExits as a side effect and read afterwards in doInBackground to decide
	 * whether to save the bytes; it is not loaded when no SD card is mounted.
	 */
	private HashMap<String, Boolean> mLocalCacheMap;

	/**
	 * Expects params[0] to be the ImageView with a non-null tag; any other params are ignored.
	 */
	@Override
	protected Bitmap doInBackground(Object... params) {
		Bitmap result = null;
		mImageView = (ImageView) params[0];
		int viewId = mImageView.getId();
		String url = mImageView.getTag().toString();
		
		// 头像为空，不要下载，下载这个无用的图片占流量
		if (url.endsWith("/faces/none.gif")) {
			return null;
		}
			
		String fileName = StringUtils.getFileName(url);
		
		try {
			// Only URLs that contain "http" are loaded; any other value returns null and leaves
			// the view unchanged.
			if (mImageView != null && !StringUtils.isEmpty(url)
					&& url.indexOf("http") > -1) {
				Log.i(tag, "=============url=============: " + url);
				
				mBitmapCache = BitmapCache.getInstance();
				
				// Keyed by StringUtils.getFileName(url), the same name used for the SD file.
				result = mBitmapCache.getBitmap(fileName);
				
				if (result == null) {
					byte[] bytes = isLocalCacheExits(url);
					if (bytes != null) {
						result = processDownloadBytes(mImageView, bytes);
						if(result != null){
							if(AndroidUtils.checkSDCard()){
								if (mLocalCacheMap != null) {
									// Skips the write when the SD listing already had this file,
									// which means the bytes were read from it.
									if (!mLocalCacheMap.containsKey(fileName)) {
										FileUtil.writeLocalFile(bytes, fileName);
									}
								}
							}
							mBitmapCache.addCacheBitmap(result, fileName);
						}
					}
				} else {
					Log.i(tag, "======从缓存中获取=========" + fileName
							+ "   download.getPosition() : " + viewId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(Bitmap result) {

		// Runs on the UI thread; a null result leaves the view's current image in place.
		if (result != null) {
			Log.i("img", "" + result.getWidth());
			Log.i("img", "" + result.getHeight());
			mImageView.setImageBitmap(result);
		}
	}

	public Bitmap processDownloadBytes(View v, byte[] bytes) {
		// Decodes as RGB_565, which uses two bytes per pixel and drops alpha.
		return BitmapUtils.getCorrectBmp(bytes, 100, Bitmap.Config.RGB_565);
	}

	/**
	 * Returns the image bytes from the SD copy when the file is listed there, otherwise from the
	 * network, or null on failure; the stream is closed in finally on every path.
	 */
	public byte[] isLocalCacheExits(String fileUrl) {
		InputStream stream = null;
		byte[] data = null;
		String fileName = StringUtils.getFileName(fileUrl);
		try {

			if (AndroidUtils.checkSDCard()) {
				mLocalCacheMap = FileUtil.loadFileList();
				if (mLocalCacheMap != null) {
					if (mLocalCacheMap.containsKey(fileName)) {
						Log.e(tag,
								"=========isLocalCacheExits() 从SD卡中读取 fileName========"
										+ fileName);
						stream = FileUtil.readLocalFile(fileName);
					}
				}
			}

			if (stream == null) {
				stream = doGet4stream(fileUrl);
			}

			if (stream != null) {
				data = FileUtil.readStream(stream);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return data;

	}

	/**
	 * The client is held in mHttpClient only while execute runs; the method returns null unless
	 * the status is 200, and the caller closes the returned stream.
	 */
	private InputStream doGet4stream(String url)
			throws ClientProtocolException, IOException {
		InputStream inputStream = null;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setSoTimeout(httpParameters, 60000);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		/** 允许重定向，默认为true ***/
		HttpClientParams.setRedirecting(httpParameters, true);
		String agent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(httpParameters, agent);
		mHttpClient = new DefaultHttpClient(httpParameters);
		/**发送get请求**/
		HttpGet httpRequest = new HttpGet(url);
		/**发送请求并等待响应**/
		HttpResponse httpResponse = mHttpClient.execute(httpRequest);
		mHttpClient = null;
		/**若状态码为200 ok**/
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			/**读返回数据**/
			inputStream = httpResponse.getEntity().getContent();
		} else {
			Log.e("debug", "图片下载异常: " + httpResponse.getStatusLine().getStatusCode());
		}
		return inputStream;
	}

}
