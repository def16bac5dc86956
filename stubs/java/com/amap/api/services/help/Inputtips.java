// Stand-in for AMap's com.amap.api.services.help.Inputtips (address suggestions from AMap's servers). Here nothing
// is sent: each request answers its listener on the main thread with code 1000 and an empty list.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private static final int CODE_SUCCESS = 1000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.context = context;
        this.query = query;
    }

    public Inputtips(Context context, InputtipsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        answerEmpty();
    }

    /**
     * Here the keyword and city only replace the stored query, and the empty answer never reads
     * it; the real Inputtips sends them to AMap's servers for matching suggestions.
     */
    public void requestInputtips(String keyword, String city) throws AMapException {
        this.query = new InputtipsQuery(keyword, city);
        answerEmpty();
    }

    private void answerEmpty() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(new ArrayList<Tip>(), CODE_SUCCESS);
                }
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
