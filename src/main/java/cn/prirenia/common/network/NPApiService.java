/*
 * Builds Retrofit instances for the app's hosts from one static option object and one static
 * cookie jar. setup has to run first, because it fills the options from the package info. build
 * refuses to make a client while the User-Agent is blank or the version code is zero. Each build
 * call creates a new OkHttpClient whose first interceptor adds identity headers to every request,
 * optionally followed by the logging interceptor, and the base URL is routed through standin.
 */
package cn.prirenia.common.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.libs.gson.NPGsonConverterFactory;
import cn.prirenia.uikit.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

public abstract class NPApiService {

    public static final boolean mUseOnline = true;  // 调用线上环境api

    /**
     * Shared by every client built here, so cookies a host set through one service instance are
     * sent again by clients built later.
     */
    private static final CookieManager sCookieManager = new CookieManager();
    private static final NPApiOption mOption = new NPApiOption();

    /**
     * 加载Api配置项，可以配置全局属性，比如 log 日志输出
     * @return 返回Api配置对象
     */
    public static NPApiOption getOption() {
        return mOption;
    }

    public static void setup(Context context, String appName) {
        // 版本号
        String packageName = context.getPackageName();  // 获取包名
        String appVersion;
        int versionCode;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            appVersion = pi.versionName;
            versionCode = pi.versionCode;
            // 配置接口参数
            NPApiService.getOption()
                    .setDeviceId(context)
                    .setVersionCode(versionCode)
                    .setUserAgent(NPApiOption.makeUserAgent(packageName, appName, appVersion, versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, none of the options are set. The User-Agent stays null,
            // and the next build call throws.
            e.printStackTrace();
        }
    }

    /**
     * Unset by default. With the system property prirenia.standin (e.g. "http://127.0.0.1:8080"),
     * the URL's scheme and host become that origin, so each host the app calls reaches the stand-in.
     */
    public static String standin(String url) {
        String origin = System.getProperty("prirenia.standin");
        return origin == null || url == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", origin);
    }

    public static Retrofit buildHostApi() {
        return build("https://api.videoapp.example");
    }

    public static Retrofit buildHostWww() {
        return build("https://www.videoapp.example");
    }

    public static Retrofit buildHostZimu() {
        return build("https://subtitle.videoapp.example");
    }

    public static Retrofit buildHostImgUpload() {
        return build("https://upload.videoapp.example");
    }

    /**
     * 构建 retrofit service, 默认超时时间 180 秒
     * @param host 域名
     * @return service interface
     */
    public static Retrofit build(String host) {
        // The 180-second timeout applies separately to connect, read and write.
        return NPApiService.build(host, 180L);
    }

    /**
     * 构建 retrofit service
     * @param timeoutSeconds int 设置超时时间，单位：秒
     * @param host 域名
     * @return service interface
     */
    public static Retrofit build(String host, long timeoutSeconds) {
        NPApiOption opt = NPApiService.getOption();
        // These checks run on every build, so calling a build method before setup throws
        // IllegalArgumentException instead of sending requests without identity headers.
        if (StringUtils.isBlank(opt.getUserAgent())) {
            throw new IllegalArgumentException("NPApiService.option.userAgent is null, please set default value");
        }
        if (opt.getVersionCode() == 0) {
            throw new IllegalArgumentException("NPApiService.option.buildCode == 0, please set a valid value");
        }

        // 拦截器
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .cookieJar(sCookieManager)
                .retryOnConnectionFailure(true);

        // The lambda reads the option object and the account token at each request. Changes made
        // to either after build therefore still reach the headers.
        builder.addInterceptor(chain -> {
            Request request = chain
                    .request()
                    .newBuilder()
                    .addHeader("kan-token", NPAccountManager.tokenOrElse(""))
                    .addHeader("User-Agent", opt.getUserAgent())
                    .addHeader("device-id", opt.getDeviceId())
                    .addHeader("app-version", String.valueOf(opt.getVersionCode()))
                    .addHeader("brand", Build.BRAND + " " + Build.MODEL)
                    .build();
            return chain.proceed(request);
        });

        // Added after the header interceptor, so the log shows the headers added above. The flag
        // is read only here, so toggling logging later does not affect clients already built.
        if (opt.isLogEnable()) {
            builder.addInterceptor(new RetrofitLogInterceptor());
        }
        // 构造参数
        GsonBuilder gsonBuilder = new GsonBuilder();
        // With HTML escaping disabled, characters such as < and = are serialized literally instead
        // of as unicode escapes.
        Gson gson = gsonBuilder.disableHtmlEscaping().create();

        // 构建 retrofit service
        return new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(standin(host))
                .addConverterFactory(NPGsonConverterFactory.create(gson))
                // Callbacks on the main thread, as on a device, also where Retrofit doesn't see a Dalvik VM.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
