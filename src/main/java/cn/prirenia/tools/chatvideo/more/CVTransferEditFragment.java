/*
 * Collects a payee name, an amount and an optional subtitle, checks the first two, then closes
 * itself and hands the values back to the previous page as a fragment result under the key
 * "transfer". The fields are bound in onViewCreated and read only on the send click; focus returns
 * to the name field each time the page appears.
 */
package cn.prirenia.tools.chatvideo.more;

import android.os.Bundle;
import android.view.View;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPEditText;

public class CVTransferEditFragment extends BaseFragment {

    private NPEditText mUsernameET;
    private NPEditText mAmountET;
    private NPEditText mSubtitleET;

    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_transfer_edit;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        mUsernameET = (NPEditText) root.findViewById(R.id.cv_username_et);
        mAmountET = (NPEditText) root.findViewById(R.id.cv_amount_et);
        mSubtitleET = (NPEditText) root.findViewById(R.id.cv_subtitle_et);

        root.findViewById(R.id.cv_send_transfer_btn)
                .setOnClickListener(this::onSendTransferClick);
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        mUsernameET.requestFocus();
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();

        // 隐藏键盘
        hideKeyboard();
    }

    /**
     * A blank name, a blank amount or an amount Double.parseDouble cannot read shows a toast and
     * returns without leaving the page; the unreadable case reuses the blank-amount message.
     */
    private void onSendTransferClick(View view) {
        if (StringUtils.isBlank(mUsernameET.getText())) {
            ToastUtils.toast("请输入收款方昵称");
            return;
        }
        if (StringUtils.isBlank(mAmountET.getText())) {
            ToastUtils.toast("请输入转账金额");
            return;
        }

        double amountValue;
        try {
            amountValue = Double.parseDouble(mAmountET.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.toast("请输入转账金额");
            return;
        }

        // 先返回上个Fragment
        requireNavigationFragment().popFragment(true);

        String username = mUsernameET.getText().toString();
        // Formats to two decimals with a yuan sign, so an input of 12.5 becomes ¥12.50 and 3
        // becomes ¥3.00.
        String amount = StringUtils.format("¥%.2f", amountValue);
        // null is the fallback passed for the subtitle, so the result may hold a null string under
        // "subtitle".
        String subtitle = NPEditText.getTextOrElse(mSubtitleET, null);

        // 通过FragmentResult将数据返回上个页面
        Bundle result = new Bundle();
        result.putString("username", username);
        result.putString("amount", amount);
        result.putString("subtitle", subtitle);
        // Set after the pop through the parent manager, so the listener registered for "transfer"
        // on the previous page receives it once that page is started.
        getParentFragmentManager().setFragmentResult("transfer", result);
    }
}
