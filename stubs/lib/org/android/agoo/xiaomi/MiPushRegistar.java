// Plain stand-in for Umeng's Xiaomi push channel (org.android.agoo.xiaomi; not served by any
// registry, not rebuilt): registration is accepted; there is no Xiaomi push service here.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
    }
}
