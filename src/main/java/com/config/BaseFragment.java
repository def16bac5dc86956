/*
 * Fragment base class. onCreateView inflates the subclass layout, passes the view to initViews,
 * and then calls onInit with the saved state, in that order. Loading-dialog calls are forwarded
 * only when the host activity is an ActivityCallback; otherwise they are dropped. Request failures
 * hide the loading dialog and show a toast, unless the fragment has no activity or is detached.
 */
package com.config;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.galrerex.miido.R;
import com.hjq.toast.ToastUtils;
import com.net.api.callback.ResponseCallback;

/**
 * Fragment 基类：加载布局后调用 initViews 和 onInit，加载框由所在的界面显示
 */
public abstract class BaseFragment extends Fragment implements ResponseCallback, View.OnClickListener {

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected void onInit(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        onInit(savedInstanceState);
        return view;
    }

    /**
     * Returns null when there is no host activity, or when the host is not an ActivityCallback.
     * Each loading method checks for null before forwarding.
     */
    private ActivityCallback getHostActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivityCallback) {
            return (ActivityCallback) activity;
        }
        return null;
    }

    public void showLoading() {
        if (getHostActivity() != null) {
            getHostActivity().showLoading();
        }
    }

    public void showLoading(boolean cancelable) {
        if (getHostActivity() != null) {
            getHostActivity().showLoading(cancelable);
        }
    }

    public void hideLoading() {
        if (getHostActivity() != null) {
            getHostActivity().hideLoading();
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // Once the fragment has lost its activity there is no dialog to hide, so the error is
        // ignored.
        if (getActivity() == null || isDetached()) {
            return;
        }
        hideLoading();
        ToastUtils.show(R.string.operation_fail);
    }

    @Override
    public void onNetworkError(int requestCode) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        hideLoading();
        ToastUtils.show(R.string.net_error);
    }
}
