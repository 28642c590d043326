/*
 * A bottom-sheet dialog that shows an amount, loads the account balance and lets the user pick a
 * payment method. The amount travels as a fragment argument: setArgAmount writes it and onCreate
 * reads it. A balance presenter is created with each view, asked for the balance on every resume
 * while logged in, and detached when the view is destroyed. Confirming dismisses the dialog and
 * posts the chosen method's rawValue in a result Bundle, which getPayMethodFrom decodes.
 */
package cn.prirenia.common.features.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.R;
import cn.prirenia.common.base.BaseBottomSheetDialogFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.features.account.NPBalancePresenter;
import cn.prirenia.common.util.PriceUtils;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.graphics.IndicatorView;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;

public class NPPayMethodPickerDialogFragment extends BaseBottomSheetDialogFragment implements NPBalancePresenter.NPBalanceView {

    private static final String ARG_AMOUNT = "AMOUNT";

    /**
     * Stays 0 if setArgAmount was never called before onCreate.
     */
    private double mAmount = 0;

    private IndicatorView mLoadingView;
    /**
     * The adapter is created with the fragment rather than with the view, so onGetBalance and
     * onCommitClick always have one to use.
     */
    private final NPPayMethodAdapter mPayMethodAdapter = new NPPayMethodAdapter();

    private NPBalancePresenter mBalancePresenter;

    public void setArgAmount(double amount) {
        FragmentUtils.setArg(this, ARG_AMOUNT, amount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAmount = FragmentUtils.getDoubleArg(this, ARG_AMOUNT, mAmount);
    }

    @Override
    protected int layoutId() {
        return R.layout.common_dialog_pay_method_picker;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoadingView = view.findViewById(R.id.common_indicator_view);

        TextView amountTextView = view.findViewById(R.id.pay_dialog_amount_tv);
        amountTextView.setText(PriceUtils.formatPrice(mAmount, 2));

        view.findViewById(R.id.pay_dialog_close_btn).setOnClickListener(this::onCloseClick);
        view.findViewById(R.id.pay_dialog_commit_btn).setOnClickListener(this::onCommitClick);

        RecyclerView recyclerView = view.findViewById(R.id.pay_dialog_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        recyclerView.setAdapter(mPayMethodAdapter);

        mBalancePresenter = new NPBalancePresenter(getActivity());
        // This attachment is paired with detachView in onDestroyView.
        mBalancePresenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is fetched again on each resume. The fetch is skipped when ensureLogin
        // reports no login, leaving the balance row at 0.
        if (NPAccountManager.ensureLogin(true)) {
            String token = NPAccountManager.token();
            mBalancePresenter.getBalance(token);
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is null if the view is destroyed before onViewCreated has assigned it.
        if (mBalancePresenter != null) {
            mBalancePresenter.detachView();
        }
        super.onDestroyView();
    }

    private void notifyResult(NPPayMethod payMethod) {
        Bundle bundle = new Bundle();
        // The key "pay_method" must match the one read in getPayMethodFrom.
        bundle.putInt("pay_method", payMethod.rawValue);
        setFragmentResult(bundle);
    }

    public static NPPayMethod getPayMethodFrom(Bundle bundle) {
        // A missing key makes getInt return 0, which decodes to BALANCE.
        int rawValue = bundle.getInt("pay_method");
        return NPPayMethod.from(rawValue);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onCommitClick(View view) {
        dismiss();
        notifyResult(mPayMethodAdapter.getSelectedPayMethod());
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        mLoadingView.startAnimating();
        return true;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        mLoadingView.stopAnimating();
        return true;
    }

    @Override
    public void onGetBalance(double balance) {
        mPayMethodAdapter.setBalance(balance);
    }
}
