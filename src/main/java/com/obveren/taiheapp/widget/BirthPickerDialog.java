/*
 * Dialog with three linked NumberPickers for a birth date, built from a table of every year from
 * 1900 to the current year with its months and their real day counts. Picker values are indexes
 * into that table, so the months depend on the chosen year and the days on the chosen year and
 * month. Changing year or month rebuilds the dependent columns and keeps the old index where it
 * still fits. Confirming passes the display names of the chosen entries, such as "1990年", "05月"
 * and "01日", to the listener. setDate only takes effect if it is called before the dialog is
 * created.
 */
package com.obveren.taiheapp.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.obveren.taiheapp.model.trc.birthday.DayModel;
import com.obveren.taiheapp.model.trc.birthday.MonthModel;
import com.obveren.taiheapp.model.trc.birthday.YearModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 选择生日：年、月、日三列，选中的文字如 "1990年"、"05月"、"01日"
 */
public class BirthPickerDialog extends DialogFragment {

    /**
     * First year in the table; year picker index i stands for FIRST_YEAR + i.
     */
    private static final int FIRST_YEAR = 1900;

    private OnBirthSelectedListener listener;
    /**
     * Defaults used when setDate is not called: 1 January 1990.
     */
    private int year = 1990;
    private int month = 1;
    private int day = 1;

    private List<YearModel> years;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    public interface OnBirthSelectedListener {
        void onBirthSelected(String year, String month, String day);
    }

    public static BirthPickerDialog newInstance() {
        return new BirthPickerDialog();
    }

    public void setOnBirthSelectedListener(OnBirthSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 初始选中的日期
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The table is rebuilt on every dialog creation, so its last year follows the current
        // date.
        years = buildYears();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        yearPicker = addPicker(layout);
        monthPicker = addPicker(layout);
        dayPicker = addPicker(layout);

        String[] yearNames = new String[years.size()];
        for (int i = 0; i < years.size(); i++) {
            yearNames[i] = years.get(i).name;
        }
        // For example, 1990 gives index 90; a year before 1900 clamps to index 0, and a year after
        // the current one clamps to the last entry.
        setValues(yearPicker, yearNames, Math.max(0, Math.min(year - FIRST_YEAR, yearNames.length - 1)));
        // Month and day become 0-based indexes; months must be filled first, because updateDays
        // reads monthPicker's value.
        updateMonths(month - 1);
        updateDays(day - 1);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Months then days are refilled with the same indexes; every year lists 12 months,
                // so the month index stays, and a day past the new month's end is clamped, for
                // example 29 February 2000 moved to 2001 becomes the 28th.
                updateMonths(monthPicker.getValue());
                updateDays(dayPicker.getValue());
            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // For example, moving from 31 January to February clamps the day to the last day
                // of February.
                updateDays(dayPicker.getValue());
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setTitle("生日")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Picker values index straight into the years, months and days lists,
                            // so the names come from the table.
                            YearModel y = years.get(yearPicker.getValue());
                            MonthModel m = y.modths.get(monthPicker.getValue());
                            listener.onBirthSelected(y.name, m.name, m.days.get(dayPicker.getValue()).name);
                        }
                    }
                })
                .create();
    }

    private NumberPicker addPicker(LinearLayout layout) {
        NumberPicker picker = new NumberPicker(getActivity());
        // Blocking focus on the inner text field means the picker can only be scrolled, not typed
        // into.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Width 0 with weight 1 splits the row into three equal columns.
        layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateMonths(int selected) {
        List<MonthModel> months = years.get(yearPicker.getValue()).modths;
        String[] names = new String[months.size()];
        for (int i = 0; i < months.size(); i++) {
            names[i] = months.get(i).name;
        }
        // Clamps to the new list's last index; setValues also raises negatives to 0.
        setValues(monthPicker, names, Math.min(selected, names.length - 1));
    }

    private void updateDays(int selected) {
        List<DayModel> days = years.get(yearPicker.getValue()).modths.get(monthPicker.getValue()).days;
        String[] names = new String[days.size()];
        for (int i = 0; i < days.size(); i++) {
            names[i] = days.get(i).name;
        }
        setValues(dayPicker, names, Math.min(selected, names.length - 1));
    }

    private static void setValues(NumberPicker picker, String[] names, int value) {
        // Old names are detached before the range changes, so the picker never holds a range
        // larger than the label array it reads, for example when moving from a 28-day list to a
        // 31-day list.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // max(0, …) covers a negative index passed in, for example day 0 from setDate giving -1.
        picker.setValue(Math.max(0, value));
    }

    /**
     * 1900年至今年的年、月、日
     */
    private static List<YearModel> buildYears() {
        List<YearModel> years = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        for (int y = FIRST_YEAR; y <= thisYear; y++) {
            YearModel yearModel = new YearModel(y + "年");
            for (int m = 1; m <= 12; m++) {
                MonthModel monthModel = new MonthModel(String.format(Locale.CHINA, "%02d月", m));
                // clear resets every field, so values from the previous iteration do not carry
                // over into the month-length calculation.
                calendar.clear();
                calendar.set(y, m - 1, 1);
                // Uses the real calendar, so February gets 29 days in 2000 and 28 in 1900.
                int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int d = 1; d <= dayCount; d++) {
                    monthModel.addDayModel(new DayModel(String.format(Locale.CHINA, "%02d日", d)));
                }
                yearModel.addMonthModel(monthModel);
            }
            years.add(yearModel);
        }
        return years;
    }
}
