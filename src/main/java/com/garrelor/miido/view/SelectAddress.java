/*
 * Screen that turns typed text into AMap input-tip suggestions for a list. onTextChanged sends
 * non-blank text to Inputtips. Its asynchronous callback replaces the shared tipList contents and
 * notifies addressAdapter to redraw. The title-bar back area finishes the screen with result code
 * 1 and an empty "data" extra.
 */
package com.garrelor.miido.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.config.ActivityCallback;
import com.garrelor.miido.adapter.AddressTipAdapter;
import com.galrerex.miido.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAddress extends ActivityCallback implements TextWatcher, AdapterView.OnItemClickListener {

    private LinearLayout titleLeftLayout;
    private ImageView titleLeftImage;
    private TextView titleText;
    private ListView addressList;
    private AddressTipAdapter addressAdapter;
    /**
     * Shared backing list that each non-null tip result replaces in full.
     */
    private List<Tip> tipList = new ArrayList<Tip>();
    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.selectaddress_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        titleLeftLayout=(LinearLayout)findViewById(R.id.title_left);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftImage=(ImageView)findViewById(R.id.title_leftimg);
        titleLeftImage.setBackgroundResource(R.drawable.back);
        titleText =(TextView)findViewById(R.id.title_name);

        titleText.setText("选择安全区域中心点");
        titleLeftLayout.setOnClickListener(this);

        addressList =(ListView)findViewById(R.id.addressList);

    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.title_left:
                // The caller receives result code 1 and an empty "data" extra.
                setResult(1,getIntent().putExtra("data",""));
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String text = charSequence.toString();
        // Blank or whitespace-only text sends no request, so the last suggestions stay on screen.
        if (!text.trim().equals("")) {
            Inputtips inputTips = new Inputtips(this, new Inputtips.InputtipsListener(){
                @Override
                public void onGetInputtips(List<Tip> list, int i) {
                    // A null result leaves the current suggestions unchanged.
                    if (list != null) {
                        tipList.clear();
                        tipList.addAll(list);
                        addressAdapter.notifyDataSetChanged();
                    }
                }
            });
            try {
                inputTips.requestInputtips(text, "");
            } catch (AMapException e) {
                // AMap request failures are only printed, and the list keeps its previous
                // contents.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
