/*
 * Static navigation helpers for the copywriting tool: each one builds a target fragment or dialog
 * and pushes or shows it from the calling UIFragment, whose requireNavigationFragment must
 * succeed. alertVipRequire chains into pushVipPage when the user accepts.
 */
package cn.prirenia.tools.copywriting;

import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.result.CWResultFragment2;
import cn.prirenia.tools.copywriting.viewdata.CWOrderItemData;
import cn.prirenia.tools.copywriting.viewdata.CWResultData;
import cn.prirenia.tools.copywriting.vip.CWVipFragment;
import cn.prirenia.uikit.fragment.UIFragment;

public class CWRouter {

    public static void pushVipPage(final UIFragment from) {
        final CWVipFragment payFragment = new CWVipFragment();
        from.requireNavigationFragment().pushFragment(payFragment,true);


    }

    /**
     * Shows a two-action dialog: the first action has no handler, and the second, drawn in the
     * accent colour, opens the VIP page from the same fragment.
     */
    public static void alertVipRequire(final UIFragment from, String hintMessage) {
        NPAlertDialog dialog = new NPAlertDialog(from.getContext());
        dialog.dialogTitle = "温馨提示";
        dialog.dialogMessage = hintMessage;
        dialog.addAction(new NPAlertDialog.Action("放弃", null));
        dialog.addAction(new NPAlertDialog.Action("立即开通", new NPAlertDialog.ActionHandler() {
            @Override
            public void onActionClick(NPAlertDialog.Action action) {
                pushVipPage(from);
            }
        }).setDestructiveStyle(R.color.ai_face_color_accent));
        dialog.show();
    }

    public static void gotoHelpPage(UIFragment from) {
        CWHelpFragment helpFragment = new CWHelpFragment();
        from.requireNavigationFragment().pushFragment(helpFragment,true);
    }

    /**
     * 结果页
     */
    public static void pushResultFragment2(final UIFragment from, CWOrderItemData itemData) {
        // Only the item's content and video path are carried over; itemData must not be null.
        CWResultData resultData = new CWResultData();
        resultData.contentText = itemData.content;
        resultData.videoPath = itemData.videoPath;

        CWResultFragment2 resultFragment = new CWResultFragment2();
        resultFragment.setArgResultData(resultData);
        from.requireNavigationFragment().pushFragment(resultFragment, true);
    }
}
