package cn.prirenia.extract;

import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.auth.router.ACRouter;
import cn.prirenia.auth.ui.page.ACIntegralFragment;
import cn.prirenia.auth.ui.page.ACIntegralRecordsFragment;
import cn.prirenia.auth.ui.page.ACMemberFragment;
import cn.prirenia.auth.ui.page.ACProfileEditFragment;
import cn.prirenia.common.base.NPApplicationBase;
import cn.prirenia.common.data.NPNotificationName;
import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.features.upgrade.NPUpgradeManager;
import cn.prirenia.common.libs.umeng.NPUMManager;
import cn.prirenia.common.libs.wechat.WXManager;
import cn.prirenia.common.network.NPApiService;
import cn.prirenia.tools.aiface.template.AFTemplatesFragment;
import cn.prirenia.tools.aiface.vip.AFVipFragment;
import cn.prirenia.tools.copywriting.home2.CWHomeFragment2;
import cn.prirenia.tools.ocr.OCRHomeFragment;
import cn.prirenia.tools.router.NPToolsRouter;
import cn.prirenia.tools.smartsubtitles.SBOrderFragment;
import cn.prirenia.tools.smartsubtitles.SBUploadFragment;
import cn.prirenia.tools.teleprompter.page.script.TPScriptFragment;
import cn.prirenia.tools.teleprompter.page.vip.TPVipFragment;
import cn.prirenia.tools.triptych.templates.TCTemplatesFragment;
import cn.prirenia.tools.videotranslate.ui.home.VTAnchorPickerFragment;
import cn.prirenia.tools.videotranslate.ui.home.VTBgmPickerFragment;
import cn.prirenia.tools.watermark.v2.WMHomeFragment;
import cn.prirenia.uikit.kvo.INotificationObserver;
import cn.prirenia.uikit.kvo.NotificationCenter;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.qcloud.tim.uikit.TUIKit;

import java.util.Map;

/**
 * 文案提取 App
 * <p>
 * Sets up what the pages read from the start. The SDKs that collect device data start only once
 * the privacy policy is agreed.
 */
public class ExtractApplication extends NPApplicationBase implements INotificationObserver {

    @Override
    public void onCreate() {
        super.onCreate();

        UserDefaults.getInstance(this);
        ResUtils.setup(this);
        ToastUtils.setup(this);
        NPSdkConfig.setup(new ExtractSdkConfig());

        // Restores the saved login.
        AccountManager.getInstance().setup();

        NPApiService.setup(this, NPSdkConfig.appSource().name);
        NPUpgradeManager.getInstance().setup(NPSdkConfig.config().upgradeUrl());
        WXManager.setup(this, NPSdkConfig.wx_app_id());
        NPUMManager.preInit(this);
        TUIKit.init(this);

        if (UserDefaults.isAgreePrivacy()) {
            setupAfterPrivacyAgreed();
        } else {
            // UserDefaults posts this once, when the privacy dialog is agreed.
            NotificationCenter.register(this, NPNotificationName.NOTIFICATION_AGREE_REQUIRE_PRIVACY);
        }
    }

    @Override
    public void onReceiveNotification(String name, Object object) {
        if (NPNotificationName.NOTIFICATION_AGREE_REQUIRE_PRIVACY.equals(name)) {
            setupAfterPrivacyAgreed();
        }
    }

    private void setupAfterPrivacyAgreed() {
        // The device id taken before consent is a random one; now the real one may be used.
        NPApiService.getOption().setDeviceId(this);
        NPUMManager.setup(this);
        ARouter.init(this);
        // The pages that links open by route path (NPRouterExt.getFragmentPage), added by path
        // with ARouter's defaults; each call takes one route group.
        ARouter.getInstance().addRouteGroup(atlas -> {
            route(atlas, NPToolsRouter.Path.COPY_WRITING, CWHomeFragment2.class);
            route(atlas, NPToolsRouter.Path.OCR, OCRHomeFragment.class);
            route(atlas, NPToolsRouter.Path.SMART_SUBTITLES, SBUploadFragment.class);
            route(atlas, NPToolsRouter.Path.DELETE_WATERMARK, WMHomeFragment.class);
            route(atlas, NPToolsRouter.Path.TELEPROMPTER, TPScriptFragment.class);
            route(atlas, NPToolsRouter.Path.TELEPROMPTER_VIP, TPVipFragment.class);
            route(atlas, NPToolsRouter.Path.AI_FACE, AFTemplatesFragment.class);
            route(atlas, NPToolsRouter.Path.AI_FACE_VIP, AFVipFragment.class);
            route(atlas, NPToolsRouter.Path.TRIPTYCH_COVER, TCTemplatesFragment.class);
        });
        ARouter.getInstance().addRouteGroup(atlas -> {
            route(atlas, ACRouter.Path.POINTS, ACIntegralFragment.class);
            route(atlas, ACRouter.Path.POINTS_DETAIL, ACIntegralRecordsFragment.class);
            route(atlas, ACRouter.Path.PROFILE_EDIT, ACProfileEditFragment.class);
        });
        ARouter.getInstance().addRouteGroup(atlas -> {
            route(atlas, "/mine/myOrders", SBOrderFragment.class);
            route(atlas, "/mine/vip", ACMemberFragment.class);
        });
        // The video translate page's pickers (VTHomeFragment pushes them for a result).
        ARouter.getInstance().addRouteGroup(atlas -> {
            route(atlas, "/dubbing/vt_anchor_picker", VTAnchorPickerFragment.class);
            route(atlas, "/dubbing/bgmPicker", VTBgmPickerFragment.class);
        });
    }

    private static void route(Map<String, RouteMeta> atlas, String path, Class<?> page) {
        atlas.put(path, RouteMeta.build(RouteType.FRAGMENT, page, path, path.split("/")[1], -1, Integer.MIN_VALUE));
    }
}
