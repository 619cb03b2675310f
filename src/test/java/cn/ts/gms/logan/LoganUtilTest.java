/*
 * Runs LoganUtil under Robolectric, with a MockWebServer as the upload address. It writes one
 * record and reads it back as the last JSON line of the only log file. It then forces an upload
 * and checks the path and body of the request.
 */
package cn.ts.gms.logan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.ts.gms.logan.sdk.TSLogConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoganUtilTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // The instance is shared, so it is released after each test.
        LoganUtil.getInstance().release();
        server.shutdown();
    }

    @Test
    public void writeLogAppendsOneRecordPerLineAndUploads() throws Exception {
        server.enqueue(new MockResponse());
        String address = server.url("/").toString();
        LoganUtil logan = LoganUtil.getInstance();
        logan.init(RuntimeEnvironment.getApplication(),
                new TSLogConfig.Builder().setUploadAddress(address.substring(0, address.length() - 1)).build());
        // nanoTime makes the text unique, so a record left from an earlier run cannot pass the
        // checks.
        String content = "hello " + System.nanoTime();
        logan.writeLog(content);

        File[] files = new File(logan.getLogDir()).listFiles();
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath());
        // Only the last line is parsed, since the file may already hold earlier records.
        JSONObject record = new JSONObject(lines.get(lines.size() - 1));
        assertEquals(content, record.getString("content"));

        logan.updateLogNow();
        RecordedRequest upload = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/gms/v1/collect-logan", upload.getPath());
        assertTrue(upload.getBody().readUtf8().contains(content));
    }
}
