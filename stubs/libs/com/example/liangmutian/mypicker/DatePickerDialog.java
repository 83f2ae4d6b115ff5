// Stand-in for the mypicker library's DatePickerDialog: Android's DatePicker with a maximum date and 确定/取消 buttons.
package com.example.liangmutian.mypicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

public class DatePickerDialog extends Dialog {

    public DatePickerDialog(Context context) {
        super(context);
    }

    public interface OnDateSelectedListener {
        // dates = {年, 月(1-12), 日}
        void onDateSelected(int[] dates);

        void onCancel();
    }

    /**
     * select 的值是位置（从 0 起）：年位置 = 年 - 1，月位置 = 月 - 1，日位置 = 日 - 1
     */
    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        private int selectYear, selectMonth, selectDay;
        private int maxYear, maxMonth, maxDay;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelectYear(int position) {
            selectYear = position;
            return this;
        }

        public Builder setSelectMonth(int position) {
            selectMonth = position;
            return this;
        }

        public Builder setSelectDay(int position) {
            selectDay = position;
            return this;
        }

        public Builder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        public Builder setMaxMonth(int month) {
            maxMonth = month;
            return this;
        }

        public Builder setMaxDay(int day) {
            maxDay = day;
            return this;
        }

        public DatePickerDialog create() {
            final DatePickerDialog dialog = new DatePickerDialog(context);
            final DatePicker picker = new DatePicker(context);
            Calendar max = Calendar.getInstance();
            max.set(maxYear, maxMonth - 1, maxDay, 23, 59, 59);
            picker.setMaxDate(max.getTimeInMillis());
            picker.updateDate(selectYear + 1, selectMonth, selectDay + 1);

            Button cancel = new Button(context);
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel();
                    dialog.dismiss();
                }
            });
            Button ok = new Button(context);
            ok.setText("确定");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDateSelected(new int[]{picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()});
                    dialog.dismiss();
                }
            });
            LinearLayout buttons = new LinearLayout(context);
            LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            buttons.addView(cancel, half);
            buttons.addView(ok, half);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(picker);
            root.addView(buttons);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
