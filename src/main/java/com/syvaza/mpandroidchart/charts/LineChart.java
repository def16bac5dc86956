/*
 * Draws a line chart as a custom View from a LineData holding x labels and one or more
 * ILineDataSet series. Each onDraw pass lays out the plot rectangle, derives the y range from all
 * entries, then draws y labels and grid, x labels, series lines with fill, circles and values, the
 * border, and a footer with the legend and description. Touch gestures only change zoomX and
 * transX, which onDraw reads on its next pass. Touch clamping uses contentWidth from the most
 * recent draw. Two ValueAnimators drive phaseX and phaseY to reveal the lines.
 */
package com.syvaza.mpandroidchart.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.syvaza.mpandroidchart.animation.Easing;
import com.syvaza.mpandroidchart.components.Legend;
import com.syvaza.mpandroidchart.components.XAxis;
import com.syvaza.mpandroidchart.components.YAxis;
import com.syvaza.mpandroidchart.data.Entry;
import com.syvaza.mpandroidchart.data.LineData;
import com.syvaza.mpandroidchart.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * 折线图: 坐标轴, 网格, 折线(可填充), 圆点, 数值, 描述和图例; 可以横向拖动和缩放
 */
public class LineChart extends View {

    /**
     * Sets how many evenly spaced y labels and horizontal grid lines are drawn, running from yMin
     * at the bottom to yMax at the top.
     */
    private static final int Y_LABEL_COUNT = 5;

    /**
     * Every draw pass shares these paints and recolors them before use, so each drawing step sets
     * its own color and alignment first.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One path is reused for each data set's polyline and is reset before each set.
     */
    private final Path path = new Path();
    /**
     * Screen density; every dp size in this class is multiplied by it.
     */
    private final float density;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private LineData data;
    private String description = "";
    private String noDataText = "";
    private int borderColor = Color.BLACK;
    private boolean drawBorders;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    // 横向缩放和平移
    private float zoomX = 1f;
    /**
     * Sets the lower bound for zoomX and is changed by b(float, float).
     */
    private float minZoomX = 1f;
    /**
     * Holds the horizontal pan in pixels. At 0 the first x index sits at the left edge of the
     * plot, and negative values move the content left.
     */
    private float transX;
    // 动画进度
    private float phaseX = 1f;
    /**
     * Both phases stay at 1 outside an animation. phaseX limits how many entries of each set are
     * drawn, and phaseY multiplies each value before it is mapped to a y position.
     */
    private float phaseY = 1f;
    // 上次画图时的内容区宽度
    private float contentWidth;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1.5f * density);
        gridPaint.setStyle(Paint.Style.STROKE);
        // Text size uses scaledDensity, so labels follow the user's font scale setting.
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float old = zoomX;
                // The new zoom is clamped between minZoomX and 20.
                zoomX = Math.max(minZoomX, Math.min(20f, zoomX * detector.getScaleFactor()));
                // 以手指中心为基准缩放
                float focus = detector.getFocusX() - contentLeft();
                // Keeps the content under the fingers still. For example, with focus 100 and
                // transX 0, zooming from 1 to 2 gives transX = 100 - 100 * 2 = -100. The point
                // that sat at 100 is now drawn at 200 - 100 = 100, the same place.
                transX = focus - (focus - transX) * zoomX / old;
                // Clamping uses the contentWidth from the last onDraw, so it needs at least one
                // draw to have happened first.
                clampTranslation();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (dragEnabled) {
                    // distanceX is positive when the finger moves left, so subtracting it makes
                    // the content follow the finger.
                    transX -= distanceX;
                    clampTranslation();
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setData(LineData data) {
        // Zoom and pan are kept across new data; v() resets them.
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
        invalidate();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        // onTouchEvent reads this flag; when it is false, touches go to View's default handling.
        this.touchEnabled = touchEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        // This one switch turns off both the x and y scale flags, while dragging stays governed by
        // dragEnabled alone.
        this.scaleYEnabled = scaleEnabled;
    }

    /**
     * 折线图只做横向缩放, y方向的设置只记下来
     */
    public void setScaleYEnabled(boolean scaleYEnabled) {
        this.scaleYEnabled = scaleYEnabled;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    /**
     * 最小缩放比例
     */
    public void b(float scaleXMinimum, float scaleYMinimum) {
        // Only the x minimum is stored. A current zoom below it is raised to it, so zoomX 1 with a
        // minimum of 2 becomes 2.
        this.minZoomX = scaleXMinimum;
        if (zoomX < minZoomX) {
            zoomX = minZoomX;
        }
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * 清空数据
     */
    public void k() {
        // With data null, onDraw shows noDataText in place of the chart.
        data = null;
        invalidate();
    }

    /**
     * 数据变了, 重画
     */
    public void w() {
        // onDraw reads the LineData afresh on every pass, so changes made in place to the current
        // data show after this redraw.
        invalidate();
    }

    /**
     * 取消缩放和平移
     */
    public void v() {
        zoomX = 1f;
        transX = 0f;
        invalidate();
    }

    /**
     * 折线从左往右画出来
     */
    public void b(int durationMillis, Easing.EasingOption easing) {
        // Progress runs from 0 to 1 over durationMillis, and each update redraws with the new
        // phaseX.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 折线从底部升起来
     */
    public void a(int durationMillis, Easing.EasingOption easing) {
        // Works the same way as the x animation but drives phaseY, which scales every value on its
        // way to the y mapping.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void clampTranslation() {
        // The allowed pan runs between 0 and -extra. contentWidth 300 at zoomX 2 gives extra 300,
        // so transX stays within [-300, 0]. A zoom below 1 makes extra negative, and the allowed
        // range becomes [0, -extra].
        float extra = contentWidth * zoomX - contentWidth;
        transX = Math.max(Math.min(0, -extra), Math.min(Math.max(0, -extra), transX));
    }

    private float yLabelWidth() {
        // Reserves a y label column as wide as four digits plus 6dp of padding.
        return textPaint.measureText("0000") + 6 * density;
    }

    private float contentLeft() {
        // Gives the left edge of the plot area. onDraw and the pinch focus math both use it, so
        // zooming stays anchored to the same origin that drawing uses.
        return getPaddingLeft() + (axisLeft.isEnabled() ? yLabelWidth() : 8 * density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without data there is nothing to pan, so touches fall through to View's default
        // handling.
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Stops a scrolling parent from intercepting the rest of this gesture, so that
            // horizontal drags and pinches reach the chart.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Consuming ACTION_DOWN is needed for the following move events to arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Gives the full line height, used as the height of each text row in the layout below.
        float textHeight = fm.descent - fm.ascent;
        if (data == null || data.getDataSets() == null || data.getDataSets().isEmpty()) {
            if (!TextUtils.isEmpty(noDataText)) {
                textPaint.setColor(Color.GRAY);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }

        float left = contentLeft();
        // The right margin holds the right y label column when that axis is enabled, or 8dp
        // otherwise.
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? yLabelWidth() : 8 * density);
        float top = getPaddingTop() + textHeight;
        // Bottom reserves 4dp, plus one text row for the footer when a legend or description is
        // shown, plus one row for x labels when the x axis is on.
        float bottom = getHeight() - getPaddingBottom() - 4 * density
                - (legend.isEnabled() || !TextUtils.isEmpty(description) ? textHeight + 4 * density : 0)
                - (xAxis.isEnabled() ? textHeight + 4 * density : 0);
        if (xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            // With the x axis at the top, the label row moves from below the plot to above it, so
            // both edges shift down by the same amount and the plot height stays the same.
            top += textHeight + 4 * density;
            bottom += textHeight + 4 * density;
        }
        // Stored for clampTranslation, which runs between draws.
        contentWidth = right - left;
        float contentHeight = bottom - top;
        // A view too small for its margins draws nothing.
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }

        // y轴范围
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                yMin = Math.min(yMin, entry.getVal());
                yMax = Math.max(yMax, entry.getVal());
            }
        }
        // This holds only when every set has no entries; the range then defaults to 0..1.
        if (yMin > yMax) {
            yMin = 0;
            yMax = 1;
        }
        // A fixed axis minimum replaces the data minimum, even when some values lie below it.
        if (axisLeft.hasCustomMin()) {
            yMin = axisLeft.getAxisMinValue();
        }
        // Guards the division by (yMax - yMin) further down. For example, values that all equal 5
        // give a range of 5..6.
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        // Adds 10% headroom above the top. With values 0..100, yMax becomes 110 and the five
        // labels read 0, 27.5, 55, 82.5 and 110.
        yMax += (yMax - yMin) * 0.1f;

        // y轴标签和横向网格线
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = yMin + (yMax - yMin) * i / (Y_LABEL_COUNT - 1);
            float y = bottom - contentHeight * i / (Y_LABEL_COUNT - 1);
            String label = formatValue(value);
            if (axisLeft.isEnabled()) {
                // The i == 0 line is the baseline of the left axis and is drawn even when its grid
                // lines are off.
                drawGridLine(canvas, axisLeft.isDrawGridLinesEnabled() || i == 0, axisLeft.getGridColor(),
                        axisLeft.getGridLineWidth(), left, y, right, y);
                textPaint.setColor(axisLeft.getTextColor());
                textPaint.setTextAlign(Paint.Align.RIGHT);
                // Subtracting half of ascent plus descent centers the label vertically on its grid
                // line.
                canvas.drawText(label, left - 3 * density, y - (fm.ascent + fm.descent) / 2, textPaint);
            }
            if (axisRight.isEnabled()) {
                // The right axis uses the same rows, so its grid lines are drawn over the left
                // axis's lines.
                drawGridLine(canvas, axisRight.isDrawGridLinesEnabled(), axisRight.getGridColor(),
                        axisRight.getGridLineWidth(), left, y, right, y);
                textPaint.setColor(axisRight.getTextColor());
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, right + 3 * density, y - (fm.ascent + fm.descent) / 2, textPaint);
            }
        }

        List<String> xVals = data.getXVals();
        int xCount = xVals == null ? 0 : xVals.size();
        // The number of x slots covers both the label list and the largest xIndex plus one, so
        // entries past the last label still get a position.
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                xCount = Math.max(xCount, entry.getXIndex() + 1);
            }
        }
        // Sets the pixel gap between neighboring x indices, stretched by zoom. contentWidth 300
        // with 7 slots at zoomX 1 gives 300 / 6 = 50. The max with 1 avoids dividing by zero when
        // there is a single slot.
        float spacing = contentWidth * zoomX / Math.max(1, xCount - 1);

        canvas.save();
        // The clip is widened on each side by the width of a sample time label, so labels centered
        // near the plot edges are not cut off.
        canvas.clipRect(left - textPaint.measureText("00:00"), 0, right + textPaint.measureText("00:00"), getHeight());
        // x轴标签和竖向网格线, 标签太挤时隔几个画一个
        if (xAxis.isEnabled() && xVals != null) {
            float labelWidth = 0;
            for (String xVal : xVals) {
                labelWidth = Math.max(labelWidth, textPaint.measureText(xVal == null ? "" : xVal));
            }
            // Only every step-th label is drawn so that labels never overlap. A widest label of
            // 30px plus 12px padding at density 2, over a spacing of 20, gives ceil(2.1) = 3.
            int step = Math.max(1, (int) Math.ceil((labelWidth + 6 * density) / spacing));
            // At the top the baseline sits just above the plot. At the bottom, subtracting ascent
            // puts the top of the text 4dp below the plot.
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.TOP
                    ? top - 4 * density - fm.descent : bottom + 4 * density - fm.ascent;
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < xVals.size(); i += step) {
                float x = left + transX + i * spacing;
                // Labels panned outside the plot are skipped, with 1px of tolerance so the edge
                // labels survive rounding.
                if (x < left - 1 || x > right + 1) {
                    continue;
                }
                drawGridLine(canvas, xAxis.isDrawGridLinesEnabled(), xAxis.getGridColor(),
                        xAxis.getGridLineWidth(), x, top, x, bottom);
                canvas.drawText(xVals.get(i) == null ? "" : xVals.get(i), x, labelY, textPaint);
            }
            // The axis line along the bottom edge is drawn whether or not x grid lines are
            // enabled.
            drawGridLine(canvas, true, xAxis.getGridColor(), xAxis.getGridLineWidth(), left, bottom, right, bottom);
        }
        canvas.restore();

        // 折线
        canvas.save();
        // The clip cuts lines panned past the sides, while the 4dp vertical margin keeps points on
        // the top and bottom edges visible.
        canvas.clipRect(left, top - 4 * density, right, bottom + 4 * density);
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            // Rounds the revealed share up. For example, 10 entries at phaseX 0.25 show ceil(2.5)
            // = 3, and phaseX 0 shows none, so the set is skipped.
            int shown = (int) Math.ceil(entries.size() * phaseX);
            if (shown == 0) {
                continue;
            }
            path.reset();
            for (int i = 0; i < shown; i++) {
                Entry entry = entries.get(i);
                float x = left + transX + entry.getXIndex() * spacing;
                // Maps yMin to bottom and yMax to top. On a 0..110 range at full phase, the value
                // 55 lands at half the plot height.
                float y = bottom - (entry.getVal() * phaseY - yMin) / (yMax - yMin) * contentHeight;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                // Closes the fill straight down to the bottom under the last shown entry, back
                // under the first, and then closed to the start.
                fill.lineTo(left + transX + entries.get(shown - 1).getXIndex() * spacing, bottom);
                fill.lineTo(left + transX + entries.get(0).getXIndex() * spacing, bottom);
                fill.close();
                fillPaint.setColor(set.getFillColor());
                // Sets the fill to 85 of 255 alpha. setColor replaces the alpha, so the circle
                // colors set later draw opaque again.
                fillPaint.setAlpha(85);
                canvas.drawPath(fill, fillPaint);
            }
            linePaint.setColor(set.getColor());
            canvas.drawPath(path, linePaint);
            // Circles and values are drawn in a second pass so they sit on top of the line and the
            // fill.
            for (int i = 0; i < shown; i++) {
                Entry entry = entries.get(i);
                float x = left + transX + entry.getXIndex() * spacing;
                float y = bottom - (entry.getVal() * phaseY - yMin) / (yMax - yMin) * contentHeight;
                if (set.isDrawCirclesEnabled()) {
                    fillPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, 3 * density, fillPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        fillPaint.setColor(Color.WHITE);
                        // The hole is a white circle half the radius of the point.
                        canvas.drawCircle(x, y, 1.5f * density, fillPaint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    textPaint.setColor(set.getColor());
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formatValue(entry.getVal()), x, y - 5 * density, textPaint);
                }
            }
        }
        canvas.restore();

        // The border is drawn after the series so it stays on top of the fill.
        if (drawBorders) {
            gridPaint.setColor(borderColor);
            gridPaint.setStrokeWidth(density);
            canvas.drawRect(left, top, right, bottom, gridPaint);
        }

        // 底部: 左边图例, 右边描述
        float footerY = getHeight() - getPaddingBottom() - fm.descent - 2 * density;
        // Legend entries run from the left edge in data set order, each with the set's line color.
        if (legend.isEnabled()) {
            float x = getPaddingLeft() + 4 * density;
            for (ILineDataSet set : data.getDataSets()) {
                fillPaint.setColor(set.getColor());
                float formY = footerY + (fm.ascent + fm.descent) / 2;
                // Any form other than LINE or CIRCLE is drawn as an 8dp square.
                if (legend.getForm() == Legend.LegendForm.LINE) {
                    linePaint.setColor(set.getColor());
                    // The line swatch uses linePaint, so it keeps the 1.5dp series stroke.
                    canvas.drawLine(x, formY, x + 12 * density, formY, linePaint);
                } else if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + 4 * density, formY, 4 * density, fillPaint);
                } else {
                    canvas.drawRect(x, formY - 4 * density, x + 8 * density, formY + 4 * density, fillPaint);
                }
                // Each swatch takes a 16dp slot, followed by the label and a 10dp gap before the
                // next set.
                x += 16 * density;
                textPaint.setColor(Color.BLACK);
                textPaint.setTextAlign(Paint.Align.LEFT);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, footerY, textPaint);
                x += textPaint.measureText(label) + 10 * density;
            }
        }
        if (!TextUtils.isEmpty(description)) {
            textPaint.setColor(Color.GRAY);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // The description is right-aligned on the same baseline as the legend.
            canvas.drawText(description, getWidth() - getPaddingRight() - 4 * density, footerY, textPaint);
        }
    }

    private void drawGridLine(Canvas canvas, boolean draw, int color, float widthDp,
                              float x1, float y1, float x2, float y2) {
        if (!draw) {
            return;
        }
        gridPaint.setColor(color);
        // Grid widths are stored in dp and converted to pixels here.
        gridPaint.setStrokeWidth(widthDp * density);
        canvas.drawLine(x1, y1, x2, y2, gridPaint);
    }

    private String formatValue(float value) {
        // Whole numbers print without decimals and others print with one decimal, so 55 gives "55"
        // and 3.14 gives "3.1"; the fixed locale keeps the dot as the decimal separator.
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.format(java.util.Locale.CHINA, "%.1f", value);
    }
}
