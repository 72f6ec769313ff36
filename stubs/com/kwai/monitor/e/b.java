// Stand-in for an internal of Kuaishou's Turbo attribution SDK (com.kwai.monitor.e.b), which the
// code calls directly to switch the SDK's log on: the call is recorded and printed by TurboAgent.
package com.kwai.monitor.e;

import com.kwai.monitor.log.TurboAgent;

public class b {

    public static void a(String tag, String version, boolean enabled, boolean toFile) {
        TurboAgent.record("log tag=" + tag + " version=" + version + " enabled=" + enabled + " toFile=" + toFile);
    }
}
