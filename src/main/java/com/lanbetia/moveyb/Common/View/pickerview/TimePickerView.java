/*
 * Builds a dialog around three NumberPickers for year (1900-2100), month and day. A year or month
 * change recomputes the day range, and the submit button turns the three values into a Date for
 * the listener. setTime fills the pickers, setCyclic controls wrapping, and show, dismiss and
 * isShowing forward to the dialog.
 */
package com.lanbetia.moveyb.Common.View.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.lanbetia.moveyb.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 年月日选择弹窗（Dialog + 三个 NumberPicker），点确定时回调所选日期。
 */
public class TimePickerView {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private Dialog mDialog;
    private NumberPicker mYear;
    private NumberPicker mMonth;
    private NumberPicker mDay;
    private OnTimeSelectListener mListener;
    // 是否循环滚动（setMaxValue 会重置 NumberPicker 的循环设置，改天数后要重新设置）
    private boolean mCyclic = true;

    public TimePickerView(Context context, Type type) {
        View view = LayoutInflater.from(context).inflate(R.layout.pv_time, null);
        mYear = (NumberPicker) view.findViewById(R.id.pv_year);
        mMonth = (NumberPicker) view.findViewById(R.id.pv_month);
        mDay = (NumberPicker) view.findViewById(R.id.pv_day);
        mYear.setMinValue(START_YEAR);
        mYear.setMaxValue(END_YEAR);
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mDay.setMinValue(1);
        // Day starts at 1-31 and is narrowed by updateDays once a year and month are known.
        mDay.setMaxValue(31);
        // 年或月变化时更新当月天数
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        mYear.setOnValueChangedListener(changeListener);
        mMonth.setOnValueChangedListener(changeListener);

        view.findViewById(R.id.pv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.pv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; without a listener the choice is dropped.
                dismiss();
                if (mListener != null) {
                    Calendar calendar = Calendar.getInstance();
                    // clear() zeroes the time fields, so the Date is midnight local time; Calendar
                    // months are 0-based, hence the -1.
                    calendar.clear();
                    calendar.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
                    mListener.onTimeSelect(calendar.getTime());
                }
            }
        });

        mDialog = new Dialog(context);
        // Window features must be requested before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        // The maximum comes from the first of the chosen month, for example 29 for February 2024
        // and 28 for February 2023.
        mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDay.setWrapSelectorWheel(mCyclic);
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mYear.setValue(calendar.get(Calendar.YEAR));
        mMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        // NumberPicker.setValue does not notify the change listener, so days are recomputed here,
        // after year and month and before the day is set.
        updateDays();
        mDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        mYear.setWrapSelectorWheel(cyclic);
        mMonth.setWrapSelectorWheel(cyclic);
        // Day wrapping is also kept in mCyclic, because updateDays applies it again.
        mDay.setWrapSelectorWheel(cyclic);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
