package cn.prirenia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.prirenia.extract.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The user's steps that the tool job tests share: tap what shows a text, answer a dialog, wait
 * for the stand-in's replies, make a media file with ffmpeg and ask the stand-in directly.
 */
public final class ToolsSteps {

    private ToolsSteps() {
    }

    /** The view that shows the text, or its nearest clickable parent; null when none shows it. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found.isClickable() || !group.isClickable() ? found : group;
                }
            }
        }
        return null;
    }

    /** The view showing the text in the dialog (as above); null when there is no dialog. */
    public static View withText(Dialog dialog, String text) {
        return dialog == null ? null : withText(dialog.getWindow().getDecorView(), text);
    }

    /** The view with that id in the fragment's view. */
    public static View find(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    /** The text the app put on the clipboard. */
    public static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Taps the view showing the text under the root (which must show it). */
    public static void tap(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        AppHost.idle();
    }

    /** Waits for the latest dialog to show the text, and returns its root view. */
    public static View dialogShowing(String text) {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Lets the main looper (and its clock) run while the stand-in answers on other threads. */
    public static void await(BooleanSupplier condition) {
        AppHost.await(condition, 20, 20);
    }

    public static void ffmpeg(String... args) throws IOException, InterruptedException {
        String[] cmd = new String[args.length + 4];
        cmd[0] = "ffmpeg";
        cmd[1] = "-y";
        cmd[2] = "-loglevel";
        cmd[3] = "error";
        System.arraycopy(args, 0, cmd, 4, args.length);
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    /** The stand-in's answer to a GET (query in the path) or, with a form, a POST. */
    public static String ask(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
