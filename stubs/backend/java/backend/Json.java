/*
 * Part of the replacement backend for the app's server, which can't be had: a tiny JSON writer and
 * reader (objects are LinkedHashMaps, arrays Lists) for the responses and the seed file.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	/** An object from key/value pairs: obj("a", 1, "b", "x"). */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				sb.append(sep);
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object o : (List<?>) v) {
				sb.append(sep);
				write(sb, o);
				sep = ",";
			}
			sb.append(']');
		} else if (v instanceof Double) {
			double d = (Double) v;
			sb.append(!Double.isFinite(d) ? "0" : d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else {
			String s = v.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	static Object parse(String text) {
		int[] at = { 0 };
		return read(text, at);
	}

	private static Object read(String s, int[] at) {
		skip(s, at);
		char c = s.charAt(at[0]);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			at[0]++;
			skip(s, at);
			while (s.charAt(at[0]) != '}') {
				String k = (String) read(s, at);
				skip(s, at);
				at[0]++; // ':'
				m.put(k, read(s, at));
				skip(s, at);
				if (s.charAt(at[0]) == ',') {
					at[0]++;
					skip(s, at);
				}
			}
			at[0]++;
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			at[0]++;
			skip(s, at);
			while (s.charAt(at[0]) != ']') {
				l.add(read(s, at));
				skip(s, at);
				if (s.charAt(at[0]) == ',') {
					at[0]++;
				}
				skip(s, at);
			}
			at[0]++;
			return l;
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
				char ch = s.charAt(at[0]);
				if (ch == '\\') {
					ch = s.charAt(++at[0]);
					if (ch == 'u') {
						ch = (char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16);
						at[0] += 4;
					} else {
						ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch;
					}
				}
				sb.append(ch);
			}
			at[0]++;
			return sb.toString();
		}
		int start = at[0];
		while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) {
			at[0]++;
		}
		String word = s.substring(start, at[0]);
		if (word.equals("true") || word.equals("false")) {
			return Boolean.valueOf(word);
		}
		return word.equals("null") ? null : (Object) Double.valueOf(word);
	}

	private static void skip(String s, int[] at) {
		while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
			at[0]++;
		}
	}

	// ---- reading helpers for parsed objects ----

	static String str(Map<?, ?> m, String k, String def) {
		Object v = m.get(k);
		return v == null ? def : v instanceof Double && (Double) v == Math.rint((Double) v)
				? String.valueOf(((Double) v).longValue()) : v.toString();
	}

	static double num(Map<?, ?> m, String k, double def) {
		Object v = m.get(k);
		return v instanceof Number ? ((Number) v).doubleValue() : v == null ? def : Double.parseDouble(v.toString());
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<?, ?> m, String k) {
		Object v = m.get(k);
		return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
	}
}
