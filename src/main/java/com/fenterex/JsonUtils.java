/*
 * Converts between plain objects and org.json text by reflecting over a class's declared fields,
 * with String and Map fields handled specially. fromJson fills a new instance from a JSON object,
 * and fromJsonList applies it to each array element. The toJson overloads go the other way, the
 * list form serializing each item through the reflective form. Errors are printed and swallowed,
 * so callers get partial, empty or null results instead of exceptions.
 */
package com.fenterex;

import android.support.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * Needs a no-argument constructor; if creating the instance fails, it stays null and null is
     * returned. Final fields are skipped, a missing String key becomes "", and other keys are
     * copied as the raw JSON value only when present. A missing Map key, or a value that does not
     * fit its field, throws and stops filling the remaining fields, yet the partly filled instance
     * is still returned.
     */
    @Nullable
    public static <T> T fromJson(String json, Class<T> clazz) {
        Object instance = null;

        try {
            instance = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject object = new JSONObject(json);
            Field[] declaredFields = clazz.getDeclaredFields();

            for(int x = 0; x < declaredFields.length; ++x) {
                Field field = declaredFields[x];
                if (!Modifier.isFinal(field.getModifiers())) {
                    if (!Modifier.isPublic(field.getModifiers())) {
                        field.setAccessible(true);
                    }

                    if (field.getType() == String.class) {
                        field.set(instance, object.optString(field.getName(), ""));
                    } else {
                        if (field.getType() == Map.class) {
                            HashMap map = new HashMap();
                            JSONObject mapObject = object.getJSONObject(field.getName());
                            Iterator keys = mapObject.keys();

                            while(keys.hasNext()) {
                                String key = (String)keys.next();
                                // Values are read as strings, so {"a":1} yields a map from a to
                                // "1".
                                map.put(key, mapObject.getString(key));
                            }

                            field.set(instance, map);
                        } else if (object.has(field.getName())) {
                            Object value = object.opt(field.getName());
                            field.set(instance, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (T) instance;
    }

    /**
     * Writes every declared field, including static and final ones. Null Strings are written as
     * "", null Maps as {}.
     */
    public static <T> String toJson(T t) {
        JSONObject object = new JSONObject();
        Field[] declaredFields = t.getClass().getDeclaredFields();

        // A failure on one field ends the loop, and the object built so far is still returned.
        try {
            for(int x = 0; x < declaredFields.length; ++x) {
                Field field = declaredFields[x];
                if (!Modifier.isPublic(field.getModifiers())) {
                    field.setAccessible(true);
                }

                if (field.getType() == Map.class) {
                    object.put(field.getName(), new JSONObject(field.get(t) == null ? new HashMap() : (Map)field.get(t)));
                } else if (field.getType() == String.class) {
                    Object value = field.get(t);
                    String name = field.getName();
                    if (value == null) {
                        value = "";
                    }

                    object.put(name, value);
                } else {
                    // JSONObject.put removes the key when the value is null, so null fields of
                    // other types are left out of the output.
                    object.put(field.getName(), field.get(t));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    public static String toJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    public static <T> String toJson(List<T> ts) {
        JSONArray array = new JSONArray();
        Iterator iterator = ts.iterator();

        while(iterator.hasNext()) {
            // The item is typed Object, so toJson(item) resolves to the reflective overload even
            // for Map or List items.
            Object item = iterator.next();

            try {
                // Reparsing the text puts a nested object, not a string, into the array; two items
                // give [{...},{...}].
                array.put(new JSONObject(toJson(item)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array.toString();
    }

    /**
     * A malformed array gives an empty list, and a failure partway through returns the elements
     * parsed so far.
     */
    public static <T> List<T> fromJsonList(String jsondata, Class<T> clazz) {
        ArrayList list = new ArrayList();

        try {
            JSONArray array = new JSONArray(jsondata);

            for(int x = 0; x < array.length(); ++x) {
                // getString hands each element's JSON text to fromJson, which adds null if
                // instantiation fails.
                list.add(fromJson(array.getString(x), clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
    /**
     * Callback for failure, success and an integer result code.
     */
    public interface ResultCallback {
        void onFailure();

        void onSuccess();

        void onResult(int code);
    }
}
