// Stand-in for Pangle's TTAdConstant (com.bytedance.sdk.openadsdk).
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public enum RitScenes { GAME_GIFT_BONUS }
}
