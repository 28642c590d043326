/*
 * Shows the account's point balance and a list of point tasks, and lets the user cash points out.
 * Each time the view appears it attaches to ACIntegralPresenter and asks for fresh info. The
 * presenter answers through onGetIntegralInfo, which stores the info, fills the balance text and
 * feeds the task adapter. The exchange button works only from that stored info, and confirming its
 * dialog sends commitExchange. onExchangeSuccess reloads the info once the success alert is
 * dismissed, and the right navigation button opens the records page.
 */
package cn.prirenia.auth.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.auth.R;
import cn.prirenia.auth.viewdata.ACIntegralInfo;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.SeparatorItemDecoration;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NavigationBar;

public class ACIntegralFragment extends BaseFragment implements ACIntegralPresenter.ACIntegralViewProtocol {

    private TextView mIntegralAmountTV;

    private ACIntegralInfo mIntegralInfo;
    private ACIntegralTaskAdapter mTaskAdapter;
    private ACIntegralPresenter mPresenter;

    /**
     * Copy of the last received totalPoints, compared with exchangeMin in onExchangeClick; it
     * stays 0 until the first response.
     */
    private long mTotalPoints = 0;

    @Override
    protected int layoutId() {
        return R.layout.ac_fragment_integral;
    }

    @Override
    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);
        navigationBar.setRightButtonOnClickListener(this::onRightClick);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIntegralAmountTV = view.findViewById(R.id.ac_integral_amount_tv);
        view.findViewById(R.id.ac_integral_exchange_btn)
                .setOnClickListener(this::onExchangeClick);

        RecyclerView recyclerView = view.findViewById(R.id.ac_integral_task_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        recyclerView.addItemDecoration(new SeparatorItemDecoration());
        mTaskAdapter = new ACIntegralTaskAdapter();
        recyclerView.setAdapter(mTaskAdapter);

        // Created once per view. It is attached only in onViewAppeared, so no callback reaches the
        // fragment before it is visible.
        mPresenter = new ACIntegralPresenter(getActivity());
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        // Attach before requesting so the response finds a view to call. The info is reloaded on
        // every appearance, including when coming back from the records page.
        mPresenter.attachView(this);

        mPresenter.getIntegralInfo();
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        // Once detached, the presenter's hasAttachedView checks drop responses that arrive while
        // the page is hidden.
        mPresenter.detachView();
    }

    private void onRightClick(View v) {
        ACIntegralRecordsFragment fragment = new ACIntegralRecordsFragment();
        requireNavigationFragment().pushFragment(fragment, true);
    }

    private void onExchangeClick(View v) {
        // The info is null until the first response, so taps before it arrives are ignored.
        if (mIntegralInfo == null) {
            return;
        }

        int amount = 0;
        // The amount is whole units only: with 250 points and rate 100, 250 / 100 truncates to 2.
        // A zero rate leaves amount at 0, which leads to the shortfall alert below.
        int exchangeRate = Math.abs(mIntegralInfo.exchangeRate);
        if (exchangeRate > 0) {
            amount = (int) (mIntegralInfo.totalPoints / exchangeRate);
        }

        // Both the minimum and at least one whole unit are needed. With 350 points, min 300 and
        // rate 500, amount is 0, so the shortfall alert shows even though the minimum is met.
        if (mTotalPoints >= mIntegralInfo.exchangeMin && amount > 0) {
            String msg = StringUtils.format("当前积分可兑换 %d元，是否兑现", amount);

            NPAlertDialog dialog = new NPAlertDialog(getContext());
            dialog.dialogTitle = "积分兑现";
            dialog.dialogMessage = msg;
            dialog.addAction(new NPAlertDialog.Action("取消", null));
            // Only this confirm action sends the exchange request; the cancel action has no
            // handler.
            NPAlertDialog.Action okAction = new NPAlertDialog.Action("确定",
                    action -> mPresenter.commitExchange());
            okAction.setDestructiveStyle();
            dialog.addAction(okAction);
            dialog.show();
        } else {
            String msg = StringUtils.format("积分不足 %d，无法进行兑现", mIntegralInfo.exchangeMin);
            NPAlertDialog.alert(getContext(), "温馨提示", msg, null);
        }
    }

    @Override
    public void onGetIntegralInfo(ACIntegralInfo integralInfo) {
        mIntegralInfo = integralInfo;
        mTotalPoints = integralInfo.totalPoints;

        mIntegralAmountTV.setText(String.valueOf(integralInfo.totalPoints));

        mTaskAdapter.setup(integralInfo);
    }

    @Override
    public void onExchangeSuccess() {
        String alertMsg = "兑换金额已打入钱包余额，请注意查收.";
        // The reload runs from the alert's handler, so the balance refreshes after the user
        // dismisses it.
        NPAlertDialog.alert(getContext(), "积分兑现成功", alertMsg, (action) -> {
            mPresenter.getIntegralInfo();
        });
    }
}
