// Plain stand-in for Umeng push's UMessage (not rebuilt): a push message, with the fields that
// UmengNotificationClickHandler's default actions read.
package com.umeng.message.entity;

public class UMessage {

    /** Page opened by UmengNotificationClickHandler.openUrl. */
    public String url;
    /** Activity class name opened by UmengNotificationClickHandler.openActivity. */
    public String activity;
}
