// Stand-in for SmoothRefreshLayout's ClassicHeader: the header shown while the content is pulled down.
// Here it is one centred line of text.
package me.dkzwm.widget.srl.extra.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ClassicHeader extends FrameLayout {

    private final TextView titleView;

    public ClassicHeader(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setText("下拉刷新");
        titleView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        titleView.setPadding(0, padding, 0, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }
}
