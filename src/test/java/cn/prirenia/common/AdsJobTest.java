package cn.prirenia.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.auth.viewdata.ACAccountData;
import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.tools.ocr.OCRHomeFragment;
import cn.prirenia.uikit.fragment.UINavigationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * S15 as the app reaches it: opening the OCR tool from the home tab plays a rewarded video (ad SDK
 * stand-in); the user watches it and closes it, back on the OCR page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {

    @Test
    public void ocrEntryPlaysRewardedVideo() {
        ACAccountData account = new ACAccountData();
        account.token = "token-1";
        account.userId = "1";
        AccountManager.onLoginSuccess(account);
        MainActivity main = (MainActivity) AppHost.launchToMain();
        Dialog before = ShadowDialog.getLatestDialog();

        main.findViewById(R.id.home_ocr_cell).performClick();
        AppHost.idle();
        UINavigationFragment tab = (UINavigationFragment) main.getCurrentPage();
        assertTrue(tab.getTopChildFragment() instanceof OCRHomeFragment);

        Dialog video = ShadowDialog.getLatestDialog();
        assertNotSame(before, video);
        assertTrue(video.isShowing());
        AppHost.idleFor(3000);

        ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0).performClick();
        AppHost.idle();
        assertFalse(video.isShowing());
        assertTrue(tab.getTopChildFragment() instanceof OCRHomeFragment);
    }
}
