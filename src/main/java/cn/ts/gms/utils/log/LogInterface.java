/*
 * Logging sink with six pairs of overloads, each taking either one object or a format with
 * arguments. It also has init, which takes a folder, and two JSON methods. LogUtilsTest records
 * every call made through it.
 */
package cn.ts.gms.utils.log;

/**
 * 日志输出接口，由 SDK 的调用方通过 LogUtils.setLogInterface 设置
 */
public interface LogInterface {
    void init(String pathDir);

    void v(Object object);

    void v(String format, Object... args);

    void d(Object object);

    void d(String format, Object... args);

    void i(Object object);

    void i(String format, Object... args);

    void w(Object object);

    void w(String format, Object... args);

    void e(Object object);

    void e(String format, Object... args);

    void a(Object object);

    void a(String format, Object... args);

    void logJson(String jsonFormat);

    void logJson(String format, String jsonFormat);
}
