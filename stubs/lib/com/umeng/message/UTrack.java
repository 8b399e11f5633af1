// Plain stand-in for Umeng push's UTrack (not rebuilt): only its callback type, the outcome of
// PushAgent.setAlias / deleteAlias.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
