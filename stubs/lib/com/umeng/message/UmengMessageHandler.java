// Plain stand-in for Umeng push's UmengMessageHandler (not rebuilt): the handler PushAgent would
// give arriving messages to. No push service is here, so no message arrives and the default
// handling does nothing.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
