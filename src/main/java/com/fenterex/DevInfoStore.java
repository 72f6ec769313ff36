/*
 * Keeps device records in a devinfo.txt file inside a systemgameinfo folder on external storage,
 * stored as a JSON array passed through ZipString. loadDevInfos reads and decodes the whole file.
 * saveDevInfo loads first and writes a one-element list only when no record with a device id is
 * stored yet. getDevInfoFile, getSystemGameInfoDir and getExternalStoragePath build the path and
 * create a missing folder or file along the way.
 */
package com.fenterex;

import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.utils.ZipString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DevInfoStore {
    /**
     * Returns null when the file is empty or could not be read; otherwise returns a list, which is
     * empty if decoding fails.
     */
    @Nullable
    public static List<DeviceInfo> loadDevInfos() {
        File file = getDevInfoFile();
        StringBuffer buffer = new StringBuffer();

        String line;
        BufferedReader reader = null;
        try {
            // Lines are joined without separators, so the stored text must not rely on line
            // breaks.
            for (reader = new BufferedReader(new FileReader(file)); (line = reader.readLine()) != null; buffer.append(line)) {
            }

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }

        if (!buffer.toString().equals("")) {
            List list = new ArrayList();

            try {
                list = JsonUtils.fromJsonList(ZipString.zipString2Json(buffer.toString()), DeviceInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        } else {
            return null;
        }
    }

    public static void saveDevInfo(DeviceInfo info) {
        List<DeviceInfo> infos = loadDevInfos();
        File file = getDevInfoFile();
        // Only write when nothing with a device id has been stored yet
        if (infos == null || infos.isEmpty() || TextUtils.isEmpty(infos.get(0).getDev())) {
            List<DeviceInfo> list = new ArrayList<>();
            list.add(info);

            try {
                String json = JsonUtils.toJson(list);
                // Passing false truncates the file, so the new single-record list replaces
                // whatever was stored, such as a record with an empty dev.
                FileWriter writer = new FileWriter(file.getAbsolutePath(), false);
                writer.write(ZipString.json2ZipString(json));
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private static File getDevInfoFile() {
        File file = null;

        try {
            file = new File(getSystemGameInfoDir() + "/devinfo.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            System.err.println("无SDCard，获取AF失败");
            e.printStackTrace();
            // An empty path makes the later read fail, and loadDevInfos then returns null.
            file = new File("");
        }

        return file;
    }

    public static String getSystemGameInfoDir() {
        File dir = new File(getExternalStoragePath() + "/systemgameinfo");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return getExternalStoragePath() + "/systemgameinfo/";
    }

    private static String getExternalStoragePath(){
        String path = null;
        // Returns null unless the storage state is mounted.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
            try {
                if (!root.exists() || root.isDirectory()) {
                    root.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            path = root.getAbsolutePath();
        }
        return path;
    }
}
