package cn.prirenia.uikit.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class UIClipboard {

    /**
     * The text of the first item on the clipboard, or null when the clipboard is empty.
     */
    public static String getString(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }
}
