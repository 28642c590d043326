/*
 * Bottom sheet for entering a price, preset from presetPrice, that returns the value through
 * setFragmentResult rather than a listener. The caller sets dialogTitle and presetPrice before the
 * view is created, then reads the outcome with getPriceFrom on the result Bundle. The price field
 * requests focus each time the sheet resumes and releases it, with the keyboard hidden, when the
 * sheet pauses. Closing with the close button posts no result.
 */
package cn.prirenia.common.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.R;
import cn.prirenia.common.base.BaseBottomSheetDialogFragment;
import cn.prirenia.common.ui.widget.NPPriceInputView;

public class NPPriceInputFragment2 extends BaseBottomSheetDialogFragment {

    public CharSequence dialogTitle;
    /**
     * Passed unchanged to the input view in onViewCreated; it stays 0 unless set before the view
     * is created.
     */
    public long presetPrice = 0;


    private TextView mTitleTV;
    private NPPriceInputView mPriceInputView;

    @Override
    protected int layoutId() {
        return R.layout.common_dialog_price_input;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleTV = view.findViewById(R.id.price_input_dialog_title_tv);
        mTitleTV.setText(dialogTitle);

        view.findViewById(R.id.price_input_dialog_close_btn).setOnClickListener(this::onCloseClick);
        view.findViewById(R.id.price_input_dialog_complete_btn).setOnClickListener(this::onCompleteClick);

        mPriceInputView = view.findViewById(R.id.price_input_dialog_piv);
        mPriceInputView.setPrice(presetPrice);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPriceInputView.requestFocus2();
    }

    @Override
    public void onPause() {
        // Pairs with onResume: each resume requests focus, and each pause drops it and hides the
        // keyboard before the base class pauses.
        mPriceInputView.clearFocus();
        hideKeyboard();
        super.onPause();
    }

    private void notifyResult(long price) {
        Bundle result = new Bundle();
        // The key must match getPriceFrom; a Bundle without it makes getPriceFrom return 0.
        result.putLong("price", price);
        setFragmentResult(result);
    }

    public static long getPriceFrom(Bundle result) {
        return result.getLong("price");
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onCompleteClick(View view) {
        dismiss();
        notifyResult(mPriceInputView.getPrice());
    }

    @Override
    protected boolean preferredEditing() {
        return true;
    }
}
