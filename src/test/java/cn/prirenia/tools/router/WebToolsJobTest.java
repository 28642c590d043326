package cn.prirenia.tools.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.prirenia.common.features.web.NPCommonWebFragment;
import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.uikit.fragment.UINavigationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * T12 from the home tab, logged in: each web tool opens the in-app web page on its tool page,
 * signed with the login token.
 */
@RunWith(RobolectricTestRunner.class)
public class WebToolsJobTest {

    private StandInServer mServer;

    @Before
    public void startServer() throws IOException {
        mServer = StandInServer.start(0);
        System.setProperty("prirenia.standin", mServer.getUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("prirenia.standin");
        mServer.stop();
    }

    @Test
    public void eachWebToolLoadsItsPageWithTheToken() throws IOException {
        String token = AppHost.logIn(mServer.getUrl(), "13900002222");
        MainActivity main = (MainActivity) AppHost.launchToMain();

        Object[][] tools = {
                {R.id.home_title_recommend_cell, "标题推荐", "/Small/TitleRecommendation/index"},
                {R.id.home_content_check_cell, "违禁词检测", "/Small/ContentCensor/index"},
                {R.id.home_rewrite_cell, "智能重写", "/ai_rewrite.html"},
        };
        for (Object[] tool : tools) {
            main.findViewById((int) tool[0]).performClick();
            AppHost.idle();
            NPCommonWebFragment page = (NPCommonWebFragment) ((UINavigationFragment) main.getCurrentPage()).getTopChildFragment();
            WebView web = page.requireView().findViewById(R.id.common_web_view);
            String url = shadowOf(web).getLastLoadedUrl();
            assertEquals(mServer.getUrl() + tool[2] + "?kan_token=" + token, url);
            assertTrue(get(url).contains("<h1>" + tool[1] + "</h1>"));
            main.onBackPressed();
            AppHost.idle();
        }
    }

    private static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
