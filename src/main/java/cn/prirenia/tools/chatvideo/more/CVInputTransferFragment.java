/*
 * Shows a send button relabelled for transfers. Tapping it registers a result listener under the
 * key "transfer" and pushes an edit screen. When a result arrives, its username, amount and
 * subtitle strings go to the OnTransferListener, if one is set.
 */
package cn.prirenia.tools.chatvideo.more;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.widget.NPTextView;

public class CVInputTransferFragment extends BaseFragment {

    public interface OnTransferListener {
        void onAddTransfer(String username, String amount, String subtitle);
    }

    private OnTransferListener mOnTransferListener;

    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_input_hongbao;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NPTextView btn = view.findViewById(R.id.cv_send_hongbao_btn);
        btn.setText("发起转账");
        btn.setOnClickListener(this::onSendClick);
    }

    public void setOnTransferListener(OnTransferListener onTransferListener) {
        this.mOnTransferListener = onTransferListener;
    }

    private void onSendClick(View view) {
        CVTransferEditFragment fragment = new CVTransferEditFragment();

        // Needs two levels of parent fragment. The listener is registered on the grandparent's
        // parent manager, with the grandparent as lifecycle owner, so the edit screen has to send
        // its "transfer" result on that same manager.
        Fragment blankFragment = getParentFragment().getParentFragment();
        FragmentManager manager = blankFragment.getParentFragmentManager();

        // Registering again for "transfer" replaces the earlier listener, so repeated taps do not
        // stack callbacks.
        manager.setFragmentResultListener("transfer", blankFragment, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // Bundle.getString gives null for a missing key, so any of the three values may
                // arrive as null.
                String username = result.getString("username");
                String amount = result.getString("amount");
                String subtitle = result.getString("subtitle");
                if (mOnTransferListener != null) {
                    mOnTransferListener.onAddTransfer(username, amount, subtitle);
                }
            }
        });

        // Pushed only after the listener is registered, so the result cannot arrive before
        // something is listening.
        requireNavigationFragment().pushFragment(fragment, true);

    }
}
