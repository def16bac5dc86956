/*
 * Base class for ordinary fragments that sends loading indicators and network-failure toasts
 * through the host activity. It keeps the attached Activity and Context, and it looks up the host
 * as an ActivityCallback on each use. Both network callbacks do nothing once the fragment has no
 * host or is detached; otherwise they hide the loading indicator first and then show a toast.
 */
package com.galrerex.miido.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.hjq.toast.ToastUtils;
import com.net.api.callback.ResponseCallback;
import com.galrerex.miido.lib.R;
import com.util.Logger;

/**
 * <p>应用普通Fragment的基类</p>
 */

public abstract class BaseFragment extends Fragment implements View.OnClickListener, ResponseCallback {

    protected Activity activity;

    protected Context context;

    /**
     * Returns null instead of throwing when there is no host yet or the host does not implement
     * ActivityCallback; the second case is logged under the Miido tag, so callers must check for
     * null.
     */
    public ActivityCallback getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (null == activity) {
            return null;
        } else {
            if (activity instanceof ActivityCallback) {
                return (ActivityCallback) activity;
            } else {
                Logger.tag("Miido").log("This activity is not BaseActivity");
                return null;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onError(int requestId, VolleyError volleyError) {

        //如果当前Fragment被移除了，则直接返回
        if (getActivity() == null || isDetached())
            return;
        hideLoading();
        if (getActivity() != null)
            ToastUtils.show(R.string.operation_fail);
    }

    @Override
    public void onNetworkError(int requestId) {
        //如果当前Fragment被移除了，则直接返回
        if (getActivity() == null || isDetached())
            return;
        hideLoading();
        if (getActivity() != null)
            ToastUtils.show(R.string.net_error);
    }

    /**
     * Each call looks up the host again through getBaseActivity, so it does nothing while the
     * fragment is not attached to a suitable activity.
     */
    public void showLoading() {
        if (getBaseActivity() != null) {
            getBaseActivity().showLoading();
        }
    }

    public void hideLoading() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideLoading();
        }
    }

    /**
     * 页面加载失败时提示网络错误（同 onNetworkError 的提示）
     */
    public void showErrorView() {
        if (getActivity() != null) {
            ToastUtils.show(R.string.net_error);
        }
    }
}
