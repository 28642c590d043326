package cn.prirenia.extract;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import cn.prirenia.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start (README): launches the app from its launcher activity, as a user does on a first
 * launch, and saves a PNG of each screen it shows under target/screens/: the privacy dialog, then
 * the main screen with each of its three tabs.
 * Run it with: mvn -B test -Dtest=AppStart
 * (Its name keeps it out of the plain test run; the tests cover the same path.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws IOException {
        // The stand-in server (stubs/) starts here, before the app, which is pointed at it.
        StandInServer server = StandInServer.start(0);
        System.setProperty("prirenia.standin", server.getUrl());

        Activity splash = AppHost.launch();
        save(splash, "1-privacy");

        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_dialog_btn_agree).performClick();
        Activity main = AppHost.follow();
        AppHost.idleFor(500);
        save(main, "2-home");

        main.findViewById(R.id.main_tab_record).performClick();
        AppHost.idleFor(500);
        save(main, "3-record");

        main.findViewById(R.id.main_tab_mine).performClick();
        AppHost.idleFor(500);
        save(main, "4-mine");

        System.clearProperty("prirenia.standin");
        server.stop();
    }

    /**
     * Draws the activity's window, and a dialog showing over it, as the screen shows them.
     */
    private static void save(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);

        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f,
                    (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }

        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
