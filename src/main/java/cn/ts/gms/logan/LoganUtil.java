/*
 * Keeps one process-wide Logan logger: init builds a LoganConfig from the TSLogConfig upload
 * address and obtains the Logan instance, writeLog wraps each message in a one-line JSON record
 * for it, and updateLogNow asks it to upload everything stored, ignoring the result. init must
 * come first, since loganConfig and loganInstance are null until then; release drops the instance
 * so a later init gets a new one.
 */
package cn.ts.gms.logan;

import android.content.Context;

import cn.ts.gms.logan.sdk.TSLogConfig;

import com.rzrtc.logan.Callback;
import com.rzrtc.logan.Logan;
import com.rzrtc.logan.LoganConfig;
import com.rzrtc.logan.LoganFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class LoganUtil {
    private Context context;
    private TSLogConfig config;
    private LoganConfig loganConfig;
    private JSONObject mObject = new JSONObject();

    private LoganUtil() {
    }

    private Logan loganInstance = null;

    private static class LoganUtilHolder {
        private static LoganUtil INSTANCE = new LoganUtil();
    }

    public static LoganUtil getInstance() {
        return LoganUtilHolder.INSTANCE;
    }

    /**
     * first step
     *
     * @param context
     */
    public void init(Context context, TSLogConfig config) {
        this.config = config;
        loganConfig = new LoganConfig();
        // Only uploadAddress is taken from TSLogConfig; the builder's default empty address yields
        // just /gms/v1/collect-logan.
        loganConfig.setUploadAddress(config.uploadAddress + "/gms/v1/collect-logan");
        // A repeated init swaps loganConfig but keeps the Logan built from the earlier one.
        if (loganInstance == null) {
            loganInstance = LoganFactory.getLoganInstance(loganConfig);
        }
    }

    public void release() {
        if (loganInstance != null) {
            loganInstance.release();
            loganInstance = null;
        }
    }

    /**
     * 立即上传文件
     */
    public void updateLogNow() {
        uploadFile();
    }

    /**
     * 获取logan日志所在目录
     *
     * @return
     */
    public String getLogDir() {
        return loganConfig.getFileDir();
    }

    /**
     * write log
     * second step
     *
     * @param content
     */
    public void writeLog(String content) {
        mObject = new JSONObject();
        try {
            mObject.put("logType", 1);
            mObject.put("deviceId", "");
            mObject.put("timestamp", System.currentTimeMillis());
            mObject.put("os", "java");
            // Read from LoganConfig, not from TSLogConfig.encrypt.
            mObject.put("encrypt", loganConfig.isEncrypt());
            mObject.put("content", content);
            loganInstance.log(mObject.toString() + "\n");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * third step, upload result is ignored
     */
    private void uploadFile() {
        loganInstance.uploadAllAsync(new Callback<Integer>() {
            @Override
            public void accept(Integer integer) {
            }
        });
    }
}
