/*
 * Bottom sheet that lets the user pick one number from an evenly stepped range and hands it back
 * as a fragment result. Callers store min, max, spacing, unit and default with setArgs and
 * setArgDefault before the fragment is created. onCreate turns these into display strings and a
 * starting row, and onViewCreated binds them to the picker. Rows map back to values as mMin + row
 * × mSpacing, and the confirmed value is read with parseSelectedNumber.
 */
package cn.prirenia.common.features.picker;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.R;
import cn.prirenia.common.base.BaseBottomSheetDialogFragment;
import cn.prirenia.common.ui.widget.NPNumberPicker;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.NPColor;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NPTextView;

import java.util.ArrayList;
import java.util.List;

public class NPNumberPickerFragment extends BaseBottomSheetDialogFragment {

    private NPTextView mTitleTV;
    private NPTextView mCompleteBtn;
    private NPNumberPicker mNumberPicker;

    private String[] mDisplayNumbers;
    private static final String ARG_UNIT    = "UNIT";
    private static final String ARG_MIN     = "MIN";
    private static final String ARG_MAX     = "MAX";
    private static final String ARG_SPACING = "SPACING";
    private static final String ARG_DEFAULT = "DEFAULT";

    /**
     * These are fallbacks for missing arguments. mDefaultRow stays 4 if no generated value equals
     * the default.
     */
    private int mSelectedValue = 0;
    private int mDefaultRow = 4;
    private int mMin     = 0;
    private int mMax     = 10;
    private int mSpacing = 1;
    private String mUnit;

    /**
     * Arguments are only read in onCreate, so they must be set before the fragment is created.
     * Spacing must be non-zero, since onCreate divides by it.
     */
    public void setArgs(int min, int max, int spacing, String unit) {
        FragmentUtils.setArg(this, ARG_MIN, min);
        FragmentUtils.setArg(this, ARG_MAX, max);
        FragmentUtils.setArg(this, ARG_SPACING, spacing);
        FragmentUtils.setArg(this, ARG_UNIT, unit);
    }

    public void setArgDefault(int def) {
        FragmentUtils.setArg(this, ARG_DEFAULT, def);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMin = FragmentUtils.getIntArg(this, ARG_MIN, mMin);
        mMax = FragmentUtils.getIntArg(this, ARG_MAX, mMax);
        mSpacing = FragmentUtils.getIntArg(this, ARG_SPACING, mSpacing);
        mUnit = FragmentUtils.getStringArg(this, ARG_UNIT, null);
        int defaultNumber = FragmentUtils.getIntArg(this, ARG_DEFAULT, 0);
        // A default below min is raised to min. With min 5 and no default, the value is 5 and row
        // 0 is chosen.
        defaultNumber = Math.max(mMin, defaultNumber);

        // This count can be one more than needed, so values past max are skipped. With min 0, max
        // 10 and spacing 3: 11 / 3 + 1 = 4 rows, holding 0, 3, 6 and 9. With spacing 1 it gives
        // 12, and n = 11 is dropped. Skipped values only occur at the end, so i still equals the
        // list index.
        int size = (mMax - mMin + 1) / mSpacing + 1;
        List<String> numberString = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int n = mMin + i * mSpacing;
            if (n > mMax) {
                continue;
            }

            numberString.add(StringUtils.isBlank(mUnit)
                    ? String.valueOf(n)
                    : StringUtils.format("%d%s",n, mUnit));

            // A default that isn't on the step grid, or lies above max, matches no row and leaves
            // mDefaultRow unchanged.
            if (n == defaultNumber) {
                mDefaultRow = i;
            }
        }

        mDisplayNumbers = new String[numberString.size()];
        for (int i = 0; i < mDisplayNumbers.length; i++) {
            mDisplayNumbers[i] = numberString.get(i);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.common_fragment_number_picker;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.number_picker_cancel_tv).setOnClickListener(this::onCancelClick);
        mTitleTV = view.findViewById(R.id.number_picker_title_tv);
        mCompleteBtn = view.findViewById(R.id.number_picker_complete_tv);
        mCompleteBtn.setOnClickListener(this::onCompleteClick);
        mNumberPicker = view.findViewById(R.id.number_picker_view);

        mNumberPicker.setEditDisable();
        mNumberPicker.setDividerColor(NPColor.color_eee());
        mNumberPicker.setNumberPickerDividerHeight(ResUtils.dp2px(0.5f));
        mNumberPicker.setDisplayedValues(mDisplayNumbers);
        // The picker indexes rows 0 to length - 1 and shows the strings, so its value is a row
        // index, not the number.
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(mDisplayNumbers.length - 1);
        mNumberPicker.setValue(mDefaultRow);
        // The change listener doesn't fire for the initial row, so seed the selection from it
        mSelectedValue = mMin + mNumberPicker.getValue() * mSpacing;
        mNumberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // Converts the row back to its number; for example min 0, spacing 3 and row 2 give 6.
            mSelectedValue = mMin + newVal * mSpacing;
        });
    }

    private void onCancelClick(View view){
        dismiss();
    }

    /**
     * Sends the last value seen. Until the user scrolls, that is the value of the seeded starting
     * row.
     */
    private void onCompleteClick(View view) {
        dismiss();
        Bundle fragmentResult = new Bundle();
        fragmentResult.putInt("selectedNumber", mSelectedValue);
        setFragmentResult(fragmentResult);
    }

    /**
     * Reads the key written by onCompleteClick; Bundle.getInt yields 0 if the key is absent.
     */
    public static int parseSelectedNumber(@NonNull Bundle result) {
        return result.getInt("selectedNumber");
    }
}
