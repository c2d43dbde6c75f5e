/*
 * Part of the replacement backend for the app's server, which can't be had: the small in-memory HTTP
 * server itself, for the endpoints the app calls (users, events, members, check-ins, posts,
 * uploads, notifications). The app reaches it as its HTTP proxy, so it answers proxy-form requests
 * by path whatever the host (api.trailmeet.example, api.example, api.trailhub.example). Everything
 * it answers is computed from what it holds; it starts from the seed file (site accounts, big
 * events, award messages). The two pages the app's web views open are HTML (Pages), the rest JSON.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

	/** An endpoint: reads the params, works on the store, returns the payload next to "success". */
	interface Api {
		Map<String, Object> call(Store s, Params p) throws Exception;
	}

	/** A failure answered as {"success":false,"errorCode":code,"msg":msg,"error":msg}. */
	static final class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static Fail fail(String code, String msg) {
		return new Fail(code, msg);
	}

	/** Request parameters: query + form + multipart text fields, kept as sent ("null" counts as absent). */
	static final class Params {
		final Map<String, String> map = new LinkedHashMap<>();
		byte[] file;
		String fileName = "", fileType = "";

		void add(String k, String v) {
			if (v != null && !v.equals("null")) {
				map.put(k, v);
			}
		}

		/** Sent, even empty. */
		boolean sent(String k) {
			return map.containsKey(k);
		}

		/** Sent with a value (not empty). */
		boolean has(String k) {
			return !str(k).isEmpty();
		}

		String str(String k) {
			return map.getOrDefault(k, "");
		}

		double dbl(String k) {
			try {
				return has(k) ? Double.parseDouble(str(k)) : 0;
			} catch (NumberFormatException e) {
				throw fail("101001", "参数错误: " + k);
			}
		}

		int num(String k) {
			return (int) dbl(k);
		}

		long lng(String k) {
			return (long) dbl(k);
		}

		@Override
		public String toString() {
			return map + (file != null ? " +file " + fileName + " (" + file.length + " bytes)" : "");
		}
	}

	private final Store store = new Store();
	private final Map<String, Api> routes = new HashMap<>();
	private HttpServer server;
	private ExecutorService pool;
	private boolean log;

	public static BackendServer start(int port, File seed) throws Exception {
		BackendServer b = new BackendServer();
		if (seed != null) {
			b.store.load(seed);
		}
		Users.register(b.routes);
		Events.register(b.routes);
		Posts.register(b.routes);
		Notices.register(b.routes);
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		b.server.setExecutor(b.pool);
		b.server.createContext("/", b::handle);
		b.server.start();
		return b;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Runs alone: args [port] [seedFile], defaults 8080 and stubs/backend/seed.json. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File seed = new File(args.length > 1 ? args[1] : "stubs/backend/seed.json");
		BackendServer b = start(port, seed.exists() ? seed : null);
		b.log = true;
		System.out.println("backend listening on 127.0.0.1:" + b.getPort() + (seed.exists() ? " with " + seed : " without seed"));
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
			Store.Photo photo;
			synchronized (store) {
				photo = store.files.get(path);
			}
			if (photo != null) {
				send(ex, photo.contentType, photo.bytes);
				return;
			}
			Params p = read(ex);
			if (log) {
				System.out.println(ex.getRequestMethod() + " " + path + " " + p);
			}
			String html;
			synchronized (store) {
				html = Pages.page(store, path, p);
			}
			if (html != null) {
				send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, Object> out;
			Api api = routes.get(path);
			try {
				if (api == null) {
					throw fail("404", "没有这个接口: " + path);
				}
				synchronized (store) {
					out = api.call(store, p);
				}
				Map<String, Object> ok = Json.obj("success", true, "errorCode", "", "msg", "", "error", "");
				ok.putAll(out);
				out = ok;
			} catch (Fail f) {
				out = Json.obj("success", false, "errorCode", f.code, "msg", f.getMessage(), "error", f.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				out = Json.obj("success", false, "errorCode", "500", "msg", "服务器错误: " + e, "error", "服务器错误: " + e);
			}
			if (log) {
				System.out.println("  -> " + Json.write(out));
			}
			send(ex, "application/json; charset=UTF-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Params read(HttpExchange ex) throws IOException {
		Params p = new Params();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (type.startsWith("multipart/") && b.find()) {
			multipart(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1), p);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void form(String text, Params p) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.add(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Splits a multipart body at the boundary: text parts become params, a part with a filename the file. */
	private static void multipart(byte[] body, byte[] delim, Params p) {
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), fileName = Pattern.compile("filename=\"([^\"]*)\"");
		Pattern ctype = Pattern.compile("(?im)^content-type:\\s*(\\S+)");
		int at = indexOf(body, delim, 0);
		while (at >= 0 && at + delim.length + 2 <= body.length && body[at + delim.length] != '-') {
			int head = at + delim.length + 2;
			int data = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
			byte[] endMark = new byte[delim.length + 2];
			endMark[0] = '\r';
			endMark[1] = '\n';
			System.arraycopy(delim, 0, endMark, 2, delim.length);
			int end = indexOf(body, endMark, data);
			if (data < 4 || end < 0) {
				break;
			}
			String headers = new String(body, head, data - 4 - head, StandardCharsets.UTF_8);
			Matcher n = name.matcher(headers), f = fileName.matcher(headers), t = ctype.matcher(headers);
			byte[] value = Arrays.copyOfRange(body, data, end);
			if (f.find()) {
				p.file = value;
				p.fileName = f.group(1);
				p.fileType = t.find() ? t.group(1) : "";
			} else if (n.find()) {
				p.add(n.group(1), new String(value, StandardCharsets.UTF_8));
			}
			at = end + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- shared payload helpers ----

	/** {"data":[...],"total":n}; an empty list is the "no data" failure 101004 the screens expect. */
	static Map<String, Object> list(List<?> items) {
		if (items.isEmpty()) {
			throw fail("101004", "暂无数据");
		}
		return Json.obj("data", items, "total", items.size());
	}

	/** One page (pageNo 1-based, 0 taken as 1; pageSize 0 = everything). */
	static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
		if (pageSize <= 0) {
			return all;
		}
		int from = (Math.max(pageNo, 1) - 1) * pageSize;
		return from >= all.size() ? all.subList(0, 0) : all.subList(from, Math.min(all.size(), from + pageSize));
	}
}
