package cn.prirenia.extract;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import cn.prirenia.auth.data.AccountManager;
import cn.prirenia.auth.model.ACLoginRes;
import cn.prirenia.auth.viewdata.ACAccountData;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.uikit.fragment.UIFragment;
import cn.prirenia.uikit.fragment.UINavigationFragment;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part: starts the launcher activity that the manifest names, the way a launcher
 * does, and starts each activity the app asks for in turn.
 */
public final class AppHost {

    private static final Map<Activity, ActivityController<? extends Activity>> sControllers = new WeakHashMap<>();

    private AppHost() {
    }

    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The device has a gallery app that crops images.
        ComponentName cropApp = new ComponentName("com.android.gallery3d", "com.android.gallery3d.CropActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropApp);
        IntentFilter crop = IntentFilter.create("com.android.camera.action.CROP", "image/*");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropApp, crop);
        return start(intent);
    }

    /**
     * Starts the next activity the app asked for, or returns null when it asked for none.
     */
    public static Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /**
     * A later launch (privacy agreed before): the splash counts down to the main screen.
     */
    public static Activity launchToMain() {
        UserDefaults.setAgreePrivacy(true);
        launch();
        idleFor(1000);
        return follow();
    }

    /**
     * A saved login, as one made earlier by the account pages: the stand-in's one-key login (a
     * token that is a phone number logs in that phone) is asked directly and its answer saved as
     * the app saves a login. Returns the account's token.
     */
    public static String logIn(String standinUrl, String phone) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(standinUrl + "/Client/Index/one_phone_login").openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(("token=" + phone).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                ACLoginRes res = new Gson().fromJson(JsonParser.parseReader(in).getAsJsonObject().get("data"), ACLoginRes.class);
                AccountManager.onLoginSuccess(ACAccountData.wrapFrom(res.data));
                return res.data.kan_token;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens a link as the system does: starts the activity whose intent filter takes it.
     */
    public static Activity open(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, target.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(intent);
    }

    /**
     * Starts the next service the app asked for (created, then given its start command), or
     * returns null when it asked for none.
     */
    public static Service followService() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
            return Robolectric.buildService(cls, next).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The host moves an activity it started to the background (pause) and back (resume), as when
     * another activity covers it and then finishes.
     */
    public static void pause(Activity activity) {
        sControllers.get(activity).pause();
    }

    public static void resume(Activity activity) {
        sControllers.get(activity).resume();
        idle();
    }

    /**
     * The host destroys the activity and starts it again from its saved state, as on a rotation.
     * Returns the new activity.
     */
    public static Activity recreate(Activity activity) {
        ActivityController<? extends Activity> controller = sControllers.remove(activity);
        controller.recreate();
        sControllers.put(controller.get(), controller);
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the main looper run what the stand-in answers on other threads: sleeps sleepMillis a
     * turn, then runs the looper (moving its clock on by stepMillis, or not at all when 0), until
     * the condition holds or 15 s have passed.
     */
    public static void await(BooleanSupplier condition, long sleepMillis, long stepMillis) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (stepMillis == 0) {
                idle();
            } else {
                idleFor(stepMillis);
            }
        }
    }

    /** Taps the view with that id, as the user does. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The first VideoView in the view's tree; null when there is none. */
    public static VideoView findVideoView(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                VideoView found = findVideoView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page on top of the main screen's current tab. */
    public static UIFragment top(MainActivity main) {
        return ((UINavigationFragment) main.getCurrentPage()).getTopChildFragment();
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            sControllers.put(activity, controller);
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
