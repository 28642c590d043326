/*
 * Navigation helpers for the auth pages. Login is opened as an Activity from the application
 * context. The other pages are created as new fragments and pushed onto the calling fragment's
 * navigation container. Path holds the route strings this module handles.
 */
package cn.prirenia.auth.router;

import android.content.Context;
import android.content.Intent;

import cn.prirenia.auth.ui.page.ACAccountSecurityFragment;
import cn.prirenia.auth.ui.page.ACLoginActivity;
import cn.prirenia.auth.ui.page.ACModifyPasswordFragment;
import cn.prirenia.auth.ui.page.ACModifyPhoneFragment;
import cn.prirenia.auth.ui.page.ACProfileEditFragment;
import cn.prirenia.auth.ui.page.ACRegisterFragment;
import cn.prirenia.auth.ui.page.ACSetupPasswordFragment;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.base.NPApplicationBase;

public class ACRouter {

    public static class Path {
        public static final String AUTHORIZE = "/account/authorize";
        public static final String POINTS = "/account/points";
        public static final String POINTS_DETAIL = "/account/points/detail";
        public static final String PROFILE_EDIT = "/account/profile/edit";

        /**
         * Returns a new array on each call, in an order that differs from the order of the
         * declarations above.
         */
        public static String[] getPathList() {
            return new String[]{POINTS, POINTS_DETAIL, AUTHORIZE, PROFILE_EDIT};
        }
    }

    /**
     * The application context is not an Activity, and Android refuses startActivity from such a
     * context unless FLAG_ACTIVITY_NEW_TASK is set.
     */
    public static void goToLogin() {
        Context context = NPApplicationBase.getInstance();
        Intent intent = new Intent(context, ACLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Each of the six goto methods builds a new fragment instance, so calling one twice stacks two
     * pages. All six pass true to pushFragment.
     */
    public static void gotoRegisterPage(BaseFragment fragment) {
        ACRegisterFragment tFragment = new ACRegisterFragment();
        fragment.requireNavigationFragment().pushFragment(tFragment, true);
    }

    public static void gotoProfileEditPage(BaseFragment fragment) {
        ACProfileEditFragment tFragment = new ACProfileEditFragment();
        fragment.requireNavigationFragment().pushFragment(tFragment, true);
    }

    public static void gotoAccountSecurityPage(BaseFragment fragment) {
        ACAccountSecurityFragment tFragment = new ACAccountSecurityFragment();
        fragment.requireNavigationFragment().pushFragment(tFragment, true);
    }

    public static void gotoModifyPhonePage(BaseFragment fragment) {
        ACModifyPhoneFragment tFragment = new ACModifyPhoneFragment();
        fragment.requireNavigationFragment().pushFragment(tFragment, true);
    }

    public static void gotoModifyPasswordPage(BaseFragment fragment) {
        ACModifyPasswordFragment tFragment = new ACModifyPasswordFragment();
        fragment.requireNavigationFragment().pushFragment(tFragment, true);
    }

    public static void gotoSetupPasswordPage(BaseFragment fragment) {
        ACSetupPasswordFragment tFragment = new ACSetupPasswordFragment();
        fragment.requireNavigationFragment().pushFragment(tFragment, true);
    }
}
