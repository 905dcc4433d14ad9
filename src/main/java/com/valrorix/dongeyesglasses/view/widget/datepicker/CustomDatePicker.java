/*
 * Shows a dialog of NumberPicker wheels for year, month, day, hour and minute, bounded by a begin
 * and an end timestamp, and reports the chosen time in milliseconds when confirm is tapped. One
 * Calendar, selected, holds the current choice. show() seeds it from a date string, and onPicked()
 * rebuilds it on each wheel change. update() clamps it into the range, zeroes the seconds (and the
 * time of day when precise time is off) and writes it back onto the wheels. The precise-time and
 * looping setters only take effect the next time update() runs, so they belong before show().
 */
package com.valrorix.dongeyesglasses.view.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;

import java.util.Calendar;

/**
 * Dialog with year, month and day wheels (plus hour and minute with precise time) limited to
 * [beginTimestamp, endTimestamp]. Confirm hands the chosen time in ms to the callback.
 */
public class CustomDatePicker {

    /**
     * Receives the confirmed selection, already clamped into [beginTime, endTime].
     */
    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Callback callback;
    private final long beginTime, endTime;
    private final Dialog dialog;
    private final NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
    /**
     * Shared by show(), onPicked(), update() and the confirm handler. It uses the device's default
     * time zone and locale from Calendar.getInstance().
     */
    private final Calendar selected = Calendar.getInstance();
    private boolean canShowPreciseTime = true;
    private boolean scrollLoop = true;

    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        this.callback = callback;
        this.beginTime = beginTimestamp;
        this.endTime = endTimestamp;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, R.string.widgets_cancel, v -> dialog.dismiss()));
        // A zero-width spacer with weight 1 takes all the spare width, which pushes cancel to the
        // left edge and confirm to the right.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(button(context, R.string.widgets_confirm, v -> {
            // No clamping is needed here: every path that changes selected ends in update(), so
            // the value sent is already inside the range.
            this.callback.onTimeSelected(selected.getTimeInMillis());
            dialog.dismiss();
        }));
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        // The order of these calls fixes the wheels' left-to-right order, so code that walks the
        // dialog's NumberPickers finds the year wheel first.
        yearPicker = picker(context, row);
        monthPicker = picker(context, row);
        dayPicker = picker(context, row);
        // Hour and minute wheels exist in every mode. update() hides them with GONE when precise
        // time is off, and their equal weight then goes to the date wheels.
        hourPicker = picker(context, row);
        minutePicker = picker(context, row);
        root.addView(row);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Opens on dateStr; text that is no date in the current pattern (empty, a hint) opens on the
     * end time. Times outside the range open on the nearest end of it.
     */
    public void show(String dateStr) {
        // dateStr must not be null; surrounding spaces are dropped before parsing.
        String text = dateStr.trim();
        long time = DateFormatUtils.str2Long(text, canShowPreciseTime);
        // The round trip rejects text the parser accepts only in part. parse ignores trailing
        // characters, so "2012-05-01 x" parses but formats back as "2012-05-01" and fails the
        // comparison. Unparsable text gives 0, whose formatted epoch date differs from the text,
        // so it also falls back to endTime.
        if (!DateFormatUtils.long2Str(time, canShowPreciseTime).equals(text)) {
            time = endTime;
        }
        selected.setTimeInMillis(time);
        update();
        dialog.show();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * false = date only; the hour and minute are then 00:00.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.canShowPreciseTime = canShowPreciseTime;
    }

    /**
     * Whether a wheel wraps around from its last value to its first.
     */
    public void setScrollLoop(boolean scrollLoop) {
        this.scrollLoop = scrollLoop;
    }

    /**
     * Whether the dialog animates in and out.
     */
    public void setCanShowAnim(boolean canShowAnim) {
        dialog.getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_Dialog : 0);
    }

    private void onPicked() {
        // Setting day 1 first keeps the year and month changes from overflowing. From 31 January,
        // setting February with day 31 still in place would roll over into March. With day 1, the
        // day is then capped by the new month's length, so 31 picked in February 2023 becomes 28.
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(Calendar.YEAR, yearPicker.getValue());
        selected.set(Calendar.MONTH, monthPicker.getValue() - 1);
        // getActualMaximum reads the year and month set just above, so this line must stay after
        // them.
        selected.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        selected.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        selected.set(Calendar.MINUTE, minutePicker.getValue());
        update();
    }

    /**
     * Keeps the selection inside the range and shows it on the wheels.
     */
    private void update() {
        if (!canShowPreciseTime) {
            selected.set(Calendar.HOUR_OF_DAY, 0);
            selected.set(Calendar.MINUTE, 0);
        }
        // Seconds and milliseconds are cleared before the clamp. If the clamp then moves the value
        // to beginTime or endTime, that bound's own seconds come back.
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        // A choice past either bound snaps to that bound. Example: with a range from 2000-03-15 to
        // today, picking January 2000 falls before beginTime, so selected becomes beginTime and
        // the month wheel then shows 3.
        selected.setTimeInMillis(Math.max(beginTime, Math.min(endTime, selected.getTimeInMillis())));
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(beginTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);
        // Only the year wheel is limited to the years of the two bounds. Month, hour and minute
        // always offer their full ranges, and a choice beyond a bound within a boundary year is
        // pulled back by the clamp above.
        setPicker(yearPicker, begin.get(Calendar.YEAR), end.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        setPicker(monthPicker, 1, 12, selected.get(Calendar.MONTH) + 1);
        // The day wheel's maximum follows the clamped month, so it shrinks to 28 or 29 in
        // February.
        setPicker(dayPicker, 1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), selected.get(Calendar.DAY_OF_MONTH));
        setPicker(hourPicker, 0, 23, selected.get(Calendar.HOUR_OF_DAY));
        setPicker(minutePicker, 0, 59, selected.get(Calendar.MINUTE));
        hourPicker.setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
    }

    private void setPicker(NumberPicker picker, int min, int max, int value) {
        // Dropping the minimum to 0 before setting the maximum means the picker never holds a
        // maximum below its current minimum while the range moves. The real minimum is applied
        // last, and setValue comes after the range so the value fits it.
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(value);
        picker.setWrapSelectorWheel(scrollLoop);
    }

    private NumberPicker picker(Context context, LinearLayout row) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus and being
        // edited as text.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Only user scrolling fires this listener. update() sets values with setValue, which does
        // not notify, so onPicked() and update() do not call each other in a loop.
        picker.setOnValueChangedListener((numberPicker, oldVal, newVal) -> onPicked());
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static TextView button(Context context, int textRes, View.OnClickListener listener) {
        TextView textView = new TextView(context);
        // 16 dp converted to pixels: at density 2.0 this is 32 px of padding on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setText(textRes);
        textView.setOnClickListener(listener);
        return textView;
    }
}
