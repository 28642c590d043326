/*
 * Static navigation entry points for the tools module. Each method builds one tool's fragment,
 * sets any fields or arguments it needs, and pushes it onto the navigation fragment reached from
 * the calling fragment. Three methods instead open web pages through NPRouterExt. Several entries
 * first call NPAccountManager.ensureLogin(true) and return without navigating when it reports
 * false. Path holds route strings, and getPathList hands out a subset of them.
 */
package cn.prirenia.tools.router;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.features.pay.NPPayProductType;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.tools.chatvideo.edit.CVEditFragment;
import cn.prirenia.tools.copywriting.home.CWHomeFragment;
import cn.prirenia.tools.copywriting.home2.CWHomeFragment2;
import cn.prirenia.tools.copywriting.vip.CWVipFragment;
import cn.prirenia.tools.md5.MD5Fragment;
import cn.prirenia.tools.ocr.OCRHomeFragment;
import cn.prirenia.tools.ocr.OCRResultData;
import cn.prirenia.tools.ocr.OCRResultFragment;
import cn.prirenia.tools.ocr.OCRResultFragment2;
import cn.prirenia.tools.smartsubtitles.SBUploadFragment;
import cn.prirenia.tools.teleprompter.page.edit.TPScriptEditFragment;
import cn.prirenia.tools.teleprompter.page.script.TPScriptFragment;
import cn.prirenia.tools.teleprompter.page.vip.TPVipFragment;
import cn.prirenia.tools.triptych.templates.TCTemplatesFragment;
import cn.prirenia.tools.videoremover.home.VRHomeFragment;
import cn.prirenia.tools.videoremover.vip.VRVipFragment;
import cn.prirenia.tools.videotranslate.ui.home.VTHomeFragment;
import cn.prirenia.tools.watermark.v2.WMHomeFragment;
import cn.prirenia.uikit.fragment.UIFragment;

public class NPToolsRouter {

    /**
     * Route strings; the navigation methods below do not use them, and only getPathList returns
     * them.
     */
    public static class Path {
        public static final String SMART_SUBTITLES = "/tools/smartSubtitles";
        public static final String DELETE_WATERMARK = "/tools/delete_watermark";
        public static final String COPY_WRITING = "/tools/copywriting";
        public static final String TELEPROMPTER = "/tools/teleprompter";
        public static final String AI_FACE = "/tools/aiface/templates";
        public static final String AI_FACE_VIP = "/tools/aiface/vip";
        public static final String OCR = "/tools/ocr";
        public static final String TELEPROMPTER_VIP = "/tools/teleprompter/vip";
        public static final String TRIPTYCH_COVER = "/tools/triptychCover";

        /**
         * Builds a new array on each call, so a caller may change it without affecting others. It
         * holds eight of the nine constants and leaves out TELEPROMPTER_VIP, in the order
         * copywriting, OCR, smart subtitles, watermark, teleprompter, the two AI face routes, and
         * triptych cover.
         */
        public static String[] getPathList() {
            return new String[]{COPY_WRITING, OCR, SMART_SUBTITLES, DELETE_WATERMARK, TELEPROMPTER, AI_FACE, AI_FACE_VIP, TRIPTYCH_COVER};
        }
    }

    /**
     * 打开「上传字幕」页面
     */
    public static void openUploadSubtitles(BaseFragment from) {
        SBUploadFragment fragment = new SBUploadFragment();
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    /**
     * 打开 「去水印」 首页
     */
    public static void gotoDewateringPage(BaseFragment from) {
        // Delegates with ads enabled, so callers that don't choose get the same page as
        // gotoDewateringPage(from, true).
        gotoDewateringPage(from, true);
    }

    public static void gotoDewateringPage(BaseFragment from, boolean adEnable) {
        WMHomeFragment fragment = new WMHomeFragment();
        // The flag is set on the fragment instance before the push, so it is already in place when
        // the page's lifecycle starts.
        fragment.adEnable = adEnable;
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    /**
     * 打开 「提词器」 首页
     */
    public static void gotoTeleprompterPage(BaseFragment from) {
        TPScriptFragment fragment = new TPScriptFragment();
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    /**
     * 打开 「提词器」 vip 页
     */
    public static void gotoTeleprompterVipPage(BaseFragment from) {
        // When ensureLogin returns false the method ends without pushing anything; the same guard
        // recurs in the copywriting, OCR home, chat video and web-page entries.
        if (!NPAccountManager.ensureLogin(true)) {
            return;
        }
        TPVipFragment fragment = new TPVipFragment();
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    /**
     * 打开 「提词器」 「新建文稿」 页面
     */
    public static void gotoAddScriptPage(BaseFragment from, String initScriptContent) {
        TPScriptEditFragment fragment = new TPScriptEditFragment();
        // The initial script text is handed to the fragment before the push; a null value is
        // passed on unchanged to setArgScriptContent.
        fragment.setArgScriptContent(initScriptContent);
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    /**
     * 打开 「智能文案」 第一版
     */
    public static void gotoCopyWritingPage1(BaseFragment from) {
        // Opens CWHomeFragment; gotoCopyWritingPage below opens CWHomeFragment2 behind the same
        // login check.
        if (!NPAccountManager.ensureLogin(true)) {
            return;
        }
        CWHomeFragment fragment = new CWHomeFragment();
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    /**
     * 打开 「智能文案」页面
     */
    public static void gotoCopyWritingPage(BaseFragment from) {
        if (!NPAccountManager.ensureLogin(true)) {
            return;
        }
        CWHomeFragment2 fragment = new CWHomeFragment2();
        from.requireNavigationFragment().pushFragment(fragment, true);
    }


    /**
     * 打开 智能文本 VIP 页面
     */
    public static void gotoCopyWritingVipPage(BaseFragment from) {
        if (!NPAccountManager.ensureLogin(true)) {
            return;
        }
        CWVipFragment fragment = new CWVipFragment();
        from.requireNavigationFragment().pushFragment(fragment, true);
    }


    public static void gotoOcrHomePage(BaseFragment from) {
        if (!NPAccountManager.ensureLogin(true)) {
            return;
        }
        OCRHomeFragment fragment = new OCRHomeFragment();
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    /**
     * Both OCR result entries take the same OCRResultData argument and differ only in which result
     * fragment class they push.
     */
    public static void gotoOcrResultPage(BaseFragment from, OCRResultData data) {
        OCRResultFragment fragment = new OCRResultFragment();
        fragment.setArgResultData(data);
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    public static void gotoOcrResultPage2(BaseFragment from, OCRResultData data) {
        OCRResultFragment2 fragment = new OCRResultFragment2();
        fragment.setArgResultData(data);
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    /**
     * Takes UIFragment rather than BaseFragment, as do the methods below; both types supply
     * requireNavigationFragment.
     */
    public static void gotoTriptychTemplatesPage(UIFragment from) {
        TCTemplatesFragment fragment = new TCTemplatesFragment();
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    public static void gotoChatVideoPage(UIFragment from) {
        if (!NPAccountManager.ensureLogin(true)) {
            return;
        }
        CVEditFragment fragment = new CVEditFragment();
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    /**
     * Login is checked before the URL is built, so the current account token is read at call time
     * and appended as the query value. The page opens in a web container titled for title
     * recommendation.
     */
    public static void gotoTitleRecommendPage(UIFragment from) {
        if (!NPAccountManager.ensureLogin(true)) {
            return;
        }
        String url = "https://www.tools.example/Small/TitleRecommendation/index?kan_token=" + NPAccountManager.token();
        NPRouterExt.pushWebPage(from, "标题推荐", url);
    }

    public static void gotoContentCheckPage(UIFragment from) {
        if (!NPAccountManager.ensureLogin(true)) {
            return;
        }
        // Same pattern as the title page on another path, titled for prohibited-word detection.
        String url = "https://tools.example/Small/ContentCensor/index?kan_token=" + NPAccountManager.token();
        NPRouterExt.pushWebPage(from, "违禁词检测", url);
    }


    public static void gotoRewritePage(UIFragment from) {
        if (!NPAccountManager.ensureLogin(true)) {
            return;
        }
        // Same pattern again, titled for smart rewriting.
        String url = "https://m.tools.example/ai_rewrite.html?kan_token=" + NPAccountManager.token();
        NPRouterExt.pushWebPage(from, "智能重写", url);
    }

    /**
     * Pushed with no login check, like the video remover and translate entries below.
     */
    public static void gotoVideoMD5(UIFragment from) {
        MD5Fragment fragment = new MD5Fragment();
        from.requireNavigationFragment().pushFragment(fragment, true);
    }


    public static void gotoVideoRemoverPage(UIFragment from) {
        VRHomeFragment fragment = new VRHomeFragment();
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    public static void gotoVideoRemoverVipPage(UIFragment from) {
        VRVipFragment fragment = new VRVipFragment();
        // The same VRVipFragment class serves both video remover and video translate, and
        // productType, set before the push, is what tells the two purchase pages apart here.
        fragment.productType = NPPayProductType.VIDEO_REMOVER;
        from.requireNavigationFragment().pushFragment(fragment, true);

    }

    public static void gotoVideoTranslatePage(UIFragment from) {
        VTHomeFragment fragment = new VTHomeFragment();
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

    public static void gotoVideoTranslateVipPage(UIFragment from) {
        VRVipFragment fragment = new VRVipFragment();
        // Same VIP fragment as gotoVideoRemoverVipPage, with VIDEO_TRANSLATE as the product type.
        // Neither of these VIP entries checks login, unlike the teleprompter and copywriting VIP
        // pages.
        fragment.productType = NPPayProductType.VIDEO_TRANSLATE;
        from.requireNavigationFragment().pushFragment(fragment, true);
    }

}
