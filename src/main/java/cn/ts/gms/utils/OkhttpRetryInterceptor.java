/*
 * Retries a request inside an OkHttp interceptor chain. It is built through its Builder, which
 * defaults to one execution and no wait.
 */
package cn.ts.gms.utils;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重试拦截器：请求最多执行 executionCount 次，IOException 或非 2xx 时间隔 retryInterval 毫秒重试，
 * 最后返回最后一次的响应或抛出最后一次的 IOException
 */
public class OkhttpRetryInterceptor implements Interceptor {
    private final int executionCount;
    private final long retryInterval;

    private OkhttpRetryInterceptor(Builder builder) {
        executionCount = builder.executionCount;
        retryInterval = builder.retryInterval;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Each pass makes one attempt and returns a successful response at once. Example with
        // executionCount 3: two 500s and then a 200 give the 200 after two waits, while three 500s
        // give the third 500.
        for (int count = 1; ; count++) {
            Response response = null;
            IOException exception = null;
            try {
                response = chain.proceed(request);
                if (response.isSuccessful()) {
                    return response;
                }
            } catch (IOException e) {
                exception = e;
            }
            // An executionCount of 0 or less still allows one attempt, because count starts at 1.
            if (count >= executionCount) {
                if (response != null) {
                    return response;
                }
                throw exception;
            }
            // The failed response is closed before the next proceed, so its body no longer holds
            // the connection.
            if (response != null) {
                response.close();
            }
            try {
                Thread.sleep(retryInterval);
            } catch (InterruptedException e) {
                // Interruption during the wait becomes an IOException, the only checked exception
                // that intercept may throw.
                throw new InterruptedIOException();
            }
        }
    }

    public static class Builder {
        private int executionCount = 1;
        private long retryInterval;

        public Builder executionCount(int executionCount) {
            this.executionCount = executionCount;
            return this;
        }

        public Builder retryInterval(long retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        public OkhttpRetryInterceptor build() {
            return new OkhttpRetryInterceptor(this);
        }
    }
}
