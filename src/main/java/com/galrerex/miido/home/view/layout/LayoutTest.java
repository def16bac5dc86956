/*
 * Builds a home-page section for one test entry by inflating its layout into this LinearLayout and
 * caching the child views in init. bindData stores the section's list position and title, then
 * fills the views from a HomeNewTestModel, or hides the section when there is no model. A tap on
 * the content area passes the stored position to the LayoutCallback set through setCallBack, if
 * one is set.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.home.model.HomeNewTestModel;
import com.galrerex.miido.lib.R;
import com.util.DateUtils;
import com.util.ImageOptions;

public class LayoutTest extends LinearLayout {

    /**
     * Stays -1 until bindData runs, so a tap before binding reports -1.
     */
    private int position = -1;
    private Context context;
    private LayoutCallback callBack;
    private LinearLayout allLayout;
    private LinearLayout lookMoreLayout;
    private TextView typeNameView;
    private LinearLayout contentLayout;
    private ImageView imageView;
    private TextView nameView;
    private TextView subheadView;
    private TextView joinNumView;
    private LinearLayout joinLayout;
    private String title;

    public LayoutTest(Context context) {
        super(context);
        // Every constructor funnels into init, so the children exist whichever constructor the
        // inflater uses.
        init(context);
    }

    public LayoutTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LayoutTest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCallBack(LayoutCallback callBack) {
        this.callBack = callBack;
    }

    public void init(Context context) {
        this.context = context;
        // attachToRoot true makes the inflated views children of this layout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.item_layout_test, this, true);

        allLayout = (LinearLayout) findViewById(R.id.llAll);
        lookMoreLayout = (LinearLayout) findViewById(R.id.llLookMore);
        typeNameView = (TextView) findViewById(R.id.tvTypeName);
        contentLayout = (LinearLayout) findViewById(R.id.llContent);
        imageView = (ImageView) findViewById(R.id.ivImage);
        nameView = (TextView) findViewById(R.id.tvName);
        subheadView = (TextView) findViewById(R.id.tvNameSub);
        joinNumView = (TextView) findViewById(R.id.tvJoinNum);
        joinLayout = (LinearLayout) findViewById(R.id.llJoin);

        // The listener reads the position and callBack fields at tap time, so later bindData or
        // setCallBack calls take effect without re-registering.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, taps are ignored.
                if (callBack != null) {
                    callBack.onItemClick2(position);
                }
            }
        });
    }

    public void bindData(int position, String title, HomeNewTestModel data) {
        this.position = position;
        this.title = title;

        // A null model hides the whole section through the outer layout. A later non-null bind
        // makes it visible again.
        if (data == null) {
            allLayout.setVisibility(GONE);
        } else {
            allLayout.setVisibility(VISIBLE);

            // A null or empty title or text is shown as an empty string.
            typeNameView.setText(TextUtils.isEmpty(this.title) ? "" : this.title);
            ImageLoader.getInstance().displayImage(data.getImgUrl(), imageView,
                ImageOptions.getDefaultOptions());
            nameView.setText(TextUtils.isEmpty(data.getName()) ? "" : data.getName());
            subheadView.setText(TextUtils.isEmpty(data.getSubhead()) ? "" : data.getSubhead());

            // A join count of zero or less hides the participant row. A positive count is passed
            // through DateUtils.formatCount and shown with a label.
            if (data.getJoinSum() <= 0) {
                joinLayout.setVisibility(GONE);
            } else {
                joinLayout.setVisibility(VISIBLE);
                joinNumView.setText(DateUtils.formatCount(data.getJoinSum()) + "人参与");
            }
        }
    }

}
