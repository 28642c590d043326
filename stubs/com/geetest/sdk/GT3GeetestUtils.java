// Stand-in for GeeTest's GT3GeetestUtils (com.geetest.sensebot:sensebot); its captcha service can't be reached, so the check passes at once.
package com.geetest.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the app's own captcha flow without GeeTest's dialog: startCustomFlow stands for the user's
 * click on the captcha button (onButtonClick, where the app fetches api1), and getGeetest stands
 * for a solved challenge (onDialogResult with challenge / validate / seccode made from the api1
 * JSON that the app handed in).
 */
public class GT3GeetestUtils {

    private GT3ConfigBean mConfig;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        mConfig = config;
    }

    public void startCustomFlow() {
        GT3Listener listener = listener();
        if (listener != null) {
            listener.onButtonClick();
        }
    }

    public void getGeetest() {
        GT3Listener listener = listener();
        if (listener == null) {
            return;
        }
        JSONObject api1 = mConfig.getApi1Json();
        if (api1 == null) {
            listener.onFailed(new GT3ErrorBean("api1", "no api1 json"));
            return;
        }
        String challenge = api1.optString("challenge");
        JSONObject result = new JSONObject();
        try {
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", challenge);
            result.put("geetest_seccode", challenge + "|" + api1.optString("gt"));
        } catch (JSONException e) {
            listener.onFailed(new GT3ErrorBean("json", e.getMessage()));
            return;
        }
        listener.onDialogResult(result.toString());
    }

    // There is no captcha dialog to close with a success or failure mark.
    public void showSuccessDialog() {
    }

    public void showFailedDialog() {
    }

    public void destory() {
        mConfig = null;
    }

    private GT3Listener listener() {
        return mConfig == null ? null : mConfig.getListener();
    }
}
