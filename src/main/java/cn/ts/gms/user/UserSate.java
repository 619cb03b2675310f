/*
 * Integer login-state codes, from idle at 0 up to success at 15.
 */
package cn.ts.gms.user;

public class UserSate {
    public static final int LOGIN_IDLE = 0;
    public static final int LOGIN_DISConnect = 2;
    public static final int LOGIN_FAILED = 5;
    public static final int LOGIN_START = 10;// 登录中
    public static final int LOGIN_SUCCESS = 15;
}
