/*
 * Builds a dialog from a fixed layout holding an icon, title, message, text input and a two-button
 * bar. The builder only records texts, flags and listeners until create(), which inflates the
 * layout, shows or hides each part based on those flags and on whether its text was given, then
 * wires the buttons. create() also stores the message and input views back into the builder.
 * Because of that, getMessageView and getInputText see a dialog only after create(), and always
 * refer to the most recently created one.
 */
package com.syvaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrerex.miido.R;

/**
 * 通用确认对话框: 标题, 图标, 内容, 输入框, 取消/确定两个按钮
 */
public class ConfirmDialog extends Dialog {

    /**
     * create() passes R.style.ConfirmDialogStyle as the theme.
     */
    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class AlertDialogBuilder {

        /**
         * Used for text lookups in the id overloads and for inflating the layout.
         */
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence hint;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * By default the title and message show when they have text, the icon is hidden, and both
         * buttons are allowed.
         */
        private boolean titleVisible = true;
        private boolean messageVisible = true;
        private boolean iconVisible = false;
        private boolean showPositive = true;
        private boolean showCancel = true;
        /**
         * When true, the negative button stays hidden even if showCancel is true.
         */
        private boolean singleButton = false;
        private boolean messageCentered = true;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * Filled in by create(); null before that.
         */
        private TextView messageView;
        private EditText inputView;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setTitle(int titleId) {
            this.title = context.getText(titleId);
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setMessage(int messageId) {
            this.message = context.getText(messageId);
            return this;
        }

        /**
         * 设置了提示文字时显示输入框
         */
        public AlertDialogBuilder setHint(CharSequence hint) {
            // Any non-null hint, even an empty one, makes the input field visible in create().
            this.hint = hint;
            return this;
        }

        public AlertDialogBuilder setHint(int hintId) {
            this.hint = context.getText(hintId);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public AlertDialogBuilder setTitleVisible(boolean visible) {
            this.titleVisible = visible;
            return this;
        }

        public AlertDialogBuilder setMessageVisible(boolean visible) {
            this.messageVisible = visible;
            return this;
        }

        public AlertDialogBuilder setIconVisible(boolean visible) {
            this.iconVisible = visible;
            return this;
        }

        public AlertDialogBuilder setShowPositive(boolean show) {
            this.showPositive = show;
            return this;
        }

        /**
         * 是否显示取消(左边)按钮
         */
        public AlertDialogBuilder setShowCancel(boolean show) {
            // Matters only when a negative text was set and singleButton is false.
            this.showCancel = show;
            return this;
        }

        /**
         * 只留确定按钮
         */
        public AlertDialogBuilder setSingleButton(boolean single) {
            // Hides only the negative button; the positive one still needs a text to appear.
            this.singleButton = single;
            return this;
        }

        public AlertDialogBuilder setMessageCentered(boolean centered) {
            this.messageCentered = centered;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * 内容TextView, create()之后才有
         */
        public TextView getMessageView() {
            return messageView;
        }

        public String getInputText() {
            // Returns an empty string before create() instead of failing on the null view.
            return inputView == null ? "" : inputView.getText().toString();
        }

        public ConfirmDialog create() {
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.ConfirmDialogStyle);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);

            layout.findViewById(R.id.iv_confirm_icon).setVisibility(iconVisible ? View.VISIBLE : View.GONE);

            TextView titleView = (TextView) layout.findViewById(R.id.tv_confirm_title);
            titleView.setText(title);
            // Hidden when titleVisible is false or the title is null or empty; the message below
            // follows the same rule.
            titleView.setVisibility(titleVisible && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);

            messageView = (TextView) layout.findViewById(R.id.tv_confirm_message);
            messageView.setText(message);
            // Non-centred messages align to the start edge and stay vertically centred.
            messageView.setGravity(messageCentered ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
            messageView.setVisibility(messageVisible && !TextUtils.isEmpty(message) ? View.VISIBLE : View.GONE);

            inputView = (EditText) layout.findViewById(R.id.et_confirm_input);
            inputView.setHint(hint);
            inputView.setVisibility(hint != null ? View.VISIBLE : View.GONE);

            TextView positiveView = (TextView) layout.findViewById(R.id.tv_confirm_positive);
            TextView negativeView = (TextView) layout.findViewById(R.id.tv_confirm_negative);
            // A button needs both its flag and a text, e.g. setShowCancel(true) without
            // setNegativeButton leaves the negative button hidden.
            boolean positiveShown = showPositive && positiveText != null;
            boolean negativeShown = showCancel && !singleButton && negativeText != null;
            bindButton(dialog, positiveView, positiveShown, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, negativeView, negativeShown, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The divider shows only between two visible buttons, and the whole bar disappears
            // when neither is shown.
            layout.findViewById(R.id.v_confirm_button_divider)
                    .setVisibility(positiveShown && negativeShown ? View.VISIBLE : View.GONE);
            layout.findViewById(R.id.ll_confirm_buttons)
                    .setVisibility(positiveShown || negativeShown ? View.VISIBLE : View.GONE);

            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        private void bindButton(final ConfirmDialog dialog, TextView button, boolean shown, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // The click handler is attached even to a hidden button.
            button.setVisibility(shown ? View.VISIBLE : View.GONE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 有监听时由监听决定是否关闭
                    if (listener != null) {
                        // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve
                        // both buttons.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
