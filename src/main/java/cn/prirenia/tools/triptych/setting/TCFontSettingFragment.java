/*
 * Shows the font choices in a five-column grid and turns a tap into a Typeface for the listener.
 * When the page appears and the adapter holds fewer than two items, it asks TCFontManager for the
 * font config, flags each font whose file already exists and hands the list to the adapter. A tap
 * on the default item reports Typeface.DEFAULT, and a tap on a present font loads it from the
 * external cache directory. Any other font is first downloaded there behind a waiting dialog.
 */
package cn.prirenia.tools.triptych.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPWaitingDialog;
import cn.prirenia.tools.R;
import cn.prirenia.tools.triptych.data.TCFontData;
import cn.prirenia.tools.triptych.data.TCFontManager;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;
import cn.prirenia.uikit.utils.ToastUtils;

public class TCFontSettingFragment extends BaseFragment implements NPRecyclerView2.AdapterDelegate2 {

    private final TCFontAdapter mFontAdapter = new TCFontAdapter();

    /**
     * Created in onViewCreated, so onItemSelected, which shows and dismisses it, relies on the
     * view having been created first.
     */
    private NPWaitingDialog mWaitingDialog;

    private OnFontSettingListener mOnFontSettingListener;

    public void setOnFontSettingListener(OnFontSettingListener listener) {
        mOnFontSettingListener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.tc_fragment_style_font;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rv = view.findViewById(R.id.tc_setting_font_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(mFontAdapter);
        mFontAdapter.setAdapterDelegate2(this);

        mWaitingDialog = new NPWaitingDialog(getContext());
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        // The config is pulled only while the adapter has fewer than two items, so once a list is
        // in place, later appearances skip the request.
        if (mFontAdapter.getItemCount() < 2) {
            TCFontManager.pullFontConfig(getContext(), fontData -> {
                // A config that arrives after the page has been detached is dropped; the page
                // pulls it again when it next appears.
                if (fontData != null && getContext() != null) {
                    if (fontData.fontList != null) {
                        for (TCFontData.TCFontItemData data : fontData.fontList) {
                            // Marks which fonts already have a file on disk so that selecting them
                            // skips the download.
                            data.exits = TCFontManager.isFontExits(requireContext(), data.fileName);
                        }
                    }
                    mFontAdapter.setFontList(fontData.fontList);
                }
            });
        }
    }

    /**
     * The download target and the load source both come from this path, so a file saved by
     * downloadFont is read back from the same place. Needs an attached context.
     */
    private String getFontDir() {
        return getContext().getExternalCacheDir().getPath();
    }

    private void notifyFontUpdate(Typeface typeface) {
        if (mOnFontSettingListener != null) {
            mOnFontSettingListener.onFontUpdate(typeface);
        }
    }

    @Override
    public void onItemSelected(View view, final int pos) {
        TCFontData.TCFontItemData itemData = mFontAdapter.getItemData(pos);
        if (itemData.isDefault()) {
            notifyFontUpdate(Typeface.DEFAULT);
        } else if (itemData.exits) {
            notifyFontUpdate(TCFontManager.getTypeface(getFontDir() + "/" + itemData.fileName));
        } else {
            mWaitingDialog.setMessage("正在下载字体...");
            mWaitingDialog.show();

            // pos and itemData are captured, so the callback updates and loads the item that was
            // tapped. The result is handled on the UI thread because it touches the dialog, the
            // adapter and the toast.
            TCFontManager.downloadFont(getFontDir() + "/" + itemData.fileName, itemData.fileUrl, success -> runOnUiThread(() -> {
                mWaitingDialog.dismiss();

                if (success) {
                    // Flags the item as present, so the next tap on it loads the file instead of
                    // downloading it again.
                    mFontAdapter.updateItemExits(true, pos);
                    notifyFontUpdate(TCFontManager.getTypeface(getFontDir() + "/" + itemData.fileName));
                }
                ToastUtils.toast(success ? "字体下载成功" : "字体下载失败");
            }));
        }
    }


    public interface OnFontSettingListener {
        void onFontUpdate(Typeface typeface);
    }

}
