/*
 * Login-state codes 1 to 4, and the callback that receives one of them with an info text.
 */
package cn.ts.gms.callback;

/**
 * 登录状态回调，由 SDK 的调用方实现并注册到 NetStateCenter
 */
public interface LoginStateCallback {
    int STATE_LOGINED = 1;
    int STATE_LOGIN_Failed = 2;
    int STATE_DISCONNECT = 3;
    int STATE_RECONNECT_SUCCESS = 4;

    void onStateChange(int state, String info);
}
