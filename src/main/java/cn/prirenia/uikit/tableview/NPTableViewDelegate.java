/*
 * Receives clicks on a table row, with the clicked view and its IndexPath.
 */
package cn.prirenia.uikit.tableview;

import android.view.View;

import cn.prirenia.uikit.recyclerview.IndexPath;

public interface NPTableViewDelegate {

    void onTableViewCellClick(View view, IndexPath indexPath);

}
