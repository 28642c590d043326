package cn.prirenia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.uikit.tableview.NPTableViewCell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A13 from the Mine tab's "edit profile" cell: a new avatar (the camera and crop apps played by
 * the test) is uploaded, every field is filled through its editor, and Save stores them on the
 * stand-in; the Mine tab then shows the new nickname, and the page opened again shows the region.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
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
    public void editAndSaveProfile() throws IOException {
        Activity main = AppHost.launchToMain();
        AppHost.click(main, R.id.main_tab_mine);
        AccountSteps.signIn(main, mServer, "13455556666");
        AppHost.click(main, R.id.settings_edit_info_cell);
        AccountSteps.await(() -> mServer.nickname("13455556666").equals(detail(main, R.id.ac_profile_username_cell)));

        // Avatar: shot with the camera, then cropped, then uploaded.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.click(main, R.id.ac_profile_avatar_cell);
        AccountSteps.tapText(ShadowDialog.getLatestDialog(), "拍摄");
        appAnswers(main, "capture_temp.png", Color.RED);
        appAnswers(main, "crop_temp.png", Color.BLUE);
        AccountSteps.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        input(main, R.id.ac_profile_username_cell, "新昵称");
        AppHost.click(main, R.id.ac_profile_gender_cell);
        AccountSteps.tapText(ShadowDialog.getLatestDialog(), "女");
        AppHost.click(main, R.id.ac_profile_birthday_cell);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        input(main, R.id.ac_profile_school_cell, "某某大学");
        AppHost.click(main, R.id.ac_profile_location_cell);
        Dialog location = ShadowDialog.getLatestDialog();
        pickFirstRow(location); // province
        pickFirstRow(location); // city
        location.findViewById(R.id.comm_dialog_btn_complete).performClick();
        String region = detail(main, R.id.ac_profile_location_cell);
        input(main, R.id.ac_profile_address_cell, "某路1号");
        input(main, R.id.ac_profile_phone_cell, "13455550000");
        input(main, R.id.ac_profile_introduction_cell, "你好");

        AccountSteps.navigationBar(main, "保存").getRightButton().performClick();
        AccountSteps.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        String profile = AccountSteps.get(mServer, "/Small/SmallComment/get_user_info?kan_token=" + NPAccountManager.token());
        assertTrue(profile, profile.contains("\"sex\":\"2\"") && profile.contains("\"content\":\"你好\"")
                && profile.contains("\"avatar\":\"" + mServer.getUrl() + "/uploads/"));
        // The bar's 返回 leads back to the Mine tab.
        AppCompatButton back = AccountSteps.navigationBar(main, "保存").getBackButton();
        assertEquals("返回", back.getText().toString());
        back.performClick();
        AccountSteps.await(() -> "新昵称".equals(AccountSteps.username(main)));
        assertEquals("新昵称", mServer.nickname("13455556666"));

        // Opened again, the page shows the region that was saved.
        AppHost.click(main, R.id.settings_edit_info_cell);
        AccountSteps.await(() -> "新昵称".equals(detail(main, R.id.ac_profile_username_cell)));
        assertEquals(region, detail(main, R.id.ac_profile_location_cell));
    }

    private static String detail(Activity main, int cellId) {
        NPTableViewCell cell = main.findViewById(cellId);
        return cell == null ? null : cell.getDetail();
    }

    /** Types into the cell's input dialog and confirms it. */
    private static void input(Activity main, int cellId, String text) {
        AppHost.click(main, cellId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_et)).setText(text);
        dialog.findViewById(R.id.comm_dialog_btn_complete).performClick();
        AppHost.idle();
        assertEquals(text, detail(main, cellId));
    }

    private static void pickFirstRow(Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.dialog_location_recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        AppHost.idle();
    }

    /**
     * Plays the camera or crop app the page started: it writes an image where it was asked to
     * (the app's external cache) and answers OK.
     */
    private static void appAnswers(Activity main, String file, int color) throws IOException {
        ShadowActivity shadow = shadowOf(main);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(main.getExternalCacheDir(), file))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(started, Activity.RESULT_OK, new Intent());
        AppHost.idle();
    }
}
