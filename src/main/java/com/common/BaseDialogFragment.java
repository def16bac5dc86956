/*
 * Dialog fragment base that runs the subclass's init() once its view exists.
 */
package com.common;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * 对话框基类：视图创建后调用 init()
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * 初始化数据，在 onViewCreated 中调用
     */
    public abstract void init();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super, so init sees the created view; it runs again each time the view is
        // recreated.
        init();
    }
}
