package cn.prirenia.tools.copywriting;

import static cn.prirenia.tools.ToolsSteps.clipboard;
import static cn.prirenia.tools.ToolsSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.tools.copywriting.home.CWHomeFragment;
import cn.prirenia.tools.copywriting.home2.CWHomeFragment2;
import cn.prirenia.tools.copywriting.home2.CWHomeInputFragmentAlbum;
import cn.prirenia.tools.copywriting.home2.CWHomeInputFragmentAudio;
import cn.prirenia.tools.copywriting.result.CWResultFragment2;
import cn.prirenia.tools.copywriting.vip.CWVipFragment;
import cn.prirenia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * T1 from the home tab against the stand-in server: a video link becomes an extraction task that
 * turns done in the task list; its result page is edited and copied. A task made elsewhere while
 * the user is away from the app is listed when the user comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CopywritingJobTest {
    private static final String LINK = "看看这个视频 https://v.share.example/video/7301 复制打开";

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
    public void linkBecomesDoneTaskWhoseTextIsEditedAndCopied() {
        AppHost.logIn(mServer.getUrl(), "13700000001");
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.home_copywriting_cell).performClick();
        AppHost.idle();
        Fragment home = AppHost.top(main);
        assertTrue(home instanceof CWHomeFragment2);

        ((EditText) find(home, R.id.cw_home_input_link_et)).setText(LINK);
        find(home, R.id.cw_extract_audio_btn).performClick();

        RecyclerView orders = (RecyclerView) find(home, R.id.cw_order_recycler_view);
        await(() -> orders.getChildCount() == 1
                && "成功".contentEquals(((TextView) orders.getChildAt(0).findViewById(R.id.cw_order_status_tv)).getText()));
        String title = ((TextView) orders.getChildAt(0).findViewById(R.id.cw_order_title_tv)).getText().toString();
        assertTrue(title, title.contains("v.share.example 的分享 7301"));

        orders.getChildAt(0).performClick();
        AppHost.idle();
        Fragment result = AppHost.top(main);
        assertTrue(result instanceof CWResultFragment2);
        EditText content = (EditText) find(result, R.id.cw_result_content_edit);
        assertTrue(content.getText().toString().startsWith("语音文案：v.share.example 的分享 7301"));
        content.append("（已校对）");
        find(result, R.id.cw_bottom_copy_btn).performClick();
        assertEquals(content.getText().toString(), clipboard());
    }

    @Test
    public void albumVideoAndAudioFileBecomeDoneTasks() throws Exception {
        String token = AppHost.logIn(mServer.getUrl(), "13700000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.home_copywriting_cell).performClick();
        AppHost.idle();
        Fragment home = AppHost.top(main);
        ViewGroup tabs = (ViewGroup) find(home, R.id.cw_input_tab_layout);
        RecyclerView orders = (RecyclerView) find(home, R.id.cw_order_recycler_view);

        // Album tab, picture extraction: the picker is answered with a clip whose frame shows text.
        tabs.getChildAt(1).performClick();
        AppHost.idleFor(100);
        awaitUploader(child(home, CWHomeInputFragmentAlbum.class));
        find(child(home, CWHomeInputFragmentAlbum.class), R.id.cw_extract_frame_btn).performClick();
        answerPicker(main, videoShowing("PRIRENIA 2026"));
        await(() -> done(orders, 1));
        assertTrue(title(orders, 0), title(orders, 0).contains("PRIRENIA 2026"));

        // Audio tab: a recording whose title tag the stand-in reads back.
        tabs.getChildAt(2).performClick();
        AppHost.idleFor(100);
        awaitUploader(child(home, CWHomeInputFragmentAudio.class));
        find(child(home, CWHomeInputFragmentAudio.class), R.id.cw_extract_audio_btn).performClick();
        answerPicker(main, wav("会议录音"));
        await(() -> done(orders, 2));
        assertTrue(title(orders, 0), title(orders, 0).startsWith("语音文案：会议录音"));

        // The user leaves the app a while, in which a task is made for the account elsewhere;
        // back in the app, the list shows it.
        AppHost.pause(main);
        AppHost.idleFor(10_000);
        addTask(token);
        AppHost.resume(main);
        await(() -> orders.getAdapter().getItemCount() == 3);
    }

    @Test
    public void firstHomeListsLinkTaskThenQuotaLeadsToUnpaidVipPurchase() throws IOException {
        String token = AppHost.logIn(mServer.getUrl(), "13700000003");
        addTask(token);
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.home_copywriting1_cell).performClick();
        AppHost.idle();
        Fragment home = AppHost.top(main);
        assertTrue(home instanceof CWHomeFragment);
        RecyclerView orders = (RecyclerView) find(home, R.id.cw_order_recycler_view);

        // The list shows the task; the user leaves the app a while, in which a second is made for
        // the account elsewhere; back in the app, the list shows it too.
        await(() -> orders.getAdapter().getItemCount() == 1);
        AppHost.pause(main);
        AppHost.idleFor(10_000);
        addTask(token);
        AppHost.resume(main);
        await(() -> orders.getAdapter().getItemCount() == 2);

        // The day's third free extraction is listed with the two before it.
        ((EditText) find(home, R.id.cw_home_edit_text)).setText(LINK);
        find(home, R.id.cw_home_start_btn).performClick();
        await(() -> orders.getAdapter().getItemCount() == 3 && "成功".contentEquals(
                ((TextView) orders.getChildAt(0).findViewById(R.id.cw_order_status_tv)).getText()));

        // The fourth needs VIP: the prompt opens the VIP page, whose payment stays unpaid.
        ((EditText) find(home, R.id.cw_home_edit_text)).setText(LINK);
        find(home, R.id.cw_home_start_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_li_action) != null
                && hasAction(ShadowDialog.getLatestDialog(), "立即开通"));
        tapAction(ShadowDialog.getLatestDialog(), "立即开通");
        Fragment vip = AppHost.top(main);
        assertTrue(vip instanceof CWVipFragment);
        RecyclerView products = (RecyclerView) find(vip, R.id.vip_product_recycler_view);
        TextView vipInfo = (TextView) find(vip, R.id.vip_info_tv);
        await(() -> products.getChildCount() == 3 && "暂未购买会员".contentEquals(vipInfo.getText()));
        products.getChildAt(0).performClick();
        find(vip, R.id.vip_buy_btn).performClick();
        AppHost.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_commit_btn).performClick();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂未购买会员", vipInfo.getText().toString());
    }

    /** A link extraction made through the stand-in's task endpoint, as the pages make them. */
    private void addTask(String token) throws IOException {
        String form = "kan_token=" + token + "&title=t&duration=2&method=1&video_copy_extraction=0&token=t&video_url="
                + URLEncoder.encode(mServer.getUrl() + "/standin/wm/video.mp4?k=seed", StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(mServer.getUrl() + "/Small/TextExtraction/video_extraction").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
        conn.getInputStream().close();
    }

    private static boolean hasAction(Dialog dialog, String title) {
        ViewGroup actions = dialog.findViewById(R.id.alert_dialog_li_action);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (title.contentEquals(((TextView) actions.getChildAt(i)).getText())) return true;
        }
        return false;
    }

    private static void tapAction(Dialog dialog, String title) {
        ViewGroup actions = dialog.findViewById(R.id.alert_dialog_li_action);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (title.contentEquals(((TextView) actions.getChildAt(i)).getText())) {
                actions.getChildAt(i).performClick();
                AppHost.idle();
                return;
            }
        }
        fail("no action " + title);
    }

    /** The system picker's part: answers the app's pick with a file Uri. */
    /** A user picks seconds after the page appears: by then its OSS uploader has its credentials. */
    private static void awaitUploader(Fragment input) {
        Object uploader = ReflectionHelpers.getField(ReflectionHelpers.getField(input, "mUploadPresenter"), "mVideoUploader");
        await(() -> ReflectionHelpers.<Boolean>callInstanceMethod(uploader, "isInit"));
    }

    private static void answerPicker(Activity activity, File file) {
        AppHost.idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppHost.idle();
    }

    /** A one-second clip of a still picture with the text, made by ffmpeg. */
    private static File videoShowing(String text) throws Exception {
        BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 360);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 56));
        g.drawString(text, 60, 200);
        g.dispose();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File png = new File(dir, "frame.png");
        ImageIO.write(image, "png", png);
        File video = new File(dir, "clip.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-loop", "1", "-i", png.getPath(), "-t", "1",
                "-r", "5", "-pix_fmt", "yuv420p", video.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return video;
    }

    /** One second of silence as 8 kHz mono WAV, with a RIFF INFO title. */
    private static File wav(String title) throws IOException {
        byte[] name = (title + "\0").getBytes(StandardCharsets.UTF_8);
        int nameSize = name.length + (name.length & 1);
        int listSize = 4 + 8 + nameSize;
        int samples = 8000;
        ByteBuffer b = ByteBuffer.allocate(12 + 24 + 8 + listSize + 8 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("LIST".getBytes()).putInt(listSize).put("INFO".getBytes()).put("INAM".getBytes()).putInt(name.length).put(name);
        if ((name.length & 1) == 1) b.put((byte) 0);
        b.put("data".getBytes()).putInt(samples * 2);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recording.wav");
        Files.write(file.toPath(), b.array());
        return file;
    }

    private static boolean done(RecyclerView orders, int count) {
        if (orders.getChildCount() != count) return false;
        for (int i = 0; i < count; i++) {
            if (!"成功".contentEquals(((TextView) orders.getChildAt(i).findViewById(R.id.cw_order_status_tv)).getText())) {
                return false;
            }
        }
        return true;
    }

    private static String title(RecyclerView orders, int row) {
        return ((TextView) orders.getChildAt(row).findViewById(R.id.cw_order_title_tv)).getText().toString();
    }

    /** The page of the type among the fragment's children (the tab pages). */
    private static Fragment child(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment found = child(f, type);
            if (found != null) return found;
        }
        return null;
    }

    /** Lets the main looper run the stand-in's replies and the page's timers (the list re-polls every 10 s). */
    private static void await(BooleanSupplier condition) {
        AppHost.await(condition, 20, 200);
    }
}
