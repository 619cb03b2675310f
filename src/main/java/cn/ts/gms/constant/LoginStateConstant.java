/*
 * Disconnect reason strings. The session and exit ones are also what the test server sends and
 * what the test expects as STATE_DISCONNECT info.
 */
package cn.ts.gms.constant;

/**
 * 断开原因
 */
public class LoginStateConstant {
    // socket.io-client 随 disconnect 事件给出的原因
    public static final String STATE_SERVER_DISCONNECT_REASON = "io server disconnect";
    public static final String STATE_CLIENT_DISCONNECT_REASON = "io client disconnect";
    // 信令服务器在 DISCONNECT_REASON 事件中给出的原因
    public static final String STATE_SESSION_EXPIRE_REASON = "session expire";
    public static final String STATE_SERVER_EXIT_REASON = "server exit";
}
