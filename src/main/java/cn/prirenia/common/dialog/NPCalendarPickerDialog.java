/*
 * Single-date picker dialog built on MaterialCalendarView, with a header that shows the year and
 * the chosen month, day and weekday. The setters only store values, and show() pushes the current,
 * minimum and maximum dates into the calendar, so they must be set before show() to take effect.
 * Each tap on a date refreshes the header, and Done dismisses the dialog and then reports the
 * selected date through the callback.
 */
package cn.prirenia.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.prirenia.common.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NPCalendarPickerDialog extends NPBaseDialog  {

    /**
     * Formats the month and day with 月 and 日 suffixes, followed by the short weekday name in the
     * default locale.
     */
    private final SimpleDateFormat mTitleDateFormat = new SimpleDateFormat("MM月dd日 EE", Locale.getDefault());

    private OnDateSelectedCallback mOnDateSelectedCallback;
    private TextView mTitleYearTv;
    private TextView mTitleDateTv;
    private CalendarDay mCurrentDate;
    private MaterialCalendarView mCalendarView;
    private CalendarDay mMinDate;
    private CalendarDay mMaxDate;


    /**
     * The lambda receives the calendar view, the tapped day and whether it became selected; the
     * header shows the tapped day even when the tap deselects it.
     */
    private final OnDateSelectedListener mInternalDateSelectedListener = (v, d, s) -> updateTitle(d);


    public NPCalendarPickerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.common_dialog_calendar_picker;
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {

        mTitleYearTv = view.findViewById(R.id.dialog_date_picker_title_year_tv);
        mTitleDateTv = view.findViewById(R.id.dialog_date_picker_title_date_tv);

        View doneBtn = view.findViewById(R.id.dialog_date_picker_done_btn);
        doneBtn.setOnClickListener(this::onDoneClick);

        View cancelBtn = view.findViewById(R.id.dialog_date_picker_cancel_btn);
        cancelBtn.setOnClickListener(this::onCancelClick);

        // Calendar header: a four-digit year and a two-digit month with 年 and 月 suffixes.
        SimpleDateFormat monthFormatter = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        mCalendarView = view.findViewById(R.id.dialog_date_picker_calendar_view);
        mCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        mCalendarView.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);
        mCalendarView.setTitleFormatter(new DateFormatTitleFormatter(monthFormatter));


        // Weeks start on Monday; the state change applies only when commit() is called.
        mCalendarView.state().edit().setFirstDayOfWeek(Calendar.MONDAY).commit();

        mCalendarView.setOnDateChangedListener(mInternalDateSelectedListener);


    }

    public void setOnDateSelectedCallback(OnDateSelectedCallback onDateSelectedCallback) {
        mOnDateSelectedCallback = onDateSelectedCallback;
    }

    public void setCurrentDate(CalendarDay currentDate) {
        mCurrentDate = currentDate;
    }

    public void setMinDate(CalendarDay minDate) {
        mMinDate = minDate;
    }

    public void setMaxDate(CalendarDay maxDate) {
        mMaxDate = maxDate;
    }

    @Override
    public void show() {
        super.show();

        // super.show() runs onCreate on the first show, so the view is normally bound by this
        // point.
        if (mCalendarView != null) {

            mCalendarView.setSelectedDate(mCurrentDate);

            CalendarDay minimumDate = mMinDate;
            CalendarDay maximumDate = mMaxDate;
            mCalendarView.state().edit()
                    .setMinimumDate(minimumDate)
                    .setMaximumDate(maximumDate)
                    .commit();
            // updateTitle reads the year from the date, so a non-null current date must be set
            // before show().
            updateTitle(mCurrentDate);

        }
    }

    private void updateTitle(CalendarDay day) {
        int year = day.getYear();
        mTitleYearTv.setText(String.valueOf(year));

        mTitleDateTv.setText(mTitleDateFormat.format(day.getDate()));
    }

    private void onDoneClick(View view) {
        dismiss();
        // Read after dismiss, which leaves the calendar's state in place; the result is null if
        // nothing is selected.
        CalendarDay currentDate = mCalendarView.getSelectedDate();
        if (mOnDateSelectedCallback != null) {
            mOnDateSelectedCallback.onDateSelected(currentDate);
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }



    public interface OnDateSelectedCallback {
        void onDateSelected(CalendarDay selectedDate);

    }
}
