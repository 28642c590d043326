/*
 * Runs a GeeTest captcha through the SDK's custom flow. startGeeTest opens the SDK, the SDK's
 * button click requests the first-step config, and that config is handed back to the SDK through
 * mHandler. The dialog result is parsed for seccode, validate and challenge, and the callback
 * receives all three or a failure. setup configures the SDK once, guarded by hasInit. onDestroy
 * sets mDestroyed and clears pending handler posts, so a late config response does nothing.
 */
package cn.prirenia.auth.util;

import android.content.Context;
import android.os.Handler;

import cn.prirenia.auth.api.GeeTestApiService;
import cn.prirenia.auth.model.GeeCaptchaResponse;
import cn.prirenia.uikit.utils.StringUtils;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("WeakerAccess")
public class GeeTestHttpHelper {

    private static final String GEETEST_SECCODE = "geetest_seccode";
    private static final String GEETEST_VALIDATE = "geetest_validate";
    private static final String GEETEST_CHALLENGE = "geetest_challenge";
    private GT3ConfigBean gt3ConfigBean;
    private GT3GeetestUtils gt3GeetestUtils;
    private GeeTestCallback mCallback;
    private Context mContext;
    private GeeTestApiService mApiService = GeeTestApiService.createApis();
    /**
     * A Handler built with no arguments is bound to the looper of the thread that constructs the
     * helper, so getGeetest runs its SDK calls on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set only by onDestroy and read inside each posted config step.
     */
    private boolean mDestroyed = false;

    public GeeTestHttpHelper(Context context) {
        mContext = context;
    }

    public void onDestroy() {
        mDestroyed = true;
        if (gt3GeetestUtils != null) {
            gt3GeetestUtils.destory();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private boolean hasInit = false;

    /**
     * Returns early after the first successful run, so the config bean, the SDK object and the
     * listener are set up once per helper.
     */
    public void setup() {
        if (hasInit) {
            return;
        }

        gt3ConfigBean = new GT3ConfigBean();
        gt3GeetestUtils = new GT3GeetestUtils(mContext);

        // 设置验证模式
        gt3ConfigBean.setPattern(1);
        //设置点击灰色区域是否消失。
        gt3ConfigBean.setCanceledOnTouchOutside(false);

        gt3ConfigBean.setTimeout(10000);
        gt3ConfigBean.setWebviewTimeout(10000);
        //设置回调监听
        gt3ConfigBean.setListener(mGeeTestListener);
        gt3GeetestUtils.init(gt3ConfigBean);
        hasInit = true;
    }

    public void setCallback(GeeTestCallback callback) {
        mCallback = callback;
    }

    /**
     * Runs setup here if the caller skipped it, so gt3GeetestUtils is never null at the next line.
     */
    public void startGeeTest() {
        if (!hasInit) {
            setup();
        }
        gt3GeetestUtils.startCustomFlow();
    }

    /**
     * Each failure on this path reports through the callback: a non-success HTTP status, a network
     * failure, or an exception while converting the body. The body goes through Gson into an
     * org.json JSONObject because setApi1Json takes a JSONObject.
     */
    private void startApi1() {
        mApiService.startCaptcha().enqueue(new Callback<GeeCaptchaResponse>() {
            @Override
            public void onResponse(Call<GeeCaptchaResponse> call, Response<GeeCaptchaResponse> response) {
                if (response.isSuccessful()) {
                    try {
                        GeeCaptchaResponse body = response.body();
                        String jsonStr = new Gson().toJson(body);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // 将返回的json配置传入并开始验证
                        getGeetest(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyGeeTestFailed();
                    }
                } else {
                    notifyGeeTestFailed();
                }
            }

            @Override
            public void onFailure(Call<GeeCaptchaResponse> call, Throwable t) {
                notifyGeeTestFailed();
            }
        });
    }

    /**
     * Posting to mHandler moves the SDK calls onto the handler's thread and lets onDestroy cancel
     * them. The mDestroyed check covers a post that was already queued when onDestroy ran.
     */
    private void getGeetest(JSONObject geetestJsonObject) {
        mHandler.post(() -> {
            if (mDestroyed) {
                return;
            }
            gt3ConfigBean.setApi1Json(geetestJsonObject);
            gt3GeetestUtils.getGeetest();
        });
    }

    /**
     * Does nothing when no callback has been set.
     */
    private void notifyGeeTestFailed() {
        if (mCallback != null) {
            mCallback.onGeeTestFail();
        }
    }

    /**
     * Two listener events drive the flow: the button click starts the config request, and the
     * dialog result is checked and reported.
     */
    private SimpleGeeTestListener mGeeTestListener = new SimpleGeeTestListener() {
        @Override
        public void onButtonClick() {
            startApi1();
        }

        @Override
        public void onDialogResult(String result) {
            String geeSeccode;
            String geeValidate;
            String geeChallenge;
            try {
                JSONObject jsonObject = new JSONObject(result);
                geeSeccode = jsonObject.getString(GEETEST_SECCODE);
                geeValidate = jsonObject.getString(GEETEST_VALIDATE);
                geeChallenge = jsonObject.getString(GEETEST_CHALLENGE);
                // All three values must be non-blank. For example, a result with an empty
                // geetest_validate shows the failed dialog and reports failure. A missing key
                // makes getString throw, which leads to the catch block with the same outcome.
                if (StringUtils.isNotBlank(geeSeccode) && StringUtils.isNotBlank(geeValidate)
                        && StringUtils.isNotBlank(geeChallenge)) {
                    gt3GeetestUtils.showSuccessDialog();
                    if (mCallback != null) {
                        mCallback.onGeeTestSuccess(geeSeccode, geeValidate, geeChallenge);
                    }
                } else {
                    gt3GeetestUtils.showFailedDialog();
                    notifyGeeTestFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                gt3GeetestUtils.showFailedDialog();
                notifyGeeTestFailed();
            }
        }
    };

    public interface GeeTestCallback {
        void onGeeTestSuccess(String geeSeccode, String geeValidate, String geeChallenge);

        void onGeeTestFail();
    }
}
