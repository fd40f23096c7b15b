// Stand-in for the fsg base SDK (outside code): maps JSON to public fields of model classes and back (nulls left out).
package com.baidu.fsg.base.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JsonUtils {
    public static <T> T fromJson(String json, Class<T> cls) throws JSONException {
        try {
            return cls.cast(read(new JSONObject(json), cls));
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException(e.toString());
        }
    }

    public static String toJson(Object obj) {
        try {
            Object json = write(obj);
            return json == null ? null : json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static Object read(Object json, Class<?> type) throws Exception {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return json.toString();
        }
        if (type == int.class || type == Integer.class) {
            return json instanceof Number ? ((Number) json).intValue() : Integer.parseInt(json.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return json instanceof Number ? ((Number) json).longValue() : Long.parseLong(json.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return json instanceof Number ? ((Number) json).doubleValue() : Double.parseDouble(json.toString());
        }
        if (type == float.class || type == Float.class) {
            return json instanceof Number ? ((Number) json).floatValue() : Float.parseFloat(json.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            return json instanceof Boolean ? json : Boolean.parseBoolean(json.toString());
        }
        if (type.isArray()) {
            JSONArray a = (JSONArray) json;
            Object arr = Array.newInstance(type.getComponentType(), a.length());
            for (int i = 0; i < a.length(); i++) {
                Array.set(arr, i, read(a.opt(i), type.getComponentType()));
            }
            return arr;
        }
        JSONObject o = (JSONObject) json;
        java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object obj = ctor.newInstance();
        for (Field f : type.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && o.has(f.getName())) {
                f.set(obj, read(o.opt(f.getName()), f.getType()));
            }
        }
        return obj;
    }

    private static Object write(Object obj) throws Exception {
        if (obj == null || obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
            return obj;
        }
        if (obj.getClass().isArray()) {
            JSONArray a = new JSONArray();
            for (int i = 0; i < Array.getLength(obj); i++) {
                a.put(write(Array.get(obj, i)));
            }
            return a;
        }
        JSONObject o = new JSONObject();
        for (Field f : obj.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                Object v = write(f.get(obj));
                if (v != null) {
                    o.put(f.getName(), v);
                }
            }
        }
        return o;
    }
}
