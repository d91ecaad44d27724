/*
 * Shows a dialog with year and month NumberPickers and an optional day picker, all preset from a
 * time in milliseconds, and reports the picked date or a cancel to a listener. Builder collects
 * the labels, the start time, the hide-day flag and the listener. show() passes the Builder to the
 * private constructor, which reads every field once. Changing the year or month recomputes how
 * many days the day picker offers.
 */
package com.weltedex.funko.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.weltedex.funko.R;
import com.weldevan.mylibrary.base.BaseDialog;

import java.util.Calendar;

/**
 * 日期选择对话框
 */
public final class DateDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Null when no listener was set; clicks then only dismiss.
     */
    private final OnListener listener;
    private final NumberPicker yearView;
    private final NumberPicker monthView;
    private final NumberPicker dayView;

    private DateDialog(Builder builder) {
        super(builder.context);
        setContentView(R.layout.date_dialog);
        listener = builder.listener;
        TextView titleView = findViewById(R.id.tv_ui_title);
        // An unset label arrives as null, which TextView shows as empty text.
        titleView.setText(builder.title);
        TextView cancelView = findViewById(R.id.tv_ui_cancel);
        cancelView.setText(builder.cancel);
        cancelView.setOnClickListener(this);
        TextView confirmView = findViewById(R.id.tv_ui_confirm);
        confirmView.setText(builder.confirm);
        confirmView.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(builder.date);
        yearView = findViewById(R.id.rv_date_year);
        monthView = findViewById(R.id.rv_date_month);
        dayView = findViewById(R.id.rv_date_day);
        // The year range is the preset year Y plus or minus ten (Y-10 to Y+10), so earlier or
        // later years can't be picked.
        yearView.setMinValue(calendar.get(Calendar.YEAR) - 10);
        yearView.setMaxValue(calendar.get(Calendar.YEAR) + 10);
        yearView.setValue(calendar.get(Calendar.YEAR));
        monthView.setMinValue(1);
        monthView.setMaxValue(12);
        // Calendar months run 0 to 11, so January (0) shows as 1.
        monthView.setValue(calendar.get(Calendar.MONTH) + 1);
        dayView.setMinValue(1);
        // Runs before the day is assigned so the day picker's maximum already fits the preset
        // month.
        updateDays();
        dayView.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        dayView.setVisibility(builder.ignoreDay ? View.GONE : View.VISIBLE);
        // Only year and month change the month length (February differs in leap years), so the day
        // picker needs no listener.
        NumberPicker.OnValueChangeListener changeListener = (picker, oldValue, newValue) -> updateDays();
        yearView.setOnValueChangedListener(changeListener);
        monthView.setOnValueChangedListener(changeListener);
    }

    /**
     * clear() drops the current time fields, and day 1 keeps set() from spilling into the next
     * month. For example, month 2 of a leap year gives 29. NumberPicker pulls a current value
     * above a new maximum down to it, so a day of 31 becomes 30 in a 30-day month.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearView.getValue(), monthView.getValue() - 1, 1);
        dayView.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View view) {
        // Dismisses first, even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.tv_ui_confirm) {
            // With the day hidden (setIgnoreDay), the 1st of the month is reported.
            int day = dayView.getVisibility() == View.VISIBLE ? dayView.getValue() : 1;
            listener.onSelected(this, yearView.getValue(), monthView.getValue(), day);
        } else {
            listener.onCancel(this);
        }
    }

    public static final class Builder {

        private final Context context;
        private String title;
        private String confirm;
        private String cancel;
        /**
         * Taken when the Builder is created, not when the dialog is shown.
         */
        private long date = System.currentTimeMillis();
        private boolean ignoreDay;
        private OnListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setDate(long date) {
            this.date = date;
            return this;
        }

        public Builder setIgnoreDay() {
            this.ignoreDay = true;
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            new DateDialog(this).show();
        }
    }

    public interface OnListener {

        /**
         * 选择完日期，月份从 1 开始
         */
        void onSelected(BaseDialog dialog, int year, int month, int day);

        void onCancel(BaseDialog dialog);
    }
}
