// Plain stand-in for Umeng's Huawei push channel (org.android.agoo.huawei; not served by any
// registry, not rebuilt): registration is accepted; there is no Huawei push service here.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    public static void register(Application application) {
    }
}
