/*
 * Wraps one OkHttpClient, set up by init, for GET, form POST, JSON POST and file upload requests.
 * Asynchronous requests go through doResult, which enqueues them and reports the body text or a
 * failure to a ResultCallback on a pool thread; getSyn, postSyn and doSynTask block the calling
 * thread instead. init has to run before any request, as mOkHttpClient stays null until then.
 * startDownCall remembers the latest doSynTask call so closeDownLoadTask can cancel it along with
 * everything the dispatcher tracks.
 */
package cn.ts.gms.utils;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkhttpUtils {
    /**
     * okhttp client
     */
    private OkHttpClient mOkHttpClient;
    /**
     * User-Agent
     */
    public static final String USER_AGENT = "User-Agent";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String APP_PACKNAME = "AppPackage/";
    private static final String SDK_VERSION = "AndroidSdkVersion/";
    private static final String SDK_BUILDTIME = "AndroidBuildTime/";
    private static final String SDK_GIT_BRANCH = "AndroidGitBranch/";
    private static final String SDK_GIT_COMMITID = "AndroidGitCommitId/";
    private static final String SEPARATE = ";";
    private static final String ROOMID = "RoomId/";
    private static final String JOIN_ROOM = "JoinRoomType/";

    /**
     * request
     */
    private Request request;
    private RequestBody body;
    /**
     * 设置超时时间
     */
    private static final int TIME_OUT_CONFIG = 6000;
    /**
     * 设置cached
     */
    private static final long cacheSize = 2 * 1024 * 1024;
    private String cacheDir;
    /**
     * for down task
     */
    private Call startDownCall;
    /**
     * post
     */
    private Request postRequest;

    private OkhttpUtils() {
    }

    /**
     * Holder
     */
    private static class OkhttpUtilsHolder {
        private static OkhttpUtils instance = new OkhttpUtils();
    }

    /**
     * 获取 util
     *
     * @return
     */
    public static OkhttpUtils getInstance() {
        if (OkhttpUtilsHolder.instance == null) {
            synchronized (OkhttpUtilsHolder.instance) {
                if (OkhttpUtilsHolder.instance == null) {
                    OkhttpUtilsHolder.instance = new OkhttpUtils();
                }
            }
        }
        return OkhttpUtilsHolder.instance;
    }

    /**
     * init client
     */
    public void init(String dir) {
        cacheDir = dir;
        //创建网络缓存（未设置到client上）
        Cache cached = null;
        // An empty or null dir is concatenated straight onto the name, e.g. null gives
        // nullokhttpCached; otherwise the cache is a child folder, e.g. /data/cache gives
        // /data/cache/okhttpCached. Size is 2 * 1024 * 1024 = 2097152 bytes.
        if (EmptyUtils.isEmpty(dir)) {
            cached = new Cache(new File(dir + "okhttpCached"), cacheSize);
        } else {
            cached = new Cache(new File(dir, "okhttpCached"), cacheSize);
        }
        //自定义线程池
        ExecutorService executorService = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),
                Runtime.getRuntime().availableProcessors(), 5, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
        // Pool of availableProcessors threads. Further calls wait in the queue, which the
        // dispatcher's maxRequests bounds, so none is dropped.
        Dispatcher dispatcher = new Dispatcher(executorService);
        //设置最大同时请求数
        dispatcher.setMaxRequests(1000);
        //设置每个host的最大请求数
        dispatcher.setMaxRequestsPerHost(1000);
        // ssl provider
        SSLSocketClient sslProvider = new SSLSocketClient();
        // getTrustManager yields a one-element array holding the platform default
        // X509TrustManager, or null when that lookup fails; in the null case the custom socket
        // factory below is skipped and OkHttp keeps its own TLS defaults.
        X509TrustManager x509TrustManager = null;
        TrustManager[] trustManager = sslProvider.getTrustManager();
        if (trustManager != null) {
            x509TrustManager = (X509TrustManager) trustManager[0];
        }
        OkhttpRetryInterceptor okhttpRetryInterceptor = new OkhttpRetryInterceptor.Builder()
                .executionCount(3)
                .retryInterval(20)
                .build();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true)
                .addInterceptor(okhttpRetryInterceptor)
                .connectTimeout(TIME_OUT_CONFIG, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT_CONFIG, TimeUnit.MILLISECONDS)
                .writeTimeout(TIME_OUT_CONFIG, TimeUnit.MILLISECONDS);
        // getSSLSocketFactory calls getTrustManager again for its own SSLContext, so the factory
        // and the manager passed here come from two lookups of the same platform default; any
        // failure there is rethrown and makes init throw.
        if (x509TrustManager != null) {
            //使用系统默认的x509TrustManager
            builder.sslSocketFactory(sslProvider.getSSLSocketFactory(), x509TrustManager);
        }
        // Hostnames are checked by the platform default verifier. The dispatcher runs calls on the
        // pool made above, whose core and maximum size are both the processor count, so the
        // 5-minute keep-alive retires no thread and, e.g., an 8-core device runs at most 8 calls
        // at once; the per-host limit equals the total of 1000, so it never holds a call back
        // first. The connection pool keeps up to 5 idle connections, each closed after 20 seconds
        // unused.
        builder.hostnameVerifier(sslProvider.getHostnameVerifier())
                .dispatcher(dispatcher)
                .connectionPool(new ConnectionPool(5, 20, TimeUnit.SECONDS));
        // Assigned last; until init finishes, getOKHttpClient returns null and sending any request
        // throws NullPointerException.
        mOkHttpClient = builder.build();
    }

    public OkHttpClient getOKHttpClient() {
        return mOkHttpClient;
    }

    /******get method*******/

    /**
     * @param url
     * @param callback callback
     */
    public void get(String url, ResultCallback callback) {
        // An empty url returns without calling the callback, so the caller is never told.
        if (EmptyUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder()
                .removeHeader(USER_AGENT)
                .addHeader(USER_AGENT, getUserAgent())
                .url(url)
                .build();
        doResult(callback, request);
    }

    /**
     * 同步get
     *
     * @param url
     * @return
     */
    public Response getSyn(String url) {
        if (EmptyUtils.isEmpty(url)) {
            return null;
        }
        // Blocks the caller and sends no User-Agent header. Returns null for an empty url or on
        // IOException; otherwise the caller owns the Response and must close it. The call is not
        // kept in startDownCall, but closeDownLoadTask's cancelAll still reaches it.
        Request request = new Request.Builder().url(url).build();
        Response response = null;
        try {
            response = mOkHttpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * syn
     *
     * @param url
     * @param callback return Resonse
     */
    public void getSyn(String url, ResultCallback callback) {
        if (EmptyUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        // doget true hands the callback the Response itself, which doSynTask closes as soon as
        // onSuccess returns, so the body has to be read inside onSuccess.
        doSynTask(request, callback, true);
    }

    /******
     * post method
     ********/
    /**
     * 关闭下载请求
     */
    public void closeDownLoadTask() {
        // First cancels the latest doSynTask call, then every queued and running call the
        // dispatcher tracks, synchronous and asynchronous; each step is skipped when there is
        // nothing to cancel or init has not run.
        if (startDownCall != null) {
            startDownCall.cancel();
            startDownCall = null;
        }
        if (mOkHttpClient != null && mOkHttpClient.dispatcher() != null) {
            mOkHttpClient.dispatcher().cancelAll();
        }
    }

    /**
     * 取消全部请求
     */
    public void closeAllRequest() {
        mOkHttpClient.dispatcher().cancelAll();
    }

    /**
     * @param url
     * @param body
     * @param callback result
     */
    public void post(String url, FormBody body, ResultCallback callback) {
        if (EmptyUtils.isEmpty(url)) {
            return;
        }
        Request request;
        // A null body makes a plain GET, Request.Builder's default method, without the User-Agent
        // header.
        if (body == null) {
            request = new Request.Builder().url(url).build();
        } else {
            request = new Request.Builder()
                    .removeHeader(USER_AGENT)
                    .addHeader(USER_AGENT, getUserAgent())
                    .url(url)
                    .post(body).build();
        }
        doResult(callback, request);
    }

    /**
     * 同步请求
     *
     * @param request
     * @param callback
     * @param doget
     */
    private void doSynTask(Request request, ResultCallback callback, boolean doget) {
        Response response = null;
        try {
            // Kept in the field before execute so closeDownLoadTask can cancel it from another
            // thread while it blocks; each synchronous call overwrites the previous one.
            startDownCall = mOkHttpClient.newCall(request);
            response = startDownCall.execute();
            if (response == null || !response.isSuccessful()) {
                // A non-2xx response reaches onFail as an IOException whose message is
                // response.toString(), which carries the code, message and URL.
                if (callback != null && response != null) {
                    callback.onFail(new IOException(response.toString()));
                }
            } else {
                if (callback != null) {
                    if (!doget) {
                        callback.onSuccess(response.body().string());
                    } else {
                        callback.onSuccess(response);
                    }
                }
            }
        } catch (IOException e) {
            // Reached on network failure, on cancellation through closeDownLoadTask and when
            // reading the body fails; an exception thrown by the callback itself is not caught and
            // propagates after finally closes the response.
            if (callback != null) {
                callback.onFail(e);
            }
            return;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * @param url
     * @param formBody
     * @param callback 同步post，list
     */
    public void postSyn(String url, FormBody formBody, ResultCallback callback) {
        Request postRequest;
        if (formBody == null) {
            postRequest = new Request.Builder().url(url).build();
        } else {
            postRequest = new Request.Builder()
                    .removeHeader(USER_AGENT)
                    .addHeader(USER_AGENT, getUserAgent())
                    .url(url)
                    .post(formBody).build();
        }
        doSynTask(postRequest, callback, false);
    }

    public void postFile(String url, File file, String encodes, ResultCallback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        Request request = new Request.Builder().post(body).url(url).build();
        doResult(callback, request);
    }

    public void postJson(String url, String json, ResultCallback callback) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .removeHeader(USER_AGENT)
                .addHeader(USER_AGENT, getUserAgent())
                .url(url)
                .post(body)
                .build();
        doResult(callback, request);
    }

    public static String getUserAgent() {
        // Joins name/value pieces in order: AppPackage/ directly followed by AndroidSdkVersion/
        // and its value, then AndroidBuildTime/ and AndroidGitCommitId/ entries, each value ended
        // by a semicolon.
        StringBuilder appendUA = new StringBuilder();
        appendUA.append(APP_PACKNAME).append(
                SDK_VERSION).append(
                "2.0.0").append(SEPARATE).append(
                SDK_BUILDTIME).append(
                "20220311163659").append(SEPARATE).append(
                SDK_GIT_COMMITID).append(
                "13e85c87655fbbeaf44373452dd45f57109ac347").append(SEPARATE);

        appendUA.append(getsdkUA());
        return appendUA.toString();
    }

    private static String getsdkUA() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    private void doResult(ResultCallback callback, Request request) {
        // Returns at once; the Callback runs later on a thread of the dispatcher's pool, so
        // ResultCallback code must not rely on running on the caller's thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failcallback(callback, e);
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A failed body read reaches onFail. Other exceptions thrown here, including from
                // the ResultCallback itself, are printed and not rethrown.
                try {
                    // The body is read in full before the status check, so an error response's
                    // body is consumed and dropped, and the callback gets only the code.
                    String resp = response.body().string();
                    // For URLs containing this one fixed host string, the body and the cache and
                    // network responses are logged at error level through the two-String format
                    // overload of LogUtils.e.
                    if (call.request().url().toString().contains("https://rtc-api-dev.sdk.example")) {
                        LogUtils.e("Okhttp", " response :" + resp);
                        LogUtils.e("Okhttp", "response cache :" + response.cacheResponse());
                        LogUtils.e("Okhttp", "response network :" + response.networkResponse());
                    }
                    String message = response.message();
                    // isSuccessful covers codes 200 to 299; any other, e.g. 404, reaches onFail as
                    // a RuntimeException whose message is "404".
                    if (response.isSuccessful()) {
                        successCallback(callback, message, resp);
                    } else {
                        failcallback(callback, new RuntimeException(response.code() + ""));
                    }
                } catch (IOException e) {
                    // Reading the body failed, e.g. the connection dropped mid-body.
                    failcallback(callback, e);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
            }
        });
    }

    private void failcallback(ResultCallback callback, Exception e) {
        if (callback != null) {
            callback.onFail(e);
        }
    }

    private void successCallback(ResultCallback callback, String msg, String s) {
        if (callback != null) {
            callback.onSuccess(s);
        }
    }

    private void successCallback(ResultCallback callback, Response response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    /**
     * 通用回调接口
     * <T> T:代表Object，或者Response
     */
    public interface ResultCallback<T> {
        /**
         * T is String for get, post, postJson, postFile and postSyn, and Response for getSyn with
         * a callback. The methods take the raw type, so a mismatched T shows up only at run time
         * as a ClassCastException when onSuccess is invoked.
         */
        void onSuccess(T data);

        void onFail(Exception e);
    }

    class SSLSocketClient {
        //获取这个SSLSocketFactory
        public SSLSocketFactory getSSLSocketFactory() {
            try {
                // Null key managers mean no client certificate is offered; trust comes from the
                // platform default through getTrustManager, and a fresh SecureRandom seeds the
                // context.
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, getTrustManager(), new SecureRandom());
                return sslContext.getSocketFactory();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        //获取TrustManager
        private TrustManager[] getTrustManager() {
            TrustManager[] defaultTrustManagers = null;
            TrustManagerFactory trustManagerFactory = null;
            try {
                trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // The cast in init needs exactly one X509TrustManager; any other shape throws
                // here, is caught by the last catch and logged, and the method returns null.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                defaultTrustManagers = new TrustManager[]{trustManager};
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultTrustManagers;
        }

        //获取HostnameVerifier
        public HostnameVerifier getHostnameVerifier() {
            // The default verifier is fetched on every verify call, so a later
            // HttpsURLConnection.setDefaultHostnameVerifier applies to connections verified
            // afterwards.
            return new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    //使用系统默认的域名校验
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            };
        }
    }
}
