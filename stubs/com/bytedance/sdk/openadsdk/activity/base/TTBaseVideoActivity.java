// Stand-in for Pangle's video ad activity (com.bytedance.sdk.openadsdk): the stand-in videos are dialogs,
// so none of these is ever started.
package com.bytedance.sdk.openadsdk.activity.base;

import android.app.Activity;

public class TTBaseVideoActivity extends Activity {
}
