// Stand-in for GDT's ad activity (com.qq.e): the stand-in ads show in dialogs, so it is never started.
package com.qq.e.ads;

import android.app.Activity;

public class ADActivity extends Activity {
}
