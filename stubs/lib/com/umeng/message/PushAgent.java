// Plain stand-in for Umeng push's PushAgent (not rebuilt: a push service that commands devices
// can't be had here): keeps the app's settings and handlers; register() tells its callback, through
// onFailure on the main thread, that no push service is here, so no device token is ever given;
// setAlias / deleteAlias likewise report failure. No message ever arrives for the handlers.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static final String NO_SERVICE_CODE = "-1";
    private static final String NO_SERVICE_MESSAGE = "no push service in this build";
    private static PushAgent instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int notificationPlaySound;
    private int notificationPlayLights;
    private int notificationPlayVibrate;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private String resourcePackageName;

    private PushAgent() {
    }

    /**
     * The context is ignored here, unlike Umeng's PushAgent, which keeps it for its push service.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        mainHandler.post(() -> callback.onFailure(NO_SERVICE_CODE, NO_SERVICE_MESSAGE));
    }

    public void setAlias(String alias, String type, final UTrack.ICallBack callBack) {
        mainHandler.post(() -> callBack.onMessage(false, NO_SERVICE_MESSAGE));
    }

    public void deleteAlias(String alias, String type, final UTrack.ICallBack callBack) {
        mainHandler.post(() -> callBack.onMessage(false, NO_SERVICE_MESSAGE));
    }

    public int getNotificationPlaySound() {
        return notificationPlaySound;
    }

    public void setNotificationPlaySound(int notificationPlaySound) {
        this.notificationPlaySound = notificationPlaySound;
    }

    public int getNotificationPlayLights() {
        return notificationPlayLights;
    }

    public void setNotificationPlayLights(int notificationPlayLights) {
        this.notificationPlayLights = notificationPlayLights;
    }

    public int getNotificationPlayVibrate() {
        return notificationPlayVibrate;
    }

    public void setNotificationPlayVibrate(int notificationPlayVibrate) {
        this.notificationPlayVibrate = notificationPlayVibrate;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
        this.notificationClickHandler = notificationClickHandler;
    }

    public String getResourcePackageName() {
        return resourcePackageName;
    }

    public void setResourcePackageName(String resourcePackageName) {
        this.resourcePackageName = resourcePackageName;
    }
}
