/*
 * Builds objects from JSON text by reflection. parse and parseList pass each value to convert,
 * which chooses a conversion from the target type. A parameterized type becomes a list filled
 * element by element, scalars are parsed from the value's string form, and JSON objects go to
 * toBean. toBean creates the instance and fills declared fields up the superclass chain, passing
 * the new bean down as owner so inner-class fields can use it as their enclosing instance. JSON
 * syntax errors surface as IllegalArgumentException and reflection failures as
 * IllegalStateException.
 */
package com.garvatia.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把接口返回的json填进bean的字段（公有或私有），支持嵌套bean、List字段和非静态内部类。
 * 数字可以填进String字段，数字字符串也可以填进int字段。
 */
public class JsonUtils {

	public static <T> T parse(String json, Class<T> clazz) {
		try {
			return clazz.cast(toBean(new JSONObject(json), clazz, null));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Every element goes through convert, so arrays of strings or numbers work as well as arrays
	 * of beans.
	 */
	public static <T> List<T> parseList(String json, Class<T> clazz) {
		try {
			List<T> list = new ArrayList<T>();
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(clazz.cast(convert(array.get(i), clazz, null)));
			}
			return list;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Object toBean(JSONObject json, Class<?> clazz, Object outer) throws JSONException {
		Object bean = newInstance(clazz, outer);
		// Walks from clazz up through its superclasses and stops before Object, so inherited
		// fields are filled too.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Skips static, final and compiler-generated fields (such as an inner class's
				// reference to its outer instance), and skips keys that are absent or JSON null.
				// Those fields keep whatever the constructor set.
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()
						|| !json.has(field.getName()) || json.isNull(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				try {
					// Passing bean as owner lets a non-static inner-class field be built with this
					// bean as its outer instance.
					field.set(bean, convert(json.get(field.getName()), field.getGenericType(), bean));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return bean;
	}

	private static Object convert(Object value, Type type, Object owner) throws JSONException {
		if (type instanceof ParameterizedType) {
			// Only the first type argument is read, so any parameterized field is filled as a list
			// of that type. A value that is not an array gives an empty list.
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			List<Object> list = new ArrayList<Object>();
			if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				for (int i = 0; i < array.length(); i++) {
					list.add(array.isNull(i) ? null : convert(array.get(i), item, owner));
				}
			}
			return list;
		}
		Class<?> clazz = (Class<?>) type;
		String text = value.toString();
		if (clazz == String.class) {
			return text;
		} else if (clazz == int.class || clazz == Integer.class) {
			// The text is parsed as a double and then truncated, so "3.9" gives 3 and an empty
			// string gives 0.
			return text.isEmpty() ? 0 : (int) Double.parseDouble(text);
		} else if (clazz == long.class || clazz == Long.class) {
			return text.isEmpty() ? 0L : (long) Double.parseDouble(text);
		} else if (clazz == double.class || clazz == Double.class) {
			return text.isEmpty() ? 0d : Double.parseDouble(text);
		} else if (clazz == float.class || clazz == Float.class) {
			return text.isEmpty() ? 0f : Float.parseFloat(text);
		} else if (clazz == boolean.class || clazz == Boolean.class) {
			// Only the exact text "true" or "1" gives true; everything else gives false.
			return "true".equals(text) || "1".equals(text);
		} else if (value instanceof JSONObject) {
			return toBean((JSONObject) value, clazz, owner);
		}
		// Any other class whose value is not a JSON object, such as a nested bean given a string,
		// is set to null.
		return null;
	}

	// 非静态内部类的构造方法要传入外部类的实例
	private static Object newInstance(Class<?> clazz, Object outer) {
		try {
			Class<?> enclosing = clazz.getEnclosingClass();
			// The constructor of a non-static member class takes the enclosing instance as its
			// first parameter. This branch looks for a constructor with that parameter alone.
			if (enclosing != null && !Modifier.isStatic(clazz.getModifiers())) {
				Constructor<?> constructor = clazz.getDeclaredConstructor(enclosing);
				constructor.setAccessible(true);
				// When owner is not an instance of the enclosing class (for example null at the
				// top level), null is passed as the enclosing instance.
				return constructor.newInstance(enclosing.isInstance(outer) ? outer : null);
			}
			// Otherwise a no-argument constructor is needed; it may be private because
			// setAccessible is called.
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
