/*
 * Builds a Dialog whose whole view is created in code. Builder collects the options, and build()
 * passes them to the private constructor. That constructor lays out the title bar and the wheels,
 * then calls setDate with the builder's date or the current time. Each change to the year, month,
 * day or hour wheel runs applyRanges, which narrows every later wheel so the combined value stays
 * between rangeStart and rangeEnd. Those two bounds come from the builder's range dates when
 * given, otherwise from its year range. getSelectedDate reads the wheels back into a Date, which
 * submit passes to the listener.
 */
package com.talnoria.elevatorguard.widget.pick;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date and time picker built with a Builder: a title bar (cancel, title, submit) over one wheel per
 * field of the picker type. Submit reports the picked time to the OnTimeSelectListener and closes
 * the picker. The wheels stay inside the year range and, when given, inside the range dates.
 */
public class DatePickerDialog extends Dialog {

    /** Which wheels are shown. */
    public enum PickerType {
        /** Year, month, day, hour and minute. */
        YEAR_MONTH_DAY_HOUR_MIN,
        /** Year and month. */
        YEAR_MONTH
    }

    /**
     * Receives the picked date and the submit TextView that was tapped.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /**
     * Default year range, used when neither setYearRange nor setRangeDate supplies a bound.
     */
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final Builder builder;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    /**
     * The day, hour and minute wheels exist only for YEAR_MONTH_DAY_HOUR_MIN and stay null for
     * YEAR_MONTH; the code tests dayPicker to tell the two types apart.
     */
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private final TextView submitView;

    private DatePickerDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // Must come before setContentView, because the platform accepts window features only
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(builder.titleBgColor);
        TextView cancelView = barText(context, builder.cancelText, builder.cancelColor, builder.titleSize);
        // Cancel closes the picker without calling the listener.
        cancelView.setOnClickListener(v -> dismiss());
        TextView titleView = barText(context, builder.titleText, builder.titleColor, builder.titleSize);
        titleView.setGravity(Gravity.CENTER);
        submitView = barText(context, builder.submitText, builder.submitColor, builder.titleSize);
        // The listener gets the date before the dialog is dismissed; with no listener, the button
        // only closes the picker.
        submitView.setOnClickListener(v -> {
            if (builder.listener != null) {
                builder.listener.onTimeSelect(getSelectedDate(), submitView);
            }
            dismiss();
        });
        titleBar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(submitView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        // The wheels are added in creation order, so they appear left to right as year, month,
        // day, hour, minute.
        List<NumberPicker> pickers = new ArrayList<>();
        yearPicker = wheel(context, "年", pickers);
        monthPicker = wheel(context, "月", pickers);
        if (builder.type == PickerType.YEAR_MONTH_DAY_HOUR_MIN) {
            dayPicker = wheel(context, "日", pickers);
            hourPicker = wheel(context, "时", pickers);
            minutePicker = wheel(context, "分", pickers);
        }
        for (NumberPicker picker : pickers) {
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // In dialog mode the picker is centred; otherwise it is pinned to the bottom at full
            // screen width.
            if (builder.dialog) {
                window.setGravity(Gravity.CENTER);
            } else {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // Minutes get no listener because no other wheel depends on them.
        NumberPicker.OnValueChangeListener rangeListener = (picker, oldVal, newVal) -> applyRanges();
        yearPicker.setOnValueChangedListener(rangeListener);
        monthPicker.setOnValueChangedListener(rangeListener);
        if (dayPicker != null) {
            dayPicker.setOnValueChangedListener(rangeListener);
            hourPicker.setOnValueChangedListener(rangeListener);
        }
        // setDate clamps this time, so a starting time outside the range shows the nearest bound.
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    private TextView barText(Context context, String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // 12 dp of padding on every side, converted to pixels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private NumberPicker wheel(Context context, String label, List<NumberPicker> pickers) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps focus off the wheel's text field, so the value is changed by scrolling rather than
        // by typing.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setTextColor(builder.textColorCenter);
        // NumberPicker takes pixels, so the sp size from the builder is converted first.
        picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize,
                context.getResources().getDisplayMetrics()));
        if (!builder.dividerVisible) {
            // A height of 0 hides the selection lines.
            picker.setSelectionDividerHeight(0);
        }
        final boolean withLabel = builder.centerLabel;
        // With labels on, 2024 shows as 2024年 and 5 as 5月; with labels off, as plain numbers.
        picker.setFormatter(value -> withLabel ? value + label : String.valueOf(value));
        pickers.add(picker);
        return picker;
    }

    /**
     * Sets the wheels to the given time, moved into the allowed range when it lies outside.
     */
    public void setDate(Calendar calendar) {
        Calendar target = (Calendar) calendar.clone();
        Calendar start = rangeStart();
        Calendar end = rangeEnd();
        // Compared by instant: a time before the range start shows the start, and a time after the
        // end shows the end.
        if (target.before(start)) {
            target = start;
        } else if (target.after(end)) {
            target = end;
        }
        // The full bounds are set first; applyRanges then narrows the month and later wheels for
        // the chosen year.
        yearPicker.setMinValue(start.get(Calendar.YEAR));
        yearPicker.setMaxValue(end.get(Calendar.YEAR));
        yearPicker.setValue(target.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(builder.cyclic);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar months run from 0 to 11, while the wheel shows 1 to 12.
        monthPicker.setValue(target.get(Calendar.MONTH) + 1);
        if (dayPicker != null) {
            dayPicker.setMinValue(1);
            // 31 is only a first bound; applyRanges cuts it to the real length of the month.
            dayPicker.setMaxValue(31);
            dayPicker.setValue(target.get(Calendar.DAY_OF_MONTH));
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setValue(target.get(Calendar.HOUR_OF_DAY));
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(59);
            minutePicker.setValue(target.get(Calendar.MINUTE));
        }
        applyRanges();
    }

    /**
     * Limits each wheel to the values allowed by the wheels before it: the months of the first and
     * last range year, the days of the chosen month, and so on down to the minutes.
     */
    private void applyRanges() {
        Calendar start = rangeStart();
        Calendar end = rangeEnd();
        int year = yearPicker.getValue();
        // atStart and atEnd record whether every wheel so far equals its range bound; only while
        // that holds is the next wheel limited by the bound.
        boolean atStart = year == start.get(Calendar.YEAR);
        boolean atEnd = year == end.get(Calendar.YEAR);
        // Example with a range start of 15 March 2020, 10:30: in year 2020 the months run from 3;
        // in month 3 the days run from 15; on the 15th the hours run from 10; at hour 10 the
        // minutes run from 30.
        limit(monthPicker, atStart ? start.get(Calendar.MONTH) + 1 : 1, atEnd ? end.get(Calendar.MONTH) + 1 : 12);
        if (dayPicker == null) {
            return;
        }
        // Read after limit, so the month compared here is the clamped value.
        atStart &= monthPicker.getValue() == start.get(Calendar.MONTH) + 1;
        atEnd &= monthPicker.getValue() == end.get(Calendar.MONTH) + 1;
        Calendar month = Calendar.getInstance();
        // clear() drops the current time fields, so the month is built from the year and month
        // alone.
        month.clear();
        month.set(year, monthPicker.getValue() - 1, 1);
        // Length of the chosen month: for example 29 for February 2024 and 28 for February 2023.
        int daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A day of 31 moved to February 2023 is clamped to 28.
        limit(dayPicker, atStart ? start.get(Calendar.DAY_OF_MONTH) : 1, atEnd ? end.get(Calendar.DAY_OF_MONTH) : daysInMonth);
        atStart &= dayPicker.getValue() == start.get(Calendar.DAY_OF_MONTH);
        atEnd &= dayPicker.getValue() == end.get(Calendar.DAY_OF_MONTH);
        limit(hourPicker, atStart ? start.get(Calendar.HOUR_OF_DAY) : 0, atEnd ? end.get(Calendar.HOUR_OF_DAY) : 23);
        atStart &= hourPicker.getValue() == start.get(Calendar.HOUR_OF_DAY);
        atEnd &= hourPicker.getValue() == end.get(Calendar.HOUR_OF_DAY);
        limit(minutePicker, atStart ? start.get(Calendar.MINUTE) : 0, atEnd ? end.get(Calendar.MINUTE) : 59);
    }

    private void limit(NumberPicker picker, int min, int max) {
        // The old value is clamped into the new bounds first and set after both bounds, so the
        // wheel keeps its position whenever it still fits.
        int value = Math.max(min, Math.min(max, picker.getValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Set again after the bounds, because changing a NumberPicker's bounds resets its wrap
        // mode.
        picker.setWrapSelectorWheel(builder.cyclic);
    }

    private Calendar rangeStart() {
        // A range date takes precedence over the year range. A copy is returned, so the builder's
        // Calendar stays unchanged.
        if (builder.startDate != null) {
            return (Calendar) builder.startDate.clone();
        }
        Calendar start = Calendar.getInstance();
        start.clear();
        // With no range date, the range starts at midnight on 1 January of startYear.
        start.set(builder.startYear, Calendar.JANUARY, 1, 0, 0, 0);
        return start;
    }

    private Calendar rangeEnd() {
        if (builder.endDate != null) {
            return (Calendar) builder.endDate.clone();
        }
        Calendar end = Calendar.getInstance();
        end.clear();
        // With no range date, the range ends at 23:59 on 31 December of endYear, with seconds at
        // 0.
        end.set(builder.endYear, Calendar.DECEMBER, 31, 23, 59, 0);
        return end;
    }

    /** The time on the wheels; fields the type does not show are the first of their range. */
    public Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        // Clearing sets seconds, milliseconds and every field not set below to their lowest
        // values.
        calendar.clear();
        if (dayPicker == null) {
            // Year-month type: the result is the first of the month at midnight.
            calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        } else {
            calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                    hourPicker.getValue(), minutePicker.getValue(), 0);
        }
        return calendar.getTime();
    }

    public static class Builder {
        private final Context context;
        /**
         * May be null; submit then only closes the picker.
         */
        private final OnTimeSelectListener listener;
        private PickerType type = PickerType.YEAR_MONTH_DAY_HOUR_MIN;
        private String submitText = "确定";
        private String cancelText = "取消";
        private String titleText = "";
        private int contentTextSize = 18;
        private int titleSize = 16;
        private int titleColor = Color.BLACK;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int titleBgColor = 0xFFF5F5F5;
        private int bgColor = Color.WHITE;
        private int textColorCenter = 0xFF2A2A2A;
        private int textColorOut = 0xFFA8A8A8;
        private boolean dividerVisible = true;
        private boolean cyclic = false;
        private boolean outSideCancelable = true;
        private boolean cancelable = true;
        private boolean centerLabel = true;
        private boolean dialog = false;
        private boolean lunarCalendar = false;
        /**
         * Used only when the matching range date is null.
         */
        private int startYear = DEFAULT_START_YEAR;
        private int endYear = DEFAULT_END_YEAR;
        /**
         * Null means the wheels start at the current time.
         */
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(PickerType type) {
            this.type = type;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /** Wheel text size in sp. */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /** Title bar text size in sp. */
        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        /** Colour of the wheel text. */
        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /**
         * Colour of the wheel items away from the centre. The platform wheel draws all items in one
         * colour, so this is kept but the centre colour is used.
         */
        public Builder setTextColorOut(int textColorOut) {
            this.textColorOut = textColorOut;
            return this;
        }

        public Builder setDividerVisible(boolean dividerVisible) {
            this.dividerVisible = dividerVisible;
            return this;
        }

        /** Whether the wheels wrap around from the last value to the first. */
        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** Whether a touch outside the picker closes it. */
        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        /** Whether the back key closes the picker. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether each wheel value carries its unit (年, 月, 日, 时, 分). */
        public Builder setCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** True shows the picker centred as a dialog, false at the bottom of the screen. */
        public Builder setDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        /** Only the Gregorian calendar is shown; the flag is kept for callers that pass false. */
        public Builder setLunarCalendar(boolean lunarCalendar) {
            this.lunarCalendar = lunarCalendar;
            return this;
        }

        /**
         * A bound given by setRangeDate takes precedence over the matching year here.
         */
        public Builder setYearRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        /** Time the wheels show first. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** Earliest and latest time that can be picked; either may be null. */
        public Builder setRangeDate(Calendar startDate, Calendar endDate) {
            // The Calendars are stored, not copied. rangeStart and rangeEnd clone them on each
            // read, so later changes to them take effect on the next wheel change.
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * Each call builds a new dialog from the current options; it is displayed only when shown.
         */
        public DatePickerDialog build() {
            return new DatePickerDialog(this);
        }
    }
}
