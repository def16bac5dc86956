/*
 * Single choice list of terms built from the "terms" argument. newInstance stores a copy of the
 * list, onCreateDialog turns each term into a display label, and a tap passes the term and its
 * label to the listener.
 */
package com.galrerex.miido.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galrerex.miido.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学期选择对话框
 * Terms come as "yyyy-01" / "yyyy-02" and are listed as "yyyy上学期" / "yyyy下学期"; any other
 * value is listed as it is. The listener gets the chosen term and its label.
 */
public class TermPickerDialog extends DialogFragment {

    private static final String KEY_TERMS = "terms";

    private OnTermSelectedListener onTermSelectedListener;

    public static TermPickerDialog newInstance(List<String> terms) {
        TermPickerDialog dialog = new TermPickerDialog();
        Bundle args = new Bundle();
        // Stores a copy, so later changes to the caller's list do not reach the dialog. A null
        // list becomes empty and the dialog shows no items.
        args.putStringArrayList(KEY_TERMS, terms == null ? new ArrayList<String>() : new ArrayList<>(terms));
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The listener is a plain field and is not saved in the arguments. After the fragment is
     * recreated it is null, and taps are ignored.
     */
    public void setOnTermSelectedListener(OnTermSelectedListener onTermSelectedListener) {
        this.onTermSelectedListener = onTermSelectedListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the arguments set by newInstance. Built any other way, getArguments is null.
        final ArrayList<String> terms = getArguments().getStringArrayList(KEY_TERMS);
        final String[] labels = new String[terms.size()];
        for (int i = 0; i < terms.size(); i++) {
            // labels is kept parallel to terms, so the tapped index which picks the matching entry
            // in both.
            labels[i] = termLabel(terms.get(i));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.term_picker_title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onTermSelectedListener != null) {
                            onTermSelectedListener.onTermSelected(terms.get(which), labels[which]);
                        }
                    }
                })
                .create();
    }

    private String termLabel(String term) {
        if (term == null) {
            return "";
        }
        if (term.endsWith("-01")) {
            // "2019-01" becomes "2019" followed by the first half label text.
            return term.replace("-01", getString(R.string.term_first_half));
        }
        if (term.endsWith("-02")) {
            return term.replace("-02", getString(R.string.term_second_half));
        }
        // A value with neither suffix is shown as it is, and a null term shows as an empty label.
        return term;
    }

    public interface OnTermSelectedListener {
        void onTermSelected(String term, String label);
    }
}
