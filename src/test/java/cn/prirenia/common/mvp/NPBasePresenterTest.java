package cn.prirenia.common.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.prirenia.common.model.NPBaseReq;
import cn.prirenia.common.model.NPBaseResponse;
import cn.prirenia.common.network.NPApiService;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * NPBasePresenter over a real HTTP call, through the Retrofit that NPApiService builds (with
 * NPGsonConverterFactory), against a local server answering the {code,msg,data} envelope.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPBasePresenterTest {

    public static class Profile {
        public String user_nicename;
    }

    interface Api {
        @GET("/profile")
        Call<NPBaseResponse<Profile>> profile();
    }

    static class ProfilePresenter extends NPBasePresenter<RecordingView> {
        Object data;
        boolean succeeded;

        ProfilePresenter() {
            super(null);
        }

        void load(String host) {
            sendRequest(NPApiService.build(host).create(Api.class).profile(), false, sREQUEST_CODE_1);
        }

        @Override
        protected <T> void onRequestSuccess(int requestCode, T object) {
            succeeded = true;
            data = object;
        }
    }

    static class RecordingView implements NPBaseView {
        Integer failedCode;
        String failedMessage;
        boolean authFailed;

        /**
         * Takes every failure but 400 itself, which it leaves to the token-expired path.
         */
        @Override
        public boolean onRequestFailed(int requestCode, int errCode, String message) {
            failedCode = errCode;
            failedMessage = message;
            return errCode != 400;
        }

        @Override
        public boolean onAuthFailed(int requestCode) {
            authFailed = true;
            return true;
        }
    }

    public static class PageReq extends NPBaseReq {
        public int p = 1;
        public double price = 2.5;
    }

    private HttpServer server;
    private String body;
    private String host;
    private final ProfilePresenter presenter = new ProfilePresenter();
    private final RecordingView view = new RecordingView();

    @Before
    public void setUp() throws Exception {
        NPApiService.getOption().setUserAgent("test/1.0").setVersionCode(1).setDeviceId("device");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/profile", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        presenter.attachView(view);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void request(String json) throws InterruptedException {
        body = json;
        presenter.load(host);
        // Off a device Retrofit answers on OkHttp's thread; on a device it posts to the main
        // looper, which is run here too.
        for (int i = 0; i < 250 && !presenter.succeeded && view.failedCode == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void code200ReachesSuccessWithTheModel() throws Exception {
        request("{\"code\":200,\"msg\":\"ok\",\"data\":{\"user_nicename\":\"Lin\"}}");

        assertTrue(presenter.succeeded);
        assertEquals("Lin", ((Profile) presenter.data).user_nicename);
        assertNull(view.failedCode);
    }

    @Test
    public void otherCodeReachesFailedWithItsMessage() throws Exception {
        // data of another shape than the model, as a server sends with an error.
        request("{\"code\":202,\"msg\":\"请先开通会员\",\"data\":[]}");

        assertEquals(Integer.valueOf(202), view.failedCode);
        assertEquals("请先开通会员", view.failedMessage);
        assertTrue(!presenter.succeeded && !view.authFailed);
    }

    @Test
    public void code400ReachesTokenExpired() throws Exception {
        request("{\"code\":400,\"msg\":\"\",\"data\":\"\"}");

        assertEquals(Integer.valueOf(400), view.failedCode);
        assertTrue(view.authFailed);
    }

    @Test
    public void unreadableBodyFailsAsBadData() throws Exception {
        request("<html>gateway</html>");

        assertEquals(Integer.valueOf(-10), view.failedCode);
        assertTrue(!presenter.succeeded);
    }

    @Test
    public void requestFieldsKeepWholeNumbers() {
        Map<String, Object> map = new PageReq().getFiledMap2();

        assertEquals("1", String.valueOf(map.get("p")));
        assertEquals("2.5", String.valueOf(map.get("price")));
    }
}
