/*
 * Supplies the single GameCore instance and its failure-path platform. When the game data names a
 * class, that class is loaded and built through its (Context, GameData, LSListener) constructor;
 * otherwise CorePlatform is used.
 */
package com.fenterex.lib.core;

import android.content.Context;

import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.platform.CorePlatform;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class LSCore extends GameCore {
    private static LSCore instance;

    private LSCore() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static LSCore getInstance() {
        if (instance == null) {
            synchronized (LSCore.class) {
                if (instance == null) {
                    instance = new LSCore();
                }
            }
        }
        return instance;
    }

    @Override
    public ILSApi getPlatform(Context activity, GameData gameData, LSListener listener) {
        ILSApi sdk;
        try {
            if (gameData.getPfc() == null) {
                sdk = new CorePlatform(activity, gameData, listener);
            } else {
                Class<?> clazz = Class.forName(gameData.getPfc());
                Constructor<?> constructor = clazz.getConstructor(new Class[]{Context.class, GameData.class, LSListener.class});
                sdk = (ILSApi) constructor.newInstance(new Object[]{activity, gameData, listener});
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            // Any of these reflective failures, including an exception thrown inside the chosen
            // constructor, falls back to CorePlatform.
            sdk = new CorePlatform(activity, gameData, listener);
        }
        return sdk;
    }
}
