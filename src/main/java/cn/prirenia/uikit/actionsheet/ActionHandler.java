package cn.prirenia.uikit.actionsheet;

/**
 * Called when an action of an ActionSheet is tapped, after the sheet is dismissed.
 */
public interface ActionHandler {
    void onActionClicked(ActionSheet actionSheet, ActionSheetAction action);
}
