// Stand-in for the Unity engine's UnityPlayer (com.unity3d.player): the engine is not rebuilt.
// UnitySendMessage prints each message the game would receive and keeps it for the start runner and tests.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(message);
        }
        System.out.println("[game] " + gameObject + "." + method + ": " + message);
    }
}
