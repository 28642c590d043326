package cn.prirenia.uikit.actionsheet;

/**
 * One button of an ActionSheet: a title, a style and the handler run when it is tapped (null
 * only dismisses the sheet).
 */
public class ActionSheetAction {
    public static final int STYLE_DEFAULT = 0;
    /**
     * Shown apart at the bottom of the sheet, in bold.
     */
    public static final int STYLE_CANCEL = 1;
    /**
     * Shown in red, for actions that delete or cannot be undone.
     */
    public static final int STYLE_DESTRUCTIVE = 2;

    private final int mStyle;
    private final String mTitle;
    private final ActionHandler mHandler;

    public ActionSheetAction(int style, String title, ActionHandler handler) {
        mStyle = style;
        mTitle = title;
        mHandler = handler;
    }

    public static ActionSheetAction cancelAction(String title, ActionHandler handler) {
        return new ActionSheetAction(STYLE_CANCEL, title, handler);
    }

    public static ActionSheetAction destructiveAction(String title, ActionHandler handler) {
        return new ActionSheetAction(STYLE_DESTRUCTIVE, title, handler);
    }

    int getStyle() {
        return mStyle;
    }

    String getTitle() {
        return mTitle;
    }

    ActionHandler getHandler() {
        return mHandler;
    }
}
