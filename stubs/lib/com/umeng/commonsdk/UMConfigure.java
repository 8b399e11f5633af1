// Plain stand-in for Umeng's UMConfigure (the app's Umeng push setup; not rebuilt: a push service
// that commands devices can't be had here): accepts the app's settings; there is nothing to set up.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
