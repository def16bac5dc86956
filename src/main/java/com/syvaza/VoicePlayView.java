/*
 * Draws a voice message bar: a pill-shaped green bubble, up to three white arcs near the left edge
 * and the duration text at the right. setPlaying(true) posts waveTick, which cycles waveCount
 * through 1, 2 and 3 every 300 ms and reposts itself. Stopping playback or detaching the view
 * removes the ticker.
 */
package com.syvaza;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音条: 声波图标 + 秒数, 播放时声波轮流闪动
 */
public class VoicePlayView extends View {

    private static final int WAVES = 3;

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    /**
     * Never null: setData turns null into an empty string, and onDraw skips the text when empty.
     */
    private String data = "";
    private boolean playing;
    // 当前画出的声波条数
    private int waveCount = WAVES;

    private final Runnable waveTick = new Runnable() {
        @Override
        public void run() {
            // Cycles 3 to 1, 1 to 2, 2 to 3, so one arc is added each tick until it wraps.
            waveCount = waveCount % WAVES + 1;
            invalidate();
            // Reposts itself, so the animation runs until removeCallbacks cancels it.
            postDelayed(this, 300);
        }
    };

    public VoicePlayView(Context context) {
        this(context, null);
    }

    public VoicePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        bubblePaint.setColor(Color.parseColor("#4CBA82"));
        wavePaint.setColor(Color.WHITE);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(2 * density);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
    }

    /**
     * @param data 语音秒数
     */
    public void setData(String data) {
        this.data = data == null ? "" : data;
        invalidate();
    }

    public void setPlaying(Context context, boolean playing) {
        this.playing = playing;
        // Removing first means calling setPlaying(true) twice still leaves one ticker, not two
        // running at double speed.
        removeCallbacks(waveTick);
        if (playing) {
            // post runs the first tick right away; from a full three arcs, the bar drops to one.
            post(waveTick);
        } else {
            // The bar returns to the full three arcs when playback stops.
            waveCount = WAVES;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 120 by 36dp, used unless the measure spec fixes or limits it.
        int width = resolveSize((int) (120 * density), widthMeasureSpec);
        int height = resolveSize((int) (36 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        // A corner radius of half the height gives fully round ends.
        canvas.drawRoundRect(rect, h / 2, h / 2, bubblePaint);
        float cx = 14 * density;
        float cy = h / 2;
        for (int i = 1; i <= waveCount; i++) {
            // The arcs share a center 14dp from the left, with radii 5, 10 and 15dp; each sweeps
            // 90 degrees from -45, so they open to the right.
            float r = 5 * density * i;
            rect.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(rect, -45, 90, false, wavePaint);
        }
        if (!TextUtils.isEmpty(data)) {
            // A double quote is appended after the seconds, so data 5 draws as 5".
            String text = data + "\"";
            float textWidth = textPaint.measureText(text);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // The text is right-aligned 14dp from the right edge, and the ascent and descent
            // offset puts its visual middle on the center line.
            canvas.drawText(text, getWidth() - textWidth - 14 * density, cy - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the ticker so a detached view does not keep reposting itself.
        removeCallbacks(waveTick);
    }
}
