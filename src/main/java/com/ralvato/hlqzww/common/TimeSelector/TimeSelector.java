/*
 * Builds the dialog from three PickerView wheels that always stay inside the start and end bounds.
 * Choosing a year refills the months and choosing a month refills the days. Each refill narrows
 * the range at a bound year or month and clamps the current value into it, so year, month and day
 * always hold a valid date. The initial selection is the start date, and confirm dismisses the
 * dialog before handing the date to the handler.
 */
package com.ralvato.hlqzww.common.TimeSelector;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvato.hlqzww.common.widget.statebutton.StateButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A dialog picking a date (year, month, day wheels) between two bounds given as "yyyy-M-d HH:mm".
 * The confirm button hands the date to the ResultHandler as "yyyy-MM-dd" with its year, month and
 * day. A bound that does not parse leaves that side open (1900 or 2100).
 */
public class TimeSelector {

    public interface ResultHandler {
        void handle(String time, String year, String month, String day);
    }

    private final Dialog dialog;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final PickerView yearPicker;
    private final PickerView monthPicker;
    private final PickerView dayPicker;
    /**
     * The picked date, with month 1-based, unlike Calendar.MONTH.
     */
    private int year;
    private int month;
    private int day;

    public TimeSelector(Context context, final ResultHandler handler, String startDate, String endDate) {
        parse(start, startDate, 1900);
        // The defaults apply only when a string does not parse in the "yyyy-M-d HH:mm" pattern.
        // Then the bound becomes 1 January of that year.
        parse(end, endDate, 2100);
        year = start.get(Calendar.YEAR);
        month = start.get(Calendar.MONTH) + 1;
        day = start.get(Calendar.DAY_OF_MONTH);

        // A wheel height of 200 dp is converted to pixels with the screen density.
        int height = (int) (200 * context.getResources().getDisplayMetrics().density);
        LinearLayout wheels = new LinearLayout(context);
        yearPicker = addPicker(wheels, height);
        monthPicker = addPicker(wheels, height);
        dayPicker = addPicker(wheels, height);
        yearPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                year = Integer.parseInt(text);
                // Changing the year refills the months, which in turn refills the days, so both
                // stay valid for the new year.
                fillMonths();
            }
        });
        monthPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                month = Integer.parseInt(text);
                fillDays();
            }
        });
        dayPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                day = Integer.parseInt(text);
            }
        });
        // The year is already inside the range here, because it comes from start.
        fill(yearPicker, start.get(Calendar.YEAR), end.get(Calendar.YEAR), year);
        fillMonths();

        StateButton confirm = new StateButton(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The formatted time is zero-padded, e.g. "2019-06-01", while the separate year,
                // month and day strings are not ("2019", "6", "1").
                String time = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
                handler.handle(time, String.valueOf(year), String.valueOf(month), String.valueOf(day));
            }
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(wheels);
        content.addView(confirm);
        dialog = new Dialog(context);
        dialog.setContentView(content);
    }

    public void show() {
        dialog.show();
    }

    private static void parse(Calendar calendar, String date, int fallbackYear) {
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-M-d HH:mm", Locale.US).parse(date));
        } catch (ParseException e) {
            calendar.set(fallbackYear, Calendar.JANUARY, 1);
        }
    }

    private static PickerView addPicker(LinearLayout parent, int height) {
        PickerView picker = new PickerView(parent.getContext());
        // A width of 0 with weight 1 gives the three wheels equal shares of the row.
        parent.addView(picker, new LinearLayout.LayoutParams(0, height, 1));
        return picker;
    }

    /** Fills the months of the picked year that lie between the bounds. */
    private void fillMonths() {
        // Example: with bounds 2018-3-15 and 2019-6-1, year 2018 offers months 3 to 12 and year
        // 2019 offers 1 to 6. A month of 9 carried into 2019 is clamped to 6.
        int first = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int last = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        month = fill(monthPicker, first, last, month);
        fillDays();
    }

    /** Fills the days of the picked month that lie between the bounds. */
    private void fillDays() {
        Calendar picked = Calendar.getInstance();
        // Day 1 is set so the month's length is measured without rolling over. Example: February
        // 2020 gives getActualMaximum 29.
        picked.set(year, month - 1, 1);
        boolean startMonth = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1;
        boolean endMonth = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1;
        // Example: in the start month March 2018 with start day 15, days run from 15 to 31.
        int first = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int last = endMonth ? end.get(Calendar.DAY_OF_MONTH) : picked.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = fill(dayPicker, first, last, day);
    }

    /** Shows first..last on the picker with the value kept inside that range selected; returns it. */
    private static int fill(PickerView picker, int first, int last, int value) {
        List<String> items = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            items.add(String.valueOf(i));
        }
        // The value is clamped into the range. Example: 31 in 1 to 30 gives 30, and 2 in 15 to 31
        // gives 15.
        int selected = Math.max(first, Math.min(last, value));
        picker.setData(items);
        picker.setSelected(String.valueOf(selected));
        return selected;
    }
}
