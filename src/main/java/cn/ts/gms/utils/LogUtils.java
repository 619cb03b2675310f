/*
 * Static logging facade: each level method (verbose, debug, info, warn, error, assert, JSON) and
 * init forward to the LogInterface installed with setLogInterface and do nothing while none is
 * set, so messages logged before that are lost, not buffered. This class only checks that an
 * interface is present; formatting, the log path and writing are the interface's job.
 */
package cn.ts.gms.utils;

import cn.ts.gms.utils.log.LogInterface;

/**
 * 日志管理类
 */

public class LogUtils {

    /**
     * Taken from the system property once, when the class is loaded.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final int JSON_INDENT = 4;
    /**
     * Level codes run from 0x10 (OFF) to 0x17 (JSON). filter starts at V.
     */
    public static final int OFF = 0x10;
    public static final int V = 0x11;
    public static final int D = 0x12;
    public static final int I = 0x13;
    public static final int W = 0x14;
    public static final int E = 0x15;
    public static final int A = 0x16;
    public static final int JSON = 0x17;
    //当前过滤等级
    public static int filter = V;
    public static final String LOG_TYPE_CONNECT = "LOG_TYPE_CONNECT : ";
    public static final String LOG_TYPE_SERVER_EVENT_LOGIN = "LOG_TYPE_SERVER_EVENT_LOGIN : ";
    public static final String LOG_TYPE_SERVER_EVENT_CHANNEL = "GSM CHANNEL : ";
    public static final String LOG_TYPE_INVITATION = "Invite";
    public static final String LOG_SOCKET = "socket";


    private static LogInterface logInterface;

    /**
     * Each call replaces the interface for all later calls; passing null turns every method back
     * into a no-op.
     */
    public static void setLogInterface(LogInterface logInterface) {
        LogUtils.logInterface = logInterface;
    }

    /**
     * 设置日志路劲
     *
     * @param pathDir
     */
    public static void init(String pathDir) {
        // pathDir reaches the interface only if one is already set, so setLogInterface has to be
        // called before init.
        if (null != logInterface) {
            logInterface.init(pathDir);
        }
    }

    /*****logan：verbose******/
    public static void v(Object object) {
        if (null != logInterface) {
            logInterface.v(object);
        }
    }

    /**
     * A single String argument resolves to v(Object), not here, because Java tries non-varargs
     * overloads first; two or more arguments, such as v("Okhttp", text), land here with the first
     * as the format. The other levels pair up the same way.
     */
    public static void v(String format, Object... args) {
        if (null != logInterface) {
            logInterface.v(format, args);
        }
    }

    /*****logan：debug******/
    public static void d(Object object) {
        if (null != logInterface) {
            logInterface.d(object);
        }
    }

    public static void d(String format, Object... args) {
        if (null != logInterface) {
            logInterface.d(format, args);
        }
    }

    /*****logan：info******/
    public static void i(Object object) {
        if (null != logInterface) {
            logInterface.i(object);
        }
    }

    public static void i(String format, Object... args) {
        if (null != logInterface) {
            logInterface.i(format, args);
        }
    }

    /*****logan：warn******/
    public static void w(Object object) {
        if (null != logInterface) {
            logInterface.w(object);
        }
    }

    public static void w(String format, Object... args) {
        if (null != logInterface) {
            logInterface.w(format, args);
        }
    }

    /*****logan：error******/
    public static void e(Object object) {
        if (null != logInterface) {
            logInterface.e(object);
        }
    }

    public static void e(String format, Object... args) {
        if (null != logInterface) {
            logInterface.e(format, args);
        }
    }

    /*****logan：assert******/
    public static void a(Object object) {
        if (null != logInterface) {
            logInterface.a(object);
        }
    }

    public static void a(String format, Object... args) {
        if (null != logInterface) {
            logInterface.a(format, args);
        }
    }

    /*****logan：json******/
    public static void logJson(String jsonFormat) {
        if (null != logInterface) {
            logInterface.logJson(jsonFormat);
        }
    }

    /**
     * Two Strings pick this overload, the first passed as the format.
     */
    public static void logJson(String format, String jsonFormat) {
        if (null != logInterface) {
            logInterface.logJson(format, jsonFormat);
        }
    }
}
