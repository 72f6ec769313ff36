/*
 * Keeps the saved-account list in lkfile.lk inside an LKSY directory on external storage.
 * loadAccounts decodes the file with ZipString.zipString2Json and parses it into UserInfo objects.
 * saveAccount and removeAccount load that list, change it in memory and rewrite the whole file
 * through ZipString.json2ZipString. Each of these calls getAccountFile first, so the first call
 * leaves an empty file behind.
 */
package com.fenterex;

import android.os.Environment;

import com.fenterex.lib.utils.ZipString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本机账号信息（LKSY/lkfile.lk）的读写封装。
 * 账号列表以 JSON 序列化后经 ZipString 压缩写入外部存储。
 */
public final class AccountStore {

    /**
     * Returns null unless the storage state is "mounted". A failure in mkdirs is only printed, and
     * the path is still returned.
     */
    private static String getStoragePath() {
        String path = null;
        if (Environment.getExternalStorageState().equals("mounted")) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
            try {
                if (!file.exists() || file.isDirectory()) {
                    file.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            path = file.getAbsolutePath();
        }
        return path;
    }

    /**
     * 在外部存储根目录下创建 LKSY 目录
     * @return LKSY 目录路径
     */
    private static String getAppDir() {
        // mkdir creates only the LKSY level. The returned path ends in a separator and
        // getAccountFile adds another, which java.io.File collapses.
        File file = new File(getStoragePath() + "/LKSY");
        if (!file.exists()) {
            file.mkdir();
        }
        return getStoragePath() + "/LKSY/";
    }

    /**
     * 读取本机已保存的账号列表（lkfile.lk），文件为空时返回 null
     */
    public static List<UserInfo> loadAccounts() {
        File accountFile = getAccountFile();
        StringBuffer sBuffer = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(accountFile));
            String temp = null;
            while ((temp = br.readLine()) != null) {
                // Lines are joined without separators, so the encoded text comes back as one
                // string.
                sBuffer.append(temp);
            } br.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e2) {
            }
        }
        List<UserInfo> userInfoList = null;
        // A file that cannot be opened, such as the empty-path File from getAccountFile, also
        // leaves the buffer empty and yields null. Content that fails to decode or parse yields
        // the empty list created below instead.
        if (!(sBuffer.toString().equals(""))) {
            userInfoList = new ArrayList<UserInfo>();
            try {
                userInfoList = JsonUtils.fromJsonList(ZipString.zipString2Json(sBuffer.toString()), UserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return userInfoList;
    }

    /**
     * 保存账号到本地，账号已存在时只更新密码
     * @param userInfo 要保存的账号
     */
    public static void saveAccount(UserInfo userInfo) {
        try {
            List<UserInfo> userList = loadAccounts();
            File accountFile = getAccountFile();
            if(userList == null){
                userList = new ArrayList<UserInfo>();
                userList.add(userInfo);
            }else{
                boolean found = false;
                for (int i = 0; i<userList.size(); i++) {
                    // Every stored entry with a matching account gets the new password and keeps
                    // its other fields. The other fields of userInfo are used only when it is
                    // appended.
                    if(userList.get(i).getAccount().equals(userInfo.getAccount())){
                        found = true;
                        userList.get(i).setPassword(userInfo.getPassword());
                    }
                }
                if(!found){
                    userList.add(userInfo);
                }
            }
            String json = JsonUtils.toJson(userList);
            // append is false, so the file is replaced by the full re-encoded list.
            FileWriter fileWr = new FileWriter(accountFile.getAbsolutePath(), false);

            fileWr.write(ZipString.json2ZipString(json));
            fileWr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定账号
     * @param userName 要删除的账号
     */
    public static void removeAccount(String userName) {
        List<UserInfo> userList = loadAccounts();
        File accountFile = getAccountFile();
        // With no readable list, nothing is written. Otherwise every entry for userName is
        // dropped, and the file is rewritten even when nothing matched.
        if(userList != null){
            List<UserInfo> newUserList = new ArrayList<>();
            for (UserInfo userInfo : userList) {
                if (!userInfo.getAccount().equals(userName)) {
                    newUserList.add(userInfo);
                }
            }
            try {
                String json = JsonUtils.toJson(newUserList);
                FileWriter fileWr = new FileWriter(accountFile.getAbsolutePath(), false);
                fileWr.write(ZipString.json2ZipString(json));
                fileWr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取账号文件 lkfile.lk，不存在则创建；失败时返回空路径的文件
     * @return 账号文件
     */
    private static File getAccountFile() {
        File accountFile;
        try {
            accountFile = new File(getAppDir() + "/lkfile.lk");
            if(!accountFile.exists()){
                accountFile.createNewFile();
            }
        } catch (Exception e) {
            System.err.println("无SDCard，获取AF失败");
            e.printStackTrace();
            // This empty-path File cannot be read, so loadAccounts returns null. Opening a
            // FileWriter on it fails, and the callers only print that.
            accountFile = new File("");
        }
        return accountFile;
    }

}
