/*
 * Draws a month grid of day numbers under a row of weekday labels. Each day found in the
 * sign-record map gets a filled circle, a day inside the begin/end second range gets a lighter
 * circle, and today gets an outline. shownMonth always holds the first of the shown month at
 * midnight, and firstColumn, rowCount, firstShownRow and rowHeight all derive from it and from
 * collapsed. onDraw and onTouchEvent use the same helpers, so a tap maps back to the cell that was
 * drawn. Month navigation moves shownMonth, reports the new year and 1-based month to the
 * listener, then redraws.
 */
package com.syvaza.calender;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * 签到日历: 标出浇水日期范围和已签到的日子; 收起时只显示今天所在的一周
 */
public class ZWCalendarView extends View {

    /**
     * Both callbacks report a 1-based month, converted from Calendar's 0-based MONTH.
     */
    public interface OnSelectListener {
        /**
         * @param month 1-12
         */
        void onMonthChanged(int year, int month);

        /**
         * @param type 1: 已签到, 0: 未签到
         */
        void onDateSelected(int year, int month, int day, int type);
    }

    /**
     * Index 0 is Sunday, matching DAY_OF_WEEK - 1 in firstColumn.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    // 正在显示的月份(1号)
    private final Calendar shownMonth = Calendar.getInstance();
    private OnSelectListener selectListener;
    /**
     * Only key presence is checked in signed(); the Boolean values are never read.
     */
    private Map<String, Boolean> signRecords;
    /**
     * Epoch seconds; a beginSeconds of zero or less turns off range highlighting in onDraw.
     */
    private long beginSeconds;
    private long endSeconds;
    /**
     * Server "today" in milliseconds; zero or less makes today() fall back to the device clock.
     */
    private long serveDate;
    /**
     * Starts collapsed, so only one row is drawn until setCollapsed(false).
     */
    private boolean collapsed = true;
    private int calendarHeight;

    public ZWCalendarView(Context context) {
        this(context, null);
    }

    public ZWCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * density);
        rangePaint.setColor(Color.parseColor("#E4F2F0"));
        signPaint.setColor(Color.parseColor("#4CBA82"));
        todayPaint.setColor(Color.parseColor("#4CBA82"));
        todayPaint.setStyle(Paint.Style.STROKE);
        todayPaint.setStrokeWidth(1.5f * density);
        calendarHeight = (int) (80 * density);
        // Normalising to day 1 at midnight keeps DAY_OF_WEEK, getActualMaximum and the per-day
        // timestamps in onDraw tied to this month.
        toMonthStart(shownMonth);
    }

    /**
     * Keeps year and month and clears everything below the day, in the calendar's own time zone.
     */
    private static void toMonthStart(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public void setSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
        // Reports the current month to the new listener at once, so it can show a title before any
        // navigation.
        notifyMonth();
    }

    /**
     * @param beginSeconds 开始日期(秒)
     * @param endSeconds   结束日期(秒)
     * @param repair       是否可以补签
     * @param serveDate    服务器当天(毫秒)
     */
    public void setDateRange(long beginSeconds, long endSeconds, boolean repair, long serveDate) {
        this.beginSeconds = beginSeconds;
        this.endSeconds = endSeconds;
        this.serveDate = serveDate;
        invalidate();
    }

    /**
     * @param signRecords key为yyyy-MM-dd的已签到日期
     */
    public void setSignRecords(Map<String, Boolean> signRecords) {
        this.signRecords = signRecords;
        invalidate();
    }

    public void setCalendarHeight(int height) {
        // requestLayout is needed because onMeasure reports this height; invalidate alone would
        // not resize the view.
        this.calendarHeight = height;
        requestLayout();
    }

    public void setCollapsed(boolean collapsed) {
        // Only redraws; the view height is unchanged, so a collapsed view stretches its single row
        // over the whole area below the labels.
        this.collapsed = collapsed;
        invalidate();
    }

    public void backToCurrentMonth() {
        Calendar now = today();
        shownMonth.setTimeInMillis(now.getTimeInMillis());
        toMonthStart(shownMonth);
        notifyMonth();
        invalidate();
    }

    public void showPreviousMonth() {
        // Because shownMonth stays on day 1, adding months never spills into the next month as day
        // 31 could.
        shownMonth.add(Calendar.MONTH, -1);
        notifyMonth();
        invalidate();
    }

    public void showNextMonth() {
        shownMonth.add(Calendar.MONTH, 1);
        notifyMonth();
        invalidate();
    }

    private void notifyMonth() {
        if (selectListener != null) {
            selectListener.onMonthChanged(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH) + 1);
        }
    }

    /**
     * Returns a fresh Calendar on each call, so callers may change it freely.
     */
    private Calendar today() {
        Calendar now = Calendar.getInstance();
        if (serveDate > 0) {
            now.setTimeInMillis(serveDate);
        }
        return now;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the parent's spec size in any mode; height is always calendarHeight, whatever
        // heightMeasureSpec says.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), calendarHeight);
    }

    private int firstColumn() {
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so day 1 falling on a Wednesday (4) lands in column 3.
        return shownMonth.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int rowCount() {
        // Rounds the cell count up to whole weeks: 31 days starting in column 5 give (5+31+6)/7 =
        // 6 rows.
        return (firstColumn() + shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    /**
     * 收起时只画今天所在的行
     */
    private int firstShownRow() {
        Calendar now = today();
        if (collapsed && now.get(Calendar.YEAR) == shownMonth.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH)) {
            // Row holding today's cell, e.g. column 3 and the 15th give (3+14)/7 = 2; in any other
            // month, or when expanded, row 0 is the first shown.
            return (firstColumn() + now.get(Calendar.DAY_OF_MONTH) - 1) / 7;
        }
        return 0;
    }

    private int shownRows() {
        return collapsed ? 1 : rowCount();
    }

    private float weekHeight() {
        return 28 * density;
    }

    private float rowHeight() {
        return (getHeight() - weekHeight()) / shownRows();
    }

    private String key(int year, int month, int day) {
        // Month and day are zero-padded, so 3 and 5 become "03" and "05" to match the yyyy-MM-dd
        // record keys.
        return String.format(Locale.CHINA, "%d-%02d-%02d", year, month, day);
    }

    private boolean signed(int day) {
        return signRecords != null && signRecords.containsKey(
                key(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH) + 1, day));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Baseline offset that centres the text vertically on a given y.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        // Set on every draw because the same paint later changes colour per day.
        textPaint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_DAYS[i], cellWidth * i + cellWidth / 2, weekHeight() / 2 + textOffset, textPaint);
        }
        float rowHeight = rowHeight();
        // Circle fits the smaller side of a cell, less a 3dp margin.
        float radius = Math.min(cellWidth, rowHeight) / 2 - 3 * density;
        int firstRow = firstShownRow();
        Calendar now = today();
        // A clone, so setting each day below leaves shownMonth on day 1.
        Calendar day = (Calendar) shownMonth.clone();
        int days = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            int index = firstColumn() + d - 1;
            // Row relative to the first shown row; rows outside the collapsed window are skipped.
            int row = index / 7 - firstRow;
            if (row < 0 || row >= shownRows()) {
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, d);
            float cx = cellWidth * (index % 7) + cellWidth / 2;
            float cy = weekHeight() + rowHeight * row + rowHeight / 2;
            long seconds = day.getTimeInMillis() / 1000;
            // A day counts if it ends after beginSeconds and starts no later than endSeconds, so a
            // begin at noon still includes that whole day.
            boolean inRange = beginSeconds > 0 && seconds + 86400 > beginSeconds && seconds <= endSeconds;
            textPaint.setColor(Color.parseColor("#333333"));
            // A signed day takes precedence: filled circle with white text, and the range fill is
            // skipped.
            if (signed(d)) {
                canvas.drawCircle(cx, cy, radius, signPaint);
                textPaint.setColor(Color.WHITE);
            } else if (inRange) {
                canvas.drawCircle(cx, cy, radius, rangePaint);
            }
            // The outline is drawn after either fill, so today stays visible on any background.
            if (day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                canvas.drawCircle(cx, cy, radius, todayPaint);
            }
            canvas.drawText(String.valueOf(d), cx, cy + textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN makes the later ACTION_UP of the same gesture come to this
            // view.
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || event.getY() < weekHeight()) {
            return true;
        }
        // Adding firstShownRow turns the visible row back into the month row, mirroring onDraw.
        int row = (int) ((event.getY() - weekHeight()) / rowHeight()) + firstShownRow();
        int column = (int) (event.getX() / (getWidth() / 7f));
        // E.g. row 2, column 4, first column 3 gives 14+4-3+1 = 16; blank leading or trailing
        // cells fall outside 1..max and are ignored.
        int d = row * 7 + column - firstColumn() + 1;
        if (d >= 1 && d <= shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH) && selectListener != null) {
            selectListener.onDateSelected(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH) + 1, d,
                    signed(d) ? 1 : 0);
        }
        return true;
    }
}
