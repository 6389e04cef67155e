/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView (not served): a
 * dialog with year/month/day wheels (as the builder's type shows them) kept inside the range
 * (1900-2100 when none is set), opening on the builder's date (today when none is set) or the
 * range's nearer end; "确定"
 * hands the picked Date to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePickerView {
    private final TimePickerBuilder b;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] wheels = new NumberPicker[3];

    public TimePickerView(TimePickerBuilder builder) {
        b = builder;
        start = b.startDate != null ? b.startDate : new GregorianCalendar(1900, 0, 1);
        end = b.endDate != null ? b.endDate : new GregorianCalendar(2100, 11, 31);
    }

    public void show() {
        // Builds a plain AlertDialog of NumberPickers, not the library's wheel picker, so hours,
        // minutes and seconds never show whatever the type says.
        LinearLayout row = new LinearLayout(b.context);
        row.setGravity(Gravity.CENTER);
        Calendar c = b.date != null ? b.date : Calendar.getInstance();
        c = c.before(start) ? start : c.after(end) ? end : c;
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(b.context);
            wheels[i].setVisibility(b.type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setMaxValue(9999);
            wheels[i].setValue(values[i]);
            wheels[i].setOnValueChangedListener((p, o, n) -> keepInRange());
            row.addView(wheels[i]);
        }
        keepInRange();
        new AlertDialog.Builder(b.context)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    keepInRange();
                    // The view handed on is this row, where the library passes the view given to
                    // show(View), or null after show().
                    b.listener.onTimeSelect(new GregorianCalendar(wheels[0].getValue(),
                            wheels[1].getValue() - 1, wheels[2].getValue()).getTime(), row);
                })
                .show();
    }

    private void keepInRange() {
        int y = bound(wheels[0], start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        boolean firstYear = y == start.get(Calendar.YEAR), lastYear = y == end.get(Calendar.YEAR);
        int m = bound(wheels[1], firstYear ? start.get(Calendar.MONTH) + 1 : 1,
                lastYear ? end.get(Calendar.MONTH) + 1 : 12);
        boolean firstMonth = firstYear && m == start.get(Calendar.MONTH) + 1;
        boolean lastMonth = lastYear && m == end.get(Calendar.MONTH) + 1;
        bound(wheels[2], firstMonth ? start.get(Calendar.DAY_OF_MONTH) : 1, lastMonth
                ? end.get(Calendar.DAY_OF_MONTH)
                : new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static int bound(NumberPicker p, int min, int max) {
        int v = Math.max(min, Math.min(max, p.getValue()));
        p.setMinValue(0);
        p.setMaxValue(Math.max(max, min));
        p.setMinValue(min);
        p.setValue(v);
        return v;
    }
}
