package cn.prirenia.common;

import static cn.prirenia.extract.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.auth.ui.page.ACLoginActivity;
import cn.prirenia.auth.ui.page.ACProfileEditFragment;
import cn.prirenia.auth.viewdata.ACAccountData;
import cn.prirenia.common.dialog.NPCountryPickerFragment;
import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.WeChatCallbackJobTest;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.standin.StandInServer;
import cn.prirenia.tools.ocr.OCRCropFragment;
import cn.prirenia.uikit.fragment.UINavigationFragment;
import cn.prirenia.uikit.tableview.NPTableViewCell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * S13 pickers and dialogs where the app opens them: the location picker (LocationFull.json) and
 * the input dialog on the profile page, the country picker on the login page, and the image
 * picker's camera on the OCR page (the test plays the camera). The waiting dialog and the alert
 * are run in PayJobTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerJobTest {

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
    public void profilePicksLocationAndTypesSchool() {
        MainActivity main = (MainActivity) AppHost.launchToMain();
        click(main, R.id.main_tab_mine);
        PayJobTest.oneKeyLoginFrom(main, R.id.db_mine_user_info_layout);
        click(main, R.id.settings_edit_info_cell);
        Fragment page = ((UINavigationFragment) main.getCurrentPage()).getTopChildFragment();
        assertTrue(page instanceof ACProfileEditFragment);
        NPTableViewCell username = page.requireView().findViewById(R.id.ac_profile_username_cell);
        WeChatCallbackJobTest.await(() -> username.getDetail() != null && !username.getDetail().isEmpty());

        // Province, city, area from the bundled tree.
        page.requireView().findViewById(R.id.ac_profile_location_cell).performClick();
        AppHost.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.dialog_location_recyclerView);
        for (String name : new String[]{"北京市", "北京市", "东城区"}) {
            tapRow(list, name);
        }
        picker.findViewById(R.id.comm_dialog_btn_complete).performClick();
        AppHost.idle();
        NPTableViewCell location = page.requireView().findViewById(R.id.ac_profile_location_cell);
        assertEquals("北京市 东城区", location.getDetail());

        page.requireView().findViewById(R.id.ac_profile_school_cell).performClick();
        AppHost.idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_et)).setText("第一中学");
        input.findViewById(R.id.comm_dialog_btn_complete).performClick();
        AppHost.idle();
        NPTableViewCell school = page.requireView().findViewById(R.id.ac_profile_school_cell);
        assertEquals("第一中学", school.getDetail());
    }

    @Test
    public void loginPagePicksCountry() {
        Activity main = AppHost.launchToMain();
        click(main, R.id.main_tab_mine);
        click(main, R.id.db_mine_user_info_layout);
        AppHost.pause(main);
        ACLoginActivity login = (ACLoginActivity) AppHost.follow();

        click(login, R.id.login_btn_country);
        UINavigationFragment nav = (UINavigationFragment) login.getSupportFragmentManager()
                .findFragmentById(R.id.wrapper_frame_layout);
        NPCountryPickerFragment picker = (NPCountryPickerFragment) nav.getTopChildFragment()
                .getChildFragmentManager().findFragmentByTag(NPCountryPickerFragment.class.getSimpleName());
        RecyclerView list = picker.getDialog().findViewById(R.id.country_picker_recycler_view);
        tapRow(list, "中国香港");

        assertTrue(texts(login.findViewById(R.id.login_btn_country)).contains("中国香港"));
    }

    @Test
    public void ocrCameraShotOpensCrop() throws IOException {
        ACAccountData account = new ACAccountData();
        account.token = "token-1";
        account.userId = "1";
        AccountManager.onLoginSuccess(account);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) AppHost.launchToMain();
        click(main, R.id.home_ocr_cell);
        UINavigationFragment tab = (UINavigationFragment) main.getCurrentPage();

        click(main, R.id.ocr_home_camera_btn);
        ShadowActivity.IntentForResult shot;
        do {
            shot = shadowOf(main).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(shot.intent.getAction()));

        // The camera writes the photo where the app asked (capture_temp.png) and returns OK.
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(main.getExternalCacheDir(), "capture_temp.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        AppHost.idle();

        assertTrue(tab.getTopChildFragment() instanceof OCRCropFragment);
    }

    /** Taps the list row showing the text, then lets the list lay out its next level. */
    private static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.performClick();
                AppHost.idleFor(500);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
