/*
 * Turns a JSON array of objects into a list of instances of a given class using reflection. Each
 * element is read again as a JSONObject and matched by name to the class's declared non-final
 * fields. String fields default to empty. Map fields receive every key of a nested object as
 * string values. Other fields take the raw JSON value only when the key is present. Errors are
 * printed and swallowed, so a bad element gives a partly filled or null entry, and a bad array
 * gives a short or empty list.
 */
package com.jh.ads;

import android.support.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonParser {
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        List<T> entities = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getString yields the element's JSON text, which parseObject then parses again.
                T parseObject = parseObject(array.getString(i), clazz);
                entities.add(parseObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entities;
    }

    @Nullable
    private static <T> T parseObject(String json, Class<T> clazz) {
        T instance = null;
        try {
            // This needs an accessible no-arg constructor. If creation fails, instance stays null
            // and the first field.set throws, so the entry ends up null.
            instance = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            for (Field field : clazz.getDeclaredFields()) {
                // Final fields are skipped, including any static final constants.
                if (Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                if (!Modifier.isPublic(field.getModifiers())) {
                    field.setAccessible(true);
                }
                if (field.getType() == String.class) {
                    field.set(instance, jsonObject.optString(field.getName(), ""));
                } else if (field.getType() == Map.class) {
                    Map<String, String> map = new HashMap<>();
                    // getJSONObject throws when the key is missing or is not an object, which
                    // stops filling any fields not yet visited.
                    JSONObject inner = jsonObject.getJSONObject(field.getName());
                    Iterator<String> keys = inner.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, inner.getString(key));
                    }

                    field.set(instance, map);
                } else {
                    if (jsonObject.has(field.getName())) {
                        // opt returns the JSON value's own type, so set throws when it does not
                        // fit the field, for example a Double for an int field.
                        field.set(instance, jsonObject.opt(field.getName()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }
}
