/*
 * Maps JSON to objects and back by reflection. Each key matches a field name, searched from the
 * class up through its superclasses. Static and transient fields are ignored. toObject and toValue
 * recurse through nested objects and typed lists, and toJson recurses the other way. The public
 * methods wrap every failure in IllegalArgumentException.
 */
package net.nornenex.app.core.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json与对象互转：json的键即字段名（含父类字段）
 */
public class JsonUtils {

	/**
	 * Callers call these without a try: a json or an object that can't be mapped is thrown as an
	 * unchecked IllegalArgumentException. A null json (a cache miss, which callers pass straight in
	 * and test the result for null) gives null.
	 */
	public static <T> T parseJson2Obj(String json, Class<T> c) {
		if (json == null) {
			return null;
		}
		try {
			return toObject(new JSONObject(json), c);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static <T> List<T> parseJson2List(String json, Class<T> c) {
		try {
			return toList(new JSONArray(json), c);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String parseObj2Json(Object obj) {
		try {
			return toJson(obj).toString();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static <T> T toObject(JSONObject json, Class<T> c) throws Exception {
		// Any no-arg constructor is used, private included, because of setAccessible. A class
		// without one fails.
		java.lang.reflect.Constructor<T> constructor = c.getDeclaredConstructor();
		constructor.setAccessible(true);
		T obj = constructor.newInstance();
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field field : k.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !json.has(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				Object value = toValue(json.get(field.getName()), field.getType(), field.getGenericType());
				// A null is not written into a primitive field, which keeps its default. For
				// example, "count": null leaves an int at 0.
				if (value != null || !field.getType().isPrimitive()) {
					field.set(obj, value);
				}
			}
		}
		return obj;
	}

	private static <T> List<T> toList(JSONArray array, Class<T> c) throws Exception {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// c.cast makes an element of the wrong type throw instead of entering the list.
			list.add(c.cast(toValue(array.get(i), c, c)));
		}
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object toValue(Object value, Class<?> type, Type generic) throws Exception {
		// JSON null becomes Java null. For numeric types an empty string does too.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		String text = value.toString();
		if (type == String.class) {
			return text;
		}
		if (type == int.class || type == Integer.class) {
			// Integers go through a double, so "3.0" or 3.7 gives 3 and fractions are truncated.
			return text.length() == 0 ? null : (int) Double.parseDouble(text);
		}
		if (type == long.class || type == Long.class) {
			return text.length() == 0 ? null : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text);
		}
		if (type == double.class || type == Double.class) {
			return text.length() == 0 ? null : Double.parseDouble(text);
		}
		if (type == float.class || type == Float.class) {
			return text.length() == 0 ? null : Float.parseFloat(text);
		}
		if (type == boolean.class || type == Boolean.class) {
			// Only "true" in any case, or "1", is true. Every other value, including "yes" or 2,
			// is false.
			return "true".equalsIgnoreCase(text) || "1".equals(text);
		}
		if (type.isEnum()) {
			// The text must exactly match a constant name, otherwise valueOf throws.
			return Enum.valueOf((Class<Enum>) type, text);
		}
		if (List.class.isAssignableFrom(type) && value instanceof JSONArray) {
			Class<?> item = Object.class;
			// A raw List field has no type argument, so its elements stay as the JSON values
			// themselves.
			if (generic instanceof ParameterizedType) {
				item = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
			}
			return toList((JSONArray) value, item);
		}
		if (value instanceof JSONObject) {
			return toObject((JSONObject) value, type);
		}
		// Anything not matched is passed through unchanged. If it doesn't fit the field, field.set
		// throws and the caller wraps the error.
		return value;
	}

	private static Object toJson(Object obj) throws Exception {
		if (obj == null) {
			// JSONObject.NULL is produced only for a null top-level value or a null collection
			// item. Null fields are left out of the object entirely.
			return JSONObject.NULL;
		}
		if (obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
			return obj;
		}
		if (obj instanceof Enum) {
			return ((Enum<?>) obj).name();
		}
		if (obj instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) obj) {
				array.put(toJson(item));
			}
			return array;
		}
		JSONObject json = new JSONObject();
		for (Class<?> k = obj.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field field : k.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Subclass fields are visited first, so the json.has check lets a subclass field
				// win over a superclass field with the same name.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || json.has(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(obj);
				if (value != null) {
					json.put(field.getName(), toJson(value));
				}
			}
		}
		return json;
	}
}
