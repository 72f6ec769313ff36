// Stand-in for the Unity engine's player activity (com.unity3d.player, the engine's classes.jar):
// the engine is not rebuilt. It shows a plain view where the game would draw.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView gameView = new TextView(this);
        gameView.setText("Unity");
        gameView.setTextColor(Color.WHITE);
        gameView.setGravity(Gravity.CENTER);
        gameView.setBackgroundColor(Color.rgb(0x22, 0x55, 0x88));
        setContentView(gameView);
    }
}
