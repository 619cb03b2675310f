/*
 * Stand-in for the maker's Logan library, which is served nowhere: appends plain text to a log
 * file in the config's folder and posts that file to the upload address.
 */
package com.rzrtc.logan;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Logan {
    private final LoganConfig config;
    private final File logFile;
    private Writer writer;

    Logan(LoganConfig config) {
        this.config = config;
        this.logFile = new File(config.getFileDir(), "logan.log");
    }

    public synchronized void log(String text) {
        try {
            if (writer == null) {
                logFile.getParentFile().mkdirs();
                writer = new FileWriter(logFile, StandardCharsets.UTF_8, true);
            }
            writer.write(text);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the log file off the caller's thread; the callback gets the HTTP status, or -1 when
     * the upload fails.
     */
    public void uploadAllAsync(Callback<Integer> callback) {
        Request request = new Request.Builder()
                .url(config.getUploadAddress())
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), logFile))
                .build();
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.accept(-1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                callback.accept(response.code());
            }
        });
    }

    public synchronized void release() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }
}
