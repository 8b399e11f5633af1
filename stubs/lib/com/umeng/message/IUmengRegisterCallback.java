// Plain stand-in for Umeng push's IUmengRegisterCallback (not rebuilt): the outcome of
// PushAgent.register. Here always onFailure, as there is no push service.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
