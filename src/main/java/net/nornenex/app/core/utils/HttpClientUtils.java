/*
 * Sends HTTP requests with Apache HttpClient and returns the response body as a UTF-8 string.
 * BaseParam fields become query or form pairs through toPairs, and multipart uploads take text
 * fields and files. Each call creates a fresh client through newClient. That client fails fast
 * without a network, applies 30 s timeouts and uses the proxy in wap mode. execute reads the whole
 * body before shutting the client down.
 */
package net.nornenex.app.core.utils;

import android.net.Proxy;
import android.os.Handler;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.nornenex.app.core.model.param.BaseParam;
import net.nornenex.app.core.service.exception.CustomException;
import net.nornenex.app.newevent.NewEventApplication;
import net.nornenex.app.newevent.model.annotation.Ignore;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 与服务器的http请求。参数对象的字段（含父类字段，@Ignore和值为null的除外）即请求参数，值为String.valueOf(字段值)
 */
public class HttpClientUtils {

	private static final int TIMEOUT = 30 * 1000;

	private static final String CHARSET = "UTF-8";

	public static String doGet(String url, BaseParam param) throws Exception {
		List<NameValuePair> pairs = toPairs(param);
		if (!pairs.isEmpty()) {
			// Example: with pairs name=x, a url without '?' gets ?name=x appended and one that
			// already has a query gets &name=x. An empty pair list leaves the url unchanged.
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(pairs, CHARSET);
		}
		return execute(new HttpGet(url));
	}

	public static String doPost(String url, BaseParam param) throws Exception {
		HttpPost post = new HttpPost(url);
		// The pairs are sent form-encoded in the POST body rather than in the url.
		post.setEntity(new UrlEncodedFormEntity(toPairs(param), CHARSET));
		return execute(post);
	}

	/**
	 * multipart上传：params为文本字段，每个文件为名为file的部分
	 */
	public static String doPost(String url, TreeMap<String, String> params, File... files) throws Exception {
		Charset charset = Charset.forName(CHARSET);
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, charset);
		// The TreeMap sends the text parts in key order. Every file goes under the same part name,
		// "file".
		for (Map.Entry<String, String> entry : params.entrySet()) {
			entity.addPart(entry.getKey(), new StringBody(entry.getValue(), charset));
		}
		for (File file : files) {
			entity.addPart("file", new FileBody(file));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		return execute(post);
	}

	/**
	 * 与doPost(String, TreeMap, File...)相同，handler不用
	 */
	public static String doPost(Handler handler, String url, TreeMap<String, String> params, File file) throws Exception {
		return doPost(url, params, file);
	}

	/**
	 * GET请求的响应流；状态码不是200时返回null
	 */
	public static InputStream doGet4stream(String url) throws Exception {
		// The client is not shut down here, which keeps the returned stream readable. A non-200
		// status gives null rather than an exception.
		HttpResponse response = newClient().execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != 200) {
			return null;
		}
		return response.getEntity().getContent();
	}

	private static String execute(HttpUriRequest request) throws Exception {
		DefaultHttpClient client = newClient();
		try {
			HttpResponse response = client.execute(request);
			// The body is read fully into a string before finally shuts the connection manager
			// down. Returning the entity itself would leave it unreadable.
			return EntityUtils.toString(response.getEntity(), CHARSET);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 没有网络时抛出QUWAN_USER_ERROR_000001；设了代理（wap）时经代理访问
	 */
	private static DefaultHttpClient newClient() throws CustomException {
		if (!CommonUtils.isNetworkAvailable(NewEventApplication.getApplication())) {
			// The check runs before any connection is attempted, so no network surfaces as a
			// CustomException with code QUWAN_USER_ERROR_000001.
			throw new CustomException("QUWAN_USER_ERROR_000001");
		}
		HttpParams params = new BasicHttpParams();
		// The same 30 s limit applies to connecting and to waiting for data.
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		HttpProtocolParams.setContentCharset(params, CHARSET);
		if (AndroidUtils.isWap()) {
			ConnRouteParams.setDefaultProxy(params, new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
		}
		return new DefaultHttpClient(params);
	}

	private static List<NameValuePair> toPairs(BaseParam param) throws IllegalAccessException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The loop walks from the runtime class up to, but not including, BaseParam, so inherited
		// subclass fields are sent too. A plain BaseParam gives no pairs.
		for (Class<?> c = param.getClass(); c != BaseParam.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Synthetic fields are skipped, and so are null values, so unset parameters are
				// omitted rather than sent empty.
				if (field.isAnnotationPresent(Ignore.class) || field.isSynthetic()) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(param);
				if (value != null) {
					pairs.add(new BasicNameValuePair(field.getName(), String.valueOf(value)));
				}
			}
		}
		return pairs;
	}
}
