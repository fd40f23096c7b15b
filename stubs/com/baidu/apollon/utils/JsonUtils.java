// Stand-in for the Apollon SDK JSON helper (outside code): maps JSON onto objects by field name and back (org.json).
package com.baidu.apollon.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> cls) throws JSONException {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        String s = json.trim();
        Object v = s.startsWith("[") ? new JSONArray(s) : new JSONObject(s);
        return cls.cast(convert(v, cls));
    }

    public static String toJson(Object obj) {
        Object v = wrap(obj);
        return v == null ? null : v.toString();
    }

    /** Turns a parsed org.json value into an instance of type t (fields filled by name). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object convert(Object v, Type t) throws JSONException {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        Class<?> raw = t instanceof Class ? (Class<?>) t
                : t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : Object.class;
        if (raw == Object.class) {
            return v;
        }
        if (raw == String.class) {
            return v.toString();
        }
        if (raw == JSONObject.class || raw == JSONArray.class) {
            return raw.isInstance(v) ? v : null;
        }
        if (raw == int.class || raw == Integer.class) {
            return v instanceof Number ? ((Number) v).intValue() : (int) parseNum(v);
        }
        if (raw == long.class || raw == Long.class) {
            return v instanceof Number ? ((Number) v).longValue() : (long) parseNum(v);
        }
        if (raw == double.class || raw == Double.class) {
            return parseNum(v);
        }
        if (raw == float.class || raw == Float.class) {
            return (float) parseNum(v);
        }
        if (raw == short.class || raw == Short.class) {
            return (short) parseNum(v);
        }
        if (raw == boolean.class || raw == Boolean.class) {
            return v instanceof Boolean ? v : Boolean.valueOf("true".equalsIgnoreCase(v.toString()) || "1".equals(v.toString()));
        }
        if (raw.isEnum()) {
            return Enum.valueOf((Class<Enum>) raw, v.toString());
        }
        if (raw.isArray()) {
            JSONArray arr = (JSONArray) v;
            Object out = Array.newInstance(raw.getComponentType(), arr.length());
            for (int i = 0; i < arr.length(); i++) {
                Array.set(out, i, convert(arr.opt(i), raw.getComponentType()));
            }
            return out;
        }
        Type[] args = t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments() : null;
        if (Collection.class.isAssignableFrom(raw)) {
            JSONArray arr = (JSONArray) v;
            Collection out = raw.isInterface() ? new ArrayList() : (Collection) create(raw);
            for (int i = 0; i < arr.length(); i++) {
                out.add(convert(arr.opt(i), args != null ? args[0] : Object.class));
            }
            return out;
        }
        if (Map.class.isAssignableFrom(raw)) {
            JSONObject o = (JSONObject) v;
            Map out = raw.isInterface() ? new HashMap() : (Map) create(raw);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                out.put(k, convert(o.opt(k), args != null ? args[1] : Object.class));
            }
            return out;
        }
        if (!(v instanceof JSONObject)) {
            return null;
        }
        JSONObject o = (JSONObject) v;
        Object out = create(raw);
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !o.has(f.getName())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object fv = convert(o.opt(f.getName()), f.getGenericType());
                    if (fv != null || !f.getType().isPrimitive()) {
                        f.set(out, fv);
                    }
                } catch (Exception e) {
                    // a value of another shape than the field: the field keeps its default
                }
            }
        }
        return out;
    }

    private static double parseNum(Object v) {
        try {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object create(Class<?> raw) throws JSONException {
        try {
            Constructor<?> c = raw.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            try {
                // inner (non-static) classes and classes without a no-arg constructor
                Class<?> u = Class.forName("sun.misc.Unsafe");
                Field f = u.getDeclaredField("theUnsafe");
                f.setAccessible(true);
                return u.getMethod("allocateInstance", Class.class).invoke(f.get(null), raw);
            } catch (Exception e2) {
                throw new JSONException("cannot create " + raw.getName());
            }
        }
    }

    /** Turns an object into org.json values (fields by name). */
    public static Object wrap(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof String || obj instanceof Number || obj instanceof Boolean || obj instanceof JSONObject
                || obj instanceof JSONArray) {
            return obj;
        }
        if (obj instanceof Character || obj instanceof Enum) {
            return obj.toString();
        }
        if (obj.getClass().isArray()) {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < Array.getLength(obj); i++) {
                arr.put(wrapOrNull(Array.get(obj, i)));
            }
            return arr;
        }
        if (obj instanceof Collection) {
            JSONArray arr = new JSONArray();
            for (Object o : (Collection<?>) obj) {
                arr.put(wrapOrNull(o));
            }
            return arr;
        }
        JSONObject out = new JSONObject();
        try {
            if (obj instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet()) {
                    out.put(String.valueOf(e.getKey()), wrap(e.getValue()));
                }
                return out;
            }
            for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || out.has(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object fv = f.get(obj);
                    if (fv != null && !(fv instanceof android.content.Context)) {
                        out.put(f.getName(), wrap(fv));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    private static Object wrapOrNull(Object o) {
        Object w = wrap(o);
        return w == null ? JSONObject.NULL : w;
    }
}
