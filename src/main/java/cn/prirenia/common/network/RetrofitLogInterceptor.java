/*
 * Logs each request's method, URL, headers and body to logcat under tag Logger, then the full
 * response body. The request itself is passed on unchanged.
 */
package cn.prirenia.common.network;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

/**
 * retrofit interceptor 网络请求日志调试
 */
public class RetrofitLogInterceptor implements Interceptor {

    final private static String TAG = "Logger";

    /**
     * Synchronized on the instance, so calls through the same client pass through here one at a
     * time, including their network wait.
     */
    @Override
    public synchronized Response intercept(Chain chain) throws IOException {
        Request request = chain.request(); // 获得request
        // 日志中隐藏登录凭证
        Headers headers = request.headers();
        // Only the logged copy is masked. The request sent onward still carries the real token.
        if (headers.get("kan-token") != null) {
            headers = headers.newBuilder().set("kan-token", "***").build();
        }
        // log 输出请求 path
        Log.d(TAG, ">>>>>>>>> request start >>>>>>>>>" +
                "\n method:" + request.method() +
                "\n path: " + request.url() +
                "\n headers: [\n" + headers.toString() +
                "]");
        printParams(request.body()); // log 输出请求 body
        Response response = chain.proceed(request);
        BufferedSource source = response.body().source();
        // Forces the whole response body into memory so it can be logged.
        source.request(Long.MAX_VALUE);//获取整个返回的内容
        // Cloning leaves the buffered bytes in the source, so the caller can still read the full
        // body after logging.
        Buffer tempBuffer = source.buffer().clone();
        Log.d(TAG, "response: " + tempBuffer.readString(StandardCharsets.UTF_8));
        return response;
    }

    //log 打印入参
    private void printParams(RequestBody requestBody) {
        // Requests without a body, such as GETs, log nothing here.
        if (requestBody == null) return;
        // 初始化 sink
        Buffer buffer = new Buffer();
        try {
            requestBody.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                // A content type that names no charset also falls back to UTF-8.
                charset = contentType.charset(StandardCharsets.UTF_8);
            }
            // requestBody 解析并且转成String类型
            String requestBodyString = buffer.readString(charset);
            Log.d(TAG, "request body: " + requestBodyString);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
