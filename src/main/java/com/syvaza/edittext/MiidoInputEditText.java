/*
 * EditText subclass that adds no behaviour; its three constructors pass straight to EditText so it
 * can be built from code or XML.
 */
package com.syvaza.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框
 */
public class MiidoInputEditText extends EditText {

    public MiidoInputEditText(Context context) {
        super(context);
    }

    public MiidoInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiidoInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
