/*
 * Prepares the SDK from a context by recording the current user, registering the context with the
 * CoreData singleton (and the activity too when the context is one), and loading the game's
 * configuration. It then publishes the server host, the debug and portrait flags and the shared
 * request parameters into static holders. Because gameData and those holders are static, each init
 * call overwrites the values left by any earlier call.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.SDKCommonParams;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.ZipString;

public class GameSdk {
    public static GameData gameData;
    private UserInfo user;
    public Context context;
    public InitListener listener;
    private final int firstOption;
    private final int secondOption;
    private final int thirdOption;
    private final int fourthOption;

    public interface InitListener {
        void onFailure();

        void onSuccess();
    }

    public GameSdk() {
        this.firstOption = 1;
        this.secondOption = 1;
        this.thirdOption = 1;
        this.fourthOption = 1;
    }

    public final void init(Context context) {
        boolean debug = true;
        this.user = CoreData.getInstance().getUser();
        CoreData.getInstance().setContext(context);
        if (context instanceof Activity) {
            CoreData.getInstance().setActivity((Activity) context);
        }
        // The next line reads from this result, so GameData.get must not return null here.
        gameData = GameData.get(context);
        // The property key is stored zipped, its default value Base64-encoded.
        UrlConfig.setServerHost(gameData.getProperty(ZipString.zipString2Json(CipherConfig.SERVER_HOST_KEY), new String(Base64.decode(CipherConfig.DEFAULT_SERVER_HOST, Base64.DEFAULT))).trim());
        // debug is always true, so isDebug becomes true only when getDebug returns exactly 1; 0 or
        // 2 both give false.
        SdkConfig.isDebug = gameData.getDebug() == 1 ? debug : false;
        // isPortrait likewise becomes true only for a value of exactly 1.
        SdkConfig.isPortrait = gameData.getIsPortrait() != 1 ? false : debug;
        GameCore.sdkCommonParams = new SDKCommonParams.Builder().setRefer(GameCore.getRefer(context)).build();
    }

    public final void setListener(InitListener initListener) {
        this.listener = initListener;
    }
}
