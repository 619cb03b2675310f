/*
 * Sets a recording LogInterface into LogUtils, calls every static LogUtils method once, and
 * compares the recorded calls in order. It then clears the interface and checks that the same
 * calls add nothing.
 */
package cn.ts.gms.utils;

import static org.junit.Assert.assertEquals;

import cn.ts.gms.utils.log.LogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LogUtilsTest {
    /**
     * Each recorder method appends its letter and its arguments here, with Arrays.toString showing
     * the varargs. One list therefore shows both order and content.
     */
    private final List<String> calls = new ArrayList<>();

    private final LogInterface recorder = new LogInterface() {
        public void init(String pathDir) { calls.add("init " + pathDir); }
        public void v(Object object) { calls.add("v " + object); }
        public void v(String format, Object... args) { calls.add("v " + format + Arrays.toString(args)); }
        public void d(Object object) { calls.add("d " + object); }
        public void d(String format, Object... args) { calls.add("d " + format + Arrays.toString(args)); }
        public void i(Object object) { calls.add("i " + object); }
        public void i(String format, Object... args) { calls.add("i " + format + Arrays.toString(args)); }
        public void w(Object object) { calls.add("w " + object); }
        public void w(String format, Object... args) { calls.add("w " + format + Arrays.toString(args)); }
        public void e(Object object) { calls.add("e " + object); }
        public void e(String format, Object... args) { calls.add("e " + format + Arrays.toString(args)); }
        public void a(Object object) { calls.add("a " + object); }
        public void a(String format, Object... args) { calls.add("a " + format + Arrays.toString(args)); }
        public void logJson(String jsonFormat) { calls.add("json " + jsonFormat); }
        public void logJson(String format, String jsonFormat) { calls.add("json " + format + " " + jsonFormat); }
    };

    @After
    public void tearDown() {
        // setLogInterface is static, so the recorder is cleared after each test to keep it out of
        // other tests.
        LogUtils.setLogInterface(null);
    }

    /**
     * Shared so that both halves of the test make exactly the same fifteen calls.
     */
    private static void logEachLevel() {
        LogUtils.init("dir");
        LogUtils.v(1);
        LogUtils.v("t", 1);
        LogUtils.d(2);
        LogUtils.d("t", 2);
        LogUtils.i(3);
        LogUtils.i("t", 3);
        LogUtils.w(4);
        LogUtils.w("t", 4);
        LogUtils.e(5);
        LogUtils.e("t", 5);
        LogUtils.a(6);
        LogUtils.a("t", 6);
        LogUtils.logJson("{}");
        LogUtils.logJson("t", "{}");
    }

    @Test
    public void eachCallReachesTheLogInterfaceThatIsSet() {
        LogUtils.setLogInterface(recorder);
        logEachLevel();
        // Example: LogUtils.v("t", 1) must arrive as format "t" with args [1], which is recorded
        // as "v t[1]".
        assertEquals(Arrays.asList("init dir", "v 1", "v t[1]", "d 2", "d t[2]", "i 3", "i t[3]", "w 4", "w t[4]",
                "e 5", "e t[5]", "a 6", "a t[6]", "json {}", "json t {}"), calls);

        LogUtils.setLogInterface(null);
        logEachLevel();
        // Still fifteen: with no interface set, the calls must neither record anything nor throw.
        assertEquals(15, calls.size());
    }
}
