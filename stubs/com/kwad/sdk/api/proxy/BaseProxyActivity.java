// Stand-in for KS's ad activity (com.kwad.sdk): the stand-in ads show in dialogs, so it is never started.
package com.kwad.sdk.api.proxy;

import android.app.Activity;

public class BaseProxyActivity extends Activity {
}
