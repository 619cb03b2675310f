/*
 * Login data with no accessors; its test turns it to JSON and back through JsonUtils.
 */
package cn.ts.gms.connect.bean;

/**
 * 登录参数
 */
public class LoginArguments {
    private String appId;
    private String uid;
    private int deviceType;

    public LoginArguments(String appId, String uid, int deviceType) {
        this.appId = appId;
        this.uid = uid;
        this.deviceType = deviceType;
    }
}
