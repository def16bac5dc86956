/*
 * Builds a dialog holding a 24-hour TimePicker and two buttons. The builder keeps the starting
 * hour and minute; create() inflates the layout, sets the picker to them, wires the buttons and
 * keeps the picker. After create(), getHour and getMinute therefore read the live selection. Each
 * button shows only if its text was set, and a tap calls its listener with the button id, or
 * dismisses the dialog when no listener is given.
 */
package com.syvaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galrerex.miido.R;

/**
 * 选择时分(24小时制)的对话框
 */
public class TimePickerDialog extends Dialog {

    public TimePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class TimePickerDialogBuilder {

        private Context context;
        private int hour;
        private int minute;
        /**
         * Set by create(); while null, the getters return the starting values.
         */
        private TimePicker timePicker;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public TimePickerDialogBuilder(Context context, int hour, int minute) {
            this.context = context;
            this.hour = hour;
            this.minute = minute;
        }

        public TimePickerDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public TimePickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 当前选中的小时, create()之前是初始值
         */
        public int getHour() {
            return timePicker == null ? hour : timePicker.getHour();
        }

        public int getMinute() {
            return timePicker == null ? minute : timePicker.getMinute();
        }

        public TimePickerDialog create() {
            final TimePickerDialog dialog = new TimePickerDialog(context, R.style.ConfirmDialogStyle);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null);
            timePicker = (TimePicker) layout.findViewById(R.id.tp_time_picker);
            // 24-hour mode, so getHour reports 0-23 with no AM/PM.
            timePicker.setIs24HourView(true);
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
            bindButton(dialog, (TextView) layout.findViewById(R.id.tv_time_picker_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) layout.findViewById(R.id.tv_time_picker_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private void bindButton(final TimePickerDialog dialog, TextView button, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            // A button with a null text is hidden, so leaving out setNegativeButton leaves a
            // single button.
            button.setVisibility(text != null ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener decides whether the dialog closes; only the no-listener
                        // case dismisses it here.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
