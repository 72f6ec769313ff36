package com.fenterex;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads a properties file from the app's assets.
 */
public final class PropertiesUtil {
    private PropertiesUtil() {
    }

    /** The asset named name (UTF-8), or null when there is none. */
    public static Properties load(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return properties;
        } catch (IOException e) {
            return null;
        }
    }
}
