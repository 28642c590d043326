/*
 * Copies plain text to the system clipboard and reports the outcome with a toast; doCopy uses the
 * global Application instance as its context.
 */
package cn.prirenia.common.data;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.prirenia.common.base.NPApplicationBase;
import cn.prirenia.uikit.utils.ToastUtils;

public class NPPasteBoard {
    public static void doCopy(String content) {
        copyToPasteBoard(NPApplicationBase.getInstance(), content);
    }

    public static void copyToPasteBoard(Context context, String content) {
        // A null context, e.g. doCopy before the Application's onCreate, returns silently without
        // a toast.
        if (context == null) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            ToastUtils.toast("复制失败！无法访问剪贴板");
            return;
        }

        // The label only describes the clip; pasting reads the text.
        ClipData clip = ClipData.newPlainText("PrireNia_Share_Copy", content);
        try {
            manager.setPrimaryClip(clip);
            ToastUtils.toast("已复制到剪贴板");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toast("复制失败");
        }
    }
}
