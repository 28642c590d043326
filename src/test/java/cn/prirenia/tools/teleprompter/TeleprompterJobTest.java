package cn.prirenia.tools.teleprompter;

import static cn.prirenia.tools.ToolsSteps.ask;
import static cn.prirenia.tools.ToolsSteps.await;
import static cn.prirenia.tools.ToolsSteps.dialogShowing;
import static cn.prirenia.tools.ToolsSteps.tap;
import static cn.prirenia.tools.ToolsSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.tools.teleprompter.page.board.TPBoardActivity;
import cn.prirenia.tools.teleprompter.page.pip.TPPipActivity;
import cn.prirenia.tools.teleprompter.page.pip.TPPipFloatButton;
import cn.prirenia.tools.teleprompter.page.recording.TPRecordingActivity2;

import com.alibaba.idst.nui.NativeNui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * T5 from the home tab: the script list (add, edit, delete); the prompter board, which follows
 * the speech the recogniser hears; recording with beauty and a filter; the floating board; the VIP
 * page, whose order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class TeleprompterJobTest {

    private static final String SCRIPT = "大家好欢迎来到直播间今天给大家介绍一款新产品";

    private StandInServer mServer;
    private String mToken;

    @Before
    public void startServer() throws IOException {
        mServer = StandInServer.start(0);
        System.setProperty("prirenia.standin", mServer.getUrl());
        mToken = AppHost.logIn(mServer.getUrl(), "13900002222");
    }

    @After
    public void stopServer() {
        System.clearProperty("prirenia.standin");
        mServer.stop();
    }

    @Test
    public void addEditAndDeleteScripts() throws IOException {
        Activity main = openScripts();

        main.findViewById(R.id.tp_script_add_btn).performClick();
        AppHost.idle();
        type(main, R.id.tp_script_edit_title_et, "开场白");
        type(main, R.id.tp_script_edit_content_et, "大家好");
        tap(main.getWindow().getDecorView(), "保存");
        await(() -> main.findViewById(R.id.tp_script_edit_title_et) == null
                && withText(main.getWindow().getDecorView(), "开场白") != null);

        tap(main.getWindow().getDecorView(), "开场白");
        type(main, R.id.tp_script_edit_content_et, SCRIPT);
        tap(main.getWindow().getDecorView(), "保存");
        await(() -> main.findViewById(R.id.tp_script_edit_title_et) == null
                && withText(main.getWindow().getDecorView(), SCRIPT) != null);
        assertTrue(scripts().contains(SCRIPT));

        row(main, 1).findViewById(R.id.tp_script_cell_delete_btn).performClick();
        tap(dialogShowing("确定要删除该台本吗"), "确定");
        await(() -> withText(main.getWindow().getDecorView(), "开场白") == null);
        assertFalse(scripts().contains("开场白"));
    }

    @Test
    public void boardFollowsSpeech() throws IOException {
        saveScript();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = openScripts();
        await(() -> main.findViewById(R.id.tp_script_edit_title_et) == null
                && withText(main.getWindow().getDecorView(), "开场白") != null);

        row(main, 1).findViewById(R.id.tp_script_cell_board_btn).performClick();
        Activity board = AppHost.follow();
        assertTrue(board instanceof TPBoardActivity);
        TextView text = (TextView) ((ViewGroup) board.findViewById(R.id.tp_board_content_et)).getChildAt(0);
        assertEquals(SCRIPT, text.getText().toString());
        assertEquals(-1f, text.getScaleX(), 0f);
        board.findViewById(R.id.tp_board_flip_btn).performClick();
        assertEquals(1f, text.getScaleX(), 0f);

        // Speech-following is on: play starts the recogniser, and what it hears turns red.
        View play = board.findViewById(R.id.tp_board_play_btn);
        BooleanSupplier started = () -> {
            if (play.getVisibility() == View.VISIBLE) {
                play.performClick();
            }
            AppHost.idleFor(300);
            return play.getVisibility() == View.GONE;
        };
        await(started);
        NativeNui.GetInstance().hear("大家好 欢迎 来到 直播间");
        await(() -> spokenEnd(text) >= "大家好欢迎来到直播".length());
        assertTrue(spokenEnd(text) < SCRIPT.length() - 1);

        // A tap on the text stops following; play starts it again, and the rest is followed to
        // the script's last character.
        text.performClick();
        await(() -> {
            AppHost.idleFor(100);
            return play.getVisibility() == View.VISIBLE;
        });
        await(started);
        NativeNui.GetInstance().hear("今天 给 大家 介绍 一款 新产品");
        await(() -> spokenEnd(text) == SCRIPT.length());
    }

    @Test
    public void recordWithBeautyAndFilter() throws IOException {
        saveScript();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = openScripts();
        await(() -> main.findViewById(R.id.tp_script_edit_title_et) == null
                && withText(main.getWindow().getDecorView(), "开场白") != null);

        // The script's use is granted (a free use) before the camera page opens.
        row(main, 1).findViewById(R.id.tp_script_cell_recording_btn).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity camera = AppHost.follow();
        assertTrue(camera instanceof TPRecordingActivity2);
        // Nothing set yet: the board is black at 0.2 alpha over the camera.
        assertEquals(0x33000000, ((CardView) camera.findViewById(R.id.tp_recording_board_card))
                .getCardBackgroundColor().getDefaultColor());

        // The speed dragged to the middle of its slider is still there when the settings reopen.
        camera.findViewById(R.id.tp_recording_setting_btn).performClick();
        drag(dialogShowing("关闭").findViewById(R.id.tp_setting_speed_slider), 0.5f);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        camera.findViewById(R.id.tp_recording_setting_btn).performClick();
        View speed = dialogShowing("关闭").findViewById(R.id.tp_setting_speed_slider);
        assertEquals("50%", ((TextView) speed.findViewById(R.id.tp_slider_value_tv)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        camera.findViewById(R.id.tp_recording_beauty_btn).performClick();
        Dialog beauty = ShadowDialog.getLatestDialog();
        ((SeekBar) beauty.findViewById(R.id.sb_beauty_white)).setProgress(35);
        assertEquals("35", ((TextView) beauty.findViewById(R.id.tv_beauty_white_value)).getText().toString());
        beauty.dismiss();
        camera.findViewById(R.id.tp_recording_filter_btn).performClick();
        tap(dialogShowing("清新"), "清新");
        ShadowDialog.getLatestDialog().dismiss();

        // Record about a second, then stop: the video is saved to the album.
        View record = camera.findViewById(R.id.tp_recording_button);
        record.performClick();
        await(record::isSelected);
        AppHost.idleFor(1000);
        record.performClick();
        dialogShowing("视频已保存至相册");
        File[] videos = new File(NPFileManager.galleryPath()).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);
    }

    @Test
    public void floatingBoardOverOtherApps() throws IOException {
        saveScript();
        Activity main = openScripts();
        await(() -> main.findViewById(R.id.tp_script_edit_title_et) == null
                && withText(main.getWindow().getDecorView(), "开场白") != null);
        row(main, 1).findViewById(R.id.tp_script_cell_pip_btn).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity pip = AppHost.follow();
        assertTrue(pip instanceof TPPipActivity);

        // Start asks for the overlay permission first; once the user allows it the board floats
        // and the user is sent home.
        pip.findViewById(R.id.tp_pip_start_btn).performClick();
        ShadowActivity shadow = shadowOf(pip);
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(settings, Activity.RESULT_OK, null);
        AppHost.idle();
        assertTrue(shadow.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        View board = floating(pip, R.id.tp_pip_close_btn);
        assertEquals(SCRIPT, ((TextView) ((ViewGroup) board.findViewById(R.id.tp_pip_content_text_view)).getChildAt(0))
                .getText().toString());

        // Minimise to the button and back, then close: the page comes back.
        board.findViewById(R.id.tp_pip_minimize_btn).performClick();
        AppHost.idle();
        assertNull(floating(pip, R.id.tp_pip_close_btn));
        windows(pip).stream().filter(v -> v instanceof TPPipFloatButton).findFirst().get().performClick();
        AppHost.idle();
        floating(pip, R.id.tp_pip_close_btn).findViewById(R.id.tp_pip_close_btn).performClick();
        AppHost.idle();
        assertNull(floating(pip, R.id.tp_pip_close_btn));
        assertEquals("prirenia.intent.action.tppip", shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void vipOrderStaysUnpaid() {
        Activity main = openScripts();
        main.findViewById(R.id.tp_script_vip_layout).performClick();
        AppHost.idle();
        await(() -> withText(main.getWindow().getDecorView(), "季卡") != null);
        assertEquals("暂未购买会员", ((TextView) main.findViewById(R.id.tp_vip_info_tv)).getText().toString());
        tap(main.getWindow().getDecorView(), "季卡");
        main.findViewById(R.id.tp_vip_buy_btn).performClick();
        AppHost.idle();
        // The balance (0.00) is the method the picker offers first; the server refuses it.
        dialogShowing("68.00").findViewById(R.id.pay_dialog_commit_btn).performClick();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂未购买会员", ((TextView) main.findViewById(R.id.tp_vip_info_tv)).getText().toString());
    }

    /** Drags the slider's thumb to the fraction of its track, as a finger does. */
    private static void drag(View slider, float fraction) {
        SeekBar bar = slider.findViewById(R.id.tp_slider_seekbar);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        AppHost.idle();
    }

    /** The floating window (added to the window manager) holding the view id, or null. */
    private static View floating(Activity activity, int id) {
        for (View view : windows(activity)) {
            if (view.findViewById(id) != null) return view;
        }
        return null;
    }

    private static List<View> windows(Activity activity) {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(WindowManager.class))).getViews();
    }

    /** A script the user wrote earlier. */
    private void saveScript() throws IOException {
        ask(mServer.getUrl() + "/Small/Teleprompter/teleprompter_edit", "kan_token=" + mToken
                + "&title=" + URLEncoder.encode("开场白", StandardCharsets.UTF_8)
                + "&content=" + URLEncoder.encode(SCRIPT, StandardCharsets.UTF_8));
    }

    private Activity openScripts() {
        Activity main = AppHost.launchToMain();
        main.findViewById(R.id.home_teleprompter_cell).performClick();
        AppHost.idle();
        // The tutorial script is always the first row.
        await(() -> rows(main).getAdapter() != null && rows(main).getAdapter().getItemCount() > 0
                && rows(main).getChildCount() > 0);
        return main;
    }

    private static RecyclerView rows(Activity main) {
        return main.findViewById(R.id.tp_script_recycler_view);
    }

    private static View row(Activity main, int position) {
        return rows(main).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int spokenEnd(TextView text) {
        if (!(text.getText() instanceof Spanned)) return -1;
        Spanned spanned = (Spanned) text.getText();
        for (ForegroundColorSpan span : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == Color.RED) return spanned.getSpanEnd(span);
        }
        return -1;
    }

    private String scripts() throws IOException {
        return ask(mServer.getUrl() + "/Small/Teleprompter/teleprompter_list?page=1&kan_token=" + mToken, null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        AppHost.idle();
    }
}
