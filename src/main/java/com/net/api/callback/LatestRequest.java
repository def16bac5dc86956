/*
 * Forwards results to one wrapped ResponseCallback, but only from the callback handed out by the
 * latest next() call. Each next() bumps serial, and each returned callback compares its captured
 * number with the current one before delegating.
 */
package com.net.api.callback;

import com.android.volley.VolleyError;

/**
 * 分页列表的请求：每次请求用 next() 取一个新回调，只有最近一次请求的返回交给列表；
 * 刷新或切换类型后，还没返回的旧请求的返回直接丢掉
 */
public class LatestRequest {

    private final ResponseCallback target;
    // 最近一次请求的序号
    private int serial;

    public LatestRequest(ResponseCallback target) {
        this.target = target;
    }

    /**
     * 下一次请求的回调，之前取的回调从此作废
     */
    public ResponseCallback next() {
        // Pre-increment gives the first callback 1. After two calls serial is 2, so the callback
        // holding 1 silently drops anything that arrives for it.
        final int mine = ++serial;
        return new ResponseCallback() {
            @Override
            public void onExecute(int requestCode, String response) {
                if (mine == serial) {
                    target.onExecute(requestCode, response);
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                if (mine == serial) {
                    target.onError(requestCode, error);
                }
            }

            @Override
            public void onNetworkError(int requestCode) {
                if (mine == serial) {
                    target.onNetworkError(requestCode);
                }
            }
        };
    }
}
