/*
 * Bottom-anchored dialog with two choices and a cancel row. Tapping a choice reports 0 or 1
 * through OnTypeSelectedListener and then closes the dialog.
 */
package com.galrerex.miido.seed.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.BaseDialogFragment;
import com.galrerex.miido.R;

/**
 * 选择豆苗类型：0 打卡类，1 内容类。选中即关闭。
 */
public class SeedTypeDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface OnTypeSelectedListener {
        /**
         * typeFlag is 0 for the punch row and 1 for the content row; no other value is sent.
         */
        void onTypeSelected(int typeFlag);
    }

    private OnTypeSelectedListener listener;

    /**
     * Optional; with no listener set, picking a type only closes the dialog.
     */
    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.dialog_background_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window sizing runs here, where the dialog already exists. It fills the width, wraps the
        // height and sits at the bottom.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.dialog_seed_type, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_type_punch)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_type_content)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_dialog_cancel)).setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_type_punch) {
            select(0);
        } else if (id == R.id.tv_type_content) {
            select(1);
        } else {
            // Any other click, in practice the cancel row, closes the dialog without calling the
            // listener.
            dismiss();
        }
    }

    /**
     * The listener is called first, and then the dialog closes either way.
     */
    private void select(int typeFlag) {
        if (listener != null) {
            listener.onTypeSelected(typeFlag);
        }
        dismiss();
    }
}
