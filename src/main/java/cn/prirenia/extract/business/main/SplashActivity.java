/*
 * Launch screen that asks for privacy consent until the user has agreed, and otherwise waits on a
 * one-second countdown before opening MainActivity. Every exit path ends in gotoMain, which copies
 * the launch intent's data and extras into the new intent and then finishes this screen. That copy
 * lets MainActivity still handle a scheme link or "universalLink" extra. The timer is cancelled in
 * onDestroy so its onFinish cannot open the main page afterwards.
 */
package cn.prirenia.extract.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.prirenia.common.base.NPBaseActivity;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.features.privacy.NPPrivacyDialog;
import cn.prirenia.common.features.privacy.NPPrivacyRequireDialog;
import cn.prirenia.common.libs.glide.Glider;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.extract.R;
import cn.prirenia.uikit.utils.StringUtils;

/**
 应用启动页
 <p>
 */
public class SplashActivity extends NPBaseActivity {
    private static final int DEFAULT_DELAY_SECONDS = 1;

    private ImageView mAdsImgView;
    private Button mSkipBtn;
    private CountDownTimer mCountDownTimer;

    @Override
    public int layoutId() {
        return R.layout.activity_splash;
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mAdsImgView = (ImageView) findViewById(R.id.splash_iv_ads);
        mSkipBtn = (Button) findViewById(R.id.splash_btn_skip);

        if (!UserDefaults.isAgreePrivacy()) {
            showPrivacy();
        } else {
            showAds();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopTimer();
    }

    // region 控制逻辑

    private Class<?> getMainClass() {
        return MainActivity.class;
    }

    private void gotoMain() {
        Intent intent = new Intent(this, getMainClass());
        if (getIntent() != null) {
            intent.setData(getIntent().getData());

            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
        }

        startActivity(intent, false);
        finish(false);
    }

    // endregion

    // region 隐私政策

    private void showPrivacy() {
        NPPrivacyDialog dialog = new NPPrivacyDialog(this);
        dialog.setWelcomeText("欢迎使用我们的App！");
        dialog.setMessageResId(R.string.np_privacy_message);
        // The choice is stored before branching, so a later launch after agreeing goes straight to
        // the countdown; refusing leads to a second dialog instead of closing the app.
        dialog.callback = (dialog1, isAgree) -> {

            dialog1.dismiss();

            // 记录隐私政策同意的结果
            UserDefaults.setAgreePrivacy(isAgree);

            if (isAgree) {
                // 同意
                gotoMain();
            } else {
                // 不同意
                showPrivacyDisagreeAlert();
            }
        };
        dialog.show();
    }

    private void showPrivacyDisagreeAlert() {
        NPPrivacyRequireDialog dialog = new NPPrivacyRequireDialog(this);
        dialog.setRequire(false);
        // 无论如何选择都直接进入主页
        dialog.callback = (dialog1, confirm) -> gotoMain();
        dialog.show();
    }

    // endregion

    // region 广告页

    private void showAds() {
        startTimer(DEFAULT_DELAY_SECONDS);
    }

    private void startTimer(int seconds) {
        // Cancelling any earlier timer first keeps only one countdown able to call gotoMain.
        stopTimer();

        // Runs for seconds*1000 ms and ticks every 500 ms; integer division floors the label, e.g.
        // 1500 ms left shows "1s 跳过" and 900 ms shows "0s 跳过".
        mCountDownTimer = new CountDownTimer(seconds * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCount(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                updateCount(0);
                gotoMain();
            }
        };
        mCountDownTimer.start();
    }

    private void stopTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Shows the skip button and makes a tap jump straight to the main page; the label starts at
     * the given seconds until the timer updates it.
     */
    private void enableSkip(int delay) {
        mSkipBtn.setVisibility(View.VISIBLE);
        mSkipBtn.setOnClickListener(v -> gotoMain());

        updateCount(delay);
    }

    private void updateCount(long delay) {
        mSkipBtn.setText(StringUtils.format("%ds 跳过", delay));
    }

    private void enableAdsImage(String adsImgPath) {
        // A blank path leaves the image view untouched; otherwise it is made visible and loaded
        // through Glider.
        if (StringUtils.isBlank(adsImgPath)) {
            return;
        }

        mAdsImgView.setVisibility(View.VISIBLE);
        Glider.setImage(mAdsImgView, adsImgPath);
    }

    private void enableAdsUrl(String adsImg, String adsUrl) {
        if (StringUtils.isBlank(adsUrl)) return;

        // gotoMain runs first, so the main page is started and this screen finished before the
        // link is opened outside the app with the application context.
        mAdsImgView.setOnClickListener(v -> {
            gotoMain();

            NPRouterExt.openUrlOutside(getApplicationContext(), adsUrl);
        });
    }

    // endregion
}
