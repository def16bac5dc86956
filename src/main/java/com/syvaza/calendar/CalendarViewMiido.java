/*
 * Draws a Sunday-first month calendar: a header with ‹ and › arrows and the year and month, a
 * weekday row, then six rows of seven day cells. shownMonth is kept on the 1st of the displayed
 * month, and its weekday gives the column of day 1; selected holds the chosen day. In
 * onTouchEvent, an ACTION_UP in the header steps shownMonth, and one on a day cell updates
 * selected and calls the listener. When selectType is 1, days after today are drawn grey and taps
 * on them are ignored.
 */
package com.syvaza.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 月历: 顶部切换月份, 点某一天回调所选日期
 */
public class CalendarViewMiido extends View {

    /**
     * 选中日期回调, date为yyyy-MM-dd
     */
    public interface OnDateChangeListener {
        void onDateChanged(String date, long timeInMillis);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Six rows cover every month: a 31-day month whose 1st falls in column 6 ends at index 36,
     * which is row 5 counting from 0.
     */
    private static final int ROWS = 6;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    // 正在显示的月份(1号)
    private final Calendar shownMonth = Calendar.getInstance();
    // 选中的日期
    private final Calendar selected = Calendar.getInstance();
    private OnDateChangeListener changeDateListener;
    // 1: 今天以后的日期不能选
    private int selectType;

    public CalendarViewMiido(Context context) {
        this(context, null);
    }

    public CalendarViewMiido(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * density);
        selectedPaint.setColor(Color.parseColor("#4CBA82"));
        // A new view selects and shows today.
        setDate(System.currentTimeMillis());
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
        invalidate();
    }

    public void setChangeDateListener(OnDateChangeListener listener) {
        this.changeDateListener = listener;
    }

    /**
     * 选中某天并显示那个月
     */
    public void setDate(long timeInMillis) {
        selected.setTimeInMillis(timeInMillis);
        shownMonth.setTimeInMillis(timeInMillis);
        // Moving to the 1st keeps the invariant, so DAY_OF_WEEK gives the first column, e.g.
        // selecting the 15th still shows the grid from the 1st.
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    /**
     * @param date yyyy-MM-dd
     */
    public void setDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        try {
            // Text that does not parse is only logged; selection and month stay as they were.
            setDate(dateFormat.parse(date).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private float headerHeight() {
        return 44 * density;
    }

    private float weekHeight() {
        return 30 * density;
    }

    private float rowHeight() {
        return 40 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 44 + 30 + 6 × 40 = 314dp of preferred height, e.g. 628 pixels at density 2; the width
        // always takes the spec size.
        int height = (int) (headerHeight() + weekHeight() + ROWS * rowHeight());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Adding this to a center line puts the text's visual middle on it, since ascent is
        // negative and descent positive.
        float textOffset = -(fm.ascent + fm.descent) / 2;

        // 顶部: ‹ yyyy年M月 ›
        textPaint.setColor(Color.parseColor("#333333"));
        float headerY = headerHeight() / 2 + textOffset;
        canvas.drawText(shownMonth.get(Calendar.YEAR) + "年" + (shownMonth.get(Calendar.MONTH) + 1) + "月",
                getWidth() / 2f, headerY, textPaint);
        // The arrows sit in the first and last cell-width of the header, the same strips
        // onTouchEvent treats as prev and next.
        canvas.drawText("‹", cellWidth / 2, headerY, textPaint);
        canvas.drawText("›", getWidth() - cellWidth / 2, headerY, textPaint);

        textPaint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_DAYS[i], cellWidth * i + cellWidth / 2,
                    headerHeight() + weekHeight() / 2 + textOffset, textPaint);
        }

        // DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) begins in column 3.
        int firstColumn = shownMonth.get(Calendar.DAY_OF_WEEK) - 1;
        int days = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A clone is used so the loop can set each day without moving shownMonth off the 1st.
        Calendar day = (Calendar) shownMonth.clone();
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            // With firstColumn 3, day 10 gets index 12: row 1, column 5.
            int index = firstColumn + d - 1;
            float cx = cellWidth * (index % 7) + cellWidth / 2;
            float cy = headerHeight() + weekHeight() + rowHeight() * (index / 7) + rowHeight() / 2;
            // The selected day gets the filled circle and white text even when it is not
            // selectable.
            boolean isSelected = sameDay(day, selected);
            if (isSelected) {
                // The circle fits the smaller of cell width and row height, minus a 2dp margin.
                canvas.drawCircle(cx, cy, Math.min(cellWidth, rowHeight()) / 2 - 2 * density, selectedPaint);
                textPaint.setColor(Color.WHITE);
            } else if (!isSelectable(day)) {
                textPaint.setColor(Color.parseColor("#CCCCCC"));
            } else {
                textPaint.setColor(Color.parseColor("#333333"));
            }
            canvas.drawText(String.valueOf(d), cx, cy + textOffset, textPaint);
        }
    }

    private boolean sameDay(Calendar a, Calendar b) {
        // Comparing year and day-of-year ignores the time of day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private boolean isSelectable(Calendar day) {
        if (selectType != 1) {
            return true;
        }
        Calendar today = Calendar.getInstance();
        // day carries the time of day from shownMonth, which can be later than now; the sameDay
        // check keeps today selectable anyway.
        return !day.after(today) || sameDay(day, today);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN is what makes the view receive the later ACTION_UP that does
            // the work.
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float cellWidth = getWidth() / 7f;
        float x = event.getX();
        float y = event.getY();
        // Any tap in the header is consumed; only the left and right cell-width strips change the
        // month.
        if (y < headerHeight()) {
            if (x < cellWidth) {
                // Calendar.add rolls across years, so going back from January shows December of
                // the previous year, still on day 1.
                shownMonth.add(Calendar.MONTH, -1);
                invalidate();
            } else if (x > getWidth() - cellWidth) {
                shownMonth.add(Calendar.MONTH, 1);
                invalidate();
            }
            return true;
        }
        float gridTop = headerHeight() + weekHeight();
        if (y < gridTop) {
            // Taps on the weekday row are consumed and ignored.
            return true;
        }
        // Row times 7 plus column, e.g. with 100-pixel cells a tap at x 250 in grid row 2 gives
        // index 2 × 7 + 2 = 16.
        int index = (int) ((y - gridTop) / rowHeight()) * 7 + (int) (x / cellWidth);
        // Removes the leading blank cells: with firstColumn 3, index 16 is day 14; blank cells
        // before day 1 or after the last day give an out-of-range d.
        int d = index - (shownMonth.get(Calendar.DAY_OF_WEEK) - 1) + 1;
        if (d < 1 || d > shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        Calendar day = (Calendar) shownMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, d);
        // Taps on greyed future days are consumed without changing the selection.
        if (!isSelectable(day)) {
            return true;
        }
        // Only selected changes; the shown month is already the tapped one. The listener gets the
        // same moment as a yyyy-MM-dd string and as milliseconds.
        selected.setTimeInMillis(day.getTimeInMillis());
        invalidate();
        if (changeDateListener != null) {
            changeDateListener.onDateChanged(dateFormat.format(day.getTime()), day.getTimeInMillis());
        }
        return true;
    }
}
