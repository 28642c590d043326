/*
 * A tab page with one send button. It opens CVHongBaoEditFragment and forwards the returned title
 * to the OnSendHongBaoListener.
 */
package cn.prirenia.tools.chatvideo.more;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;

public class CVInputHongBaoFragment extends BaseFragment {
    private OnSendHongBaoListener mOnSendHongBaoListener;

    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_input_hongbao;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cv_send_hongbao_btn).setOnClickListener(this::onSendClick);
    }

    public void setOnSendHongBaoListener(OnSendHongBaoListener listener) {
        mOnSendHongBaoListener = listener;
    }

    private void onSendClick(View view) {
        CVHongBaoEditFragment fragment = new CVHongBaoEditFragment();
        // The listener is registered on the grandparent fragment's parent manager, with the
        // grandparent as lifecycle owner. The key "hongbao" must match what the edit fragment
        // sets, and a later registration for the same key replaces this one.
        Fragment parentFragment = getParentFragment().getParentFragment();
        parentFragment.getParentFragmentManager().setFragmentResultListener("hongbao",
                parentFragment,
                (requestKey, result) -> {
                    String title = result.getString("title");
                    // With no listener set, the returned title is dropped.
                    if (mOnSendHongBaoListener != null) {
                        mOnSendHongBaoListener.onSendHongBao(title);
                    }
                }
        );
        requireNavigationFragment().pushFragment(fragment, true);
    }

    public interface OnSendHongBaoListener {
        void onSendHongBao(String title);
    }
}
