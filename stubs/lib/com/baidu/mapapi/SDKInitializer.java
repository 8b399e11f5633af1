// Plain stand-in for the Baidu map SDK's SDKInitializer (not served by any registry; not rebuilt):
// accepts the app's initialisation calls; there is no map engine to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
