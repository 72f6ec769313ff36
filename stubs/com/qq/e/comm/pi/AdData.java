// Stand-in for GDT's AdData (com.qq.e): the data bound to a placeholder ad, a picture ad with no extras.
package com.qq.e.comm.pi;

public class AdData {
    public String getTitle() {
        return "广告";
    }

    public String getDesc() {
        return "";
    }

    /** 2 would be a video ad. */
    public int getAdPatternType() {
        return 1;
    }

    public <T> T getProperty(Class<T> type) {
        return null;
    }

    public String getProperty(String key) {
        return null;
    }

    public interface VideoPlayer {
        int getVideoState();
        int getDuration();
        int getCurrentPosition();
    }
}
