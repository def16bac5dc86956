/*
 * Shows a centered dialog that asks for a child's name, limits the input to 10 characters, and
 * passes the trimmed, non-empty text to an optional listener before closing. onCreateView sizes
 * the window and onViewCreated wires the views. onClick then does one of three things: it reports
 * the name and dismisses, it keeps the dialog open when the input is blank, or it just dismisses
 * on cancel.
 */
package com.galrerex.miido.home.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.BaseDialogFragment;
import com.common.MessageHelper;
import com.config.MiidoApplication;
import com.util.InputFilters;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.R;

public class ChildNameDialog extends BaseDialogFragment implements View.OnClickListener {


    private EditText nameEdit;
    private TextView sureText;
    private TextView cancelText;

    /**
     * Optional callback. If it is never set, confirming still dismisses the dialog but the name
     * goes nowhere.
     */
    private OnNameConfirmListener listener;

    /**
     * Attaches an empty arguments bundle; the dialog reads no arguments.
     */
    public static ChildNameDialog newInstance() {
        Bundle arguments = new Bundle();
        ChildNameDialog fragment = new ChildNameDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.dialog_background_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        float dispaly = 38.0F;
        int disPadding = MessageHelper.dp2px(MiidoApplication.getInstance(), dispaly);
        // getDialog() is dereferenced here, so the fragment must be shown as a dialog. The 38dp
        // side padding on the decor view, together with the MATCH_PARENT width below, leaves a
        // 38dp gap on each side of the content.
        getDialog().getWindow().getDecorView().setPadding(disPadding, 0, disPadding, 0);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        View rootView = inflater.inflate(R.layout.layout_dialog_seed_content_type, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sureText = (TextView) view.findViewById(R.id.tv_dialog_sure);
        cancelText = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        nameEdit = (EditText) view.findViewById(R.id.editMessage);
        // The shared input filters act on the text before the watcher below sees it.
        nameEdit.setFilters(InputFilters.getFilters());
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length counts UTF-16 chars. setText re-enters this callback, but the second pass
                // sees exactly 10 characters and stops, so there is no loop. setSelection(10)
                // keeps the cursor at the end. For example, pasting 12 characters keeps the first
                // 10 and shows the limit toast.
                if (s.toString().length() > 10) {
                    nameEdit.setText(s.toString().substring(0, 10));
                    nameEdit.setSelection(10);
                    ToastUtils.show("最多可输入10个字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sureText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_dialog_sure) {
            // Because the text is trimmed, input made only of spaces counts as empty, and the
            // dialog stays open with a prompt.
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show("请输入孩子真实姓名");
            } else {
                if (listener != null) {
                    // The listener runs before dismiss, while the dialog is still showing.
                    listener.onNameConfirmed(name);
                }
                dismiss();
            }
        } else if (view.getId() == R.id.tv_dialog_cancel) {
            dismiss();
        }
    }

    public void setListener(OnNameConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnNameConfirmListener {
        void onNameConfirmed(String name);
    }
}
