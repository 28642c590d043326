/*
 * About page whose cells open the privacy, user and membership agreements as web pages, plus the
 * online service page and the recommendation settings. Seven taps on the logo reveal a debug line
 * with the user id, device id and push token. Seven or more taps on that line open the universal
 * link test page. The version label is fixed text formatted as "v1.0.1_b16".
 */
package cn.prirenia.extract.business.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.data.NPCommonConfig;
import cn.prirenia.common.network.NPApiOption;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.extract.R;
import cn.prirenia.uikit.utils.StringUtils;

/**

 关于
 <p>
 */
public class AboutFragment extends BaseFragment {
    /**
     * Both tap counters live as long as this fragment instance and are never reset.
     */
    private int logoTapCount = 0;
    private int mDebugTapCount = 0;
    private TextView mDebugTv;

    @Override
    protected int layoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.about_logo_img_view).setOnClickListener(v -> onCellClick(v));
        view.findViewById(R.id.about_protocol_cell).setOnClickListener(v -> onCellClick(v));
        view.findViewById(R.id.about_privacy_cell).setOnClickListener(v -> onCellClick(v));
        view.findViewById(R.id.about_vip_protocol_cell).setOnClickListener(v -> onCellClick(v));
        view.findViewById(R.id.about_online_service).setOnClickListener(v -> onCellClick(v));
        view.findViewById(R.id.about_personal_push_manager).setOnClickListener(v -> onCellClick(v));
        TextView mVersionTV = (TextView) view.findViewById(R.id.about_version_tv);
        mDebugTv = (TextView) view.findViewById(R.id.about_debug_tv);
        mDebugTv.setOnClickListener(v -> onDebugTVClick(v));

        mVersionTV.setText(StringUtils.format("v%s_b%d", "1.0.1", 16));
    }

    private void onCellClick(View view) {
        switch (view.getId()) {
            case R.id.about_logo_img_view:
                // 连续点击 7 次显示调试信息
                logoTapCount++;
                // Only the seventh tap fills and shows the debug line; later taps keep counting
                // past 7 and change nothing.
                if (logoTapCount == 7) {
                    String deviceId = NPApiOption.getDeviceId(getContext());
                    String content = "userId: " + NPAccountManager.userId() + ", \ndevice_id: "
                            + deviceId + ", \numeng: " + AccountManager.umengDeviceToken();
                    mDebugTv.setText(content);
                    mDebugTv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.about_privacy_cell:
                // The second argument is the web page title; the privacy and user agreement
                // addresses come from NPCommonConfig.
                NPRouterExt.pushWebPage(self(), "隐私政策", NPCommonConfig.getUserPrivacyURL());
                break;
            case R.id.about_protocol_cell:
                NPRouterExt.pushWebPage(self(), "用户协议", NPCommonConfig.getUserProtocolURL());
                break;
            case R.id.about_vip_protocol_cell:
                NPRouterExt.pushWebPage(self(), "会员协议", "https://m.vendor.example/help/32/45.html");
                break;
            case R.id.about_online_service:
                NPRouterExt.pushOnlineServerPageInSystem(self());
                break;
            case R.id.about_personal_push_manager:
                NPRouterExt.pushRecommendManagerPage(self());
                break;
        }
    }

    private void onDebugTVClick(View view) {
        this.mDebugTapCount += 1;

        // From the seventh tap on, every further tap pushes the test page again.
        if (this.mDebugTapCount >= 7) {
            NPRouterExt.pushUniversalLinkTestPage(self());
        }
    }
}
