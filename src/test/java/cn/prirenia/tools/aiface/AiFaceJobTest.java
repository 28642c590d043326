package cn.prirenia.tools.aiface;

import static cn.prirenia.tools.ToolsSteps.ask;
import static cn.prirenia.tools.ToolsSteps.await;
import static cn.prirenia.tools.ToolsSteps.dialogShowing;
import static cn.prirenia.tools.ToolsSteps.ffmpeg;
import static cn.prirenia.tools.ToolsSteps.tap;
import static cn.prirenia.tools.ToolsSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.tools.aiface.template.AFImageUploadPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * T6 from the home tab: a VIP template refused for a face picked from the album and cropped, whose
 * dialog leads to the free tab; a free template's face video submitted and, after the user left the
 * app and came back, done in the task list;
 * saving it asks for VIP, whose page lists the products.
 */
@RunWith(RobolectricTestRunner.class)
public class AiFaceJobTest {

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
    public void makeFaceVideoFromFreeTemplate() throws Exception {
        String token = AppHost.logIn(mServer.getUrl(), "13900003333");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = AppHost.launchToMain();
        main.findViewById(R.id.home_ai_face_cell).performClick();
        AppHost.idle();

        // The notice, ticked so it won't show again.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.notice_dialog_done_btn) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        ((CheckBox) notice.findViewById(R.id.notice_check_box)).setChecked(true);
        notice.findViewById(R.id.notice_dialog_done_btn).performClick();

        // A VIP template of the 古风 tab, beside the free one: a face from the album, cropped by the
        // crop app, is uploaded, and the template is refused (202); "免费专区" leads to the free tab.
        ViewPager2 pager = main.findViewById(R.id.ai_face_templates_view_pager2);
        View tabs = main.findViewById(R.id.ai_face_templates_tab_layout);
        await(() -> withText(tabs, "古风") != null);
        tap(tabs, "古风");
        startTemplate(main, pager);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.face_picker_add_btn).performClick();
        AppHost.idle();
        tap(dialogShowing("相册选取"), "相册选取");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        ffmpeg("-f", "lavfi", "-i", "color=c=white:s=400x400", "-frames:v", "1", photo.getPath());
        ShadowActivity shadow = shadowOf(main);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        AppHost.idle();
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop app writes the cropped face where the output URI points (the app's external cache).
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo.toPath(), new File(main.getExternalCacheDir(), output.getLastPathSegment()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppHost.idle();
        picker.findViewById(R.id.face_picker_commit_btn).performClick();
        AppHost.idle();
        tap(dialogShowing("免费专区"), "免费专区");
        AppHost.idleFor(400);
        assertEquals(2, pager.getCurrentItem());

        // A free template, with the face kept from before.
        startTemplate(main, pager);
        ShadowDialog.getLatestDialog().findViewById(R.id.face_picker_commit_btn).performClick();
        AppHost.idle();

        // A free template is once a day: confirm, then the face goes up and the task is made.
        tap(dialogShowing("确定"), "确定");
        tap(dialogShowing("立即查看"), "立即查看");
        // The task list shows the task; the user leaves the app while it is made, then comes back.
        View content = main.getWindow().getDecorView();
        await(() -> withText(content, "处理中") != null || withText(content, "已完成") != null);
        AppHost.pause(main);
        await(() -> {
            try {
                return ask(mServer.getUrl() + "/Small/FaceChange/my_order_list?p=1&kan_token=" + token, null)
                        .contains("\"status\":\"2\"");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        AppHost.resume(main);
        await(() -> withText(content, "已完成") != null);
        tap(main.getWindow().getDecorView(), "已完成");

        // The result: saving it needs VIP, which leads to the VIP page and its products.
        await(() -> main.findViewById(R.id.result_save_btn) != null);
        main.findViewById(R.id.result_save_btn).performClick();
        tap(dialogShowing("立即开通"), "立即开通");
        await(() -> withText(main.getWindow().getDecorView(), "季卡") != null);
        assertNotNull(main.findViewById(R.id.vip_buy_btn));
    }

    /** Opens the first template of the pager's current page and starts it: the face picker shows. */
    private static void startTemplate(Activity main, ViewPager2 pager) {
        await(() -> templates(pager) != null && templates(pager).getChildCount() > 0);
        templates(pager).getChildAt(0).performClick();
        AppHost.idle();
        await(() -> main.findViewById(R.id.template_detail_start_btn) != null);
        // The user taps start a while after the page shows: by then its uploader has its credentials.
        Fragment detail = AppHost.top((MainActivity) main);
        await(() -> ReflectionHelpers.<AFImageUploadPresenter>getField(detail, "mUploadPresenter").isOssInit());
        main.findViewById(R.id.template_detail_start_btn).performClick();
        AppHost.idle();
    }

    /** The template grid of the pager's current page, or null before it shows. */
    private static RecyclerView templates(ViewPager2 pager) {
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(pager.getCurrentItem());
        return holder == null ? null : holder.itemView.findViewById(R.id.template_page_recycler_view);
    }
}
