package cn.prirenia.extract;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import cn.prirenia.common.data.UserDefaults;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
