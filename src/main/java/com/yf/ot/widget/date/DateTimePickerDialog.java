/*
 * Shows an AlertDialog with a date picker and a 24-hour time picker inflated from
 * dialog_date_time_picker. The choice goes to the callback as a formatted string plus a type. Each
 * showDialog call inflates new pickers, so no choice carries over between shows. Cancel closes the
 * dialog without calling back. setTitleText only takes effect if it is called before showDialog,
 * because the title is read when the dialog is built.
 */
package com.yf.ot.widget.date;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.yf.ot.R;
import com.yf.ot.utils.DateUtils;

import java.util.Calendar;

/**
 * Picks a service date and time. "确定" answers type 1 with "yyyy-MM-dd HH:mm:ss"; "时间待定"
 * answers type 2 with the date alone ("yyyy-MM-dd"), the hour being still open.
 */
public class DateTimePickerDialog {

    public interface DatePickerCallback {
        void onDatePicked(String time, int type);
    }

    private Context context;
    private DatePickerCallback callback;
    private String titleText;

    public DateTimePickerDialog(Context context, DatePickerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_time_picker, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.DatePicker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.TimePicker);
        timePicker.setIs24HourView(true);

        new AlertDialog.Builder(context).setTitle(titleText).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar calendar = Calendar.getInstance();
                // Seconds are set to 0, while milliseconds keep their current value from
                // getInstance and are dropped by the format. Both APIs count months from zero, so
                // the month passes through unchanged. Picking 9:05 gives a string ending in
                // 09:05:00.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                callback.onDatePicked(DateUtils.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"), 1);
            }
        }).setNeutralButton("时间待定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar calendar = Calendar.getInstance();
                // The three-argument set leaves the current time of day in place. Only the date
                // part is formatted, so that time never reaches the callback.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                callback.onDatePicked(DateUtils.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd"), 2);
            }
        }).setNegativeButton("取消", null).show();
    }
}
