/*
 * Draws BAR_COUNT vertical bars. While playback is on, their heights drift randomly every 80 ms;
 * otherwise the bars are flat. setPlaying reads the display options and starts or stops the
 * animation. onDraw moves the levels and schedules the next frame only while playing.
 */
package com.galvedor.nrtcorp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Bars that move while the radio plays. Hidden when "visualizer_enabled" is off; rainbow colours
 * when "visualizer_rainbow" is on.
 */
public class AudioVisualizerView extends View {
    public static final int BAR_COUNT = 24;
    public static final long FRAME_MS = 80;

    /**
     * Bar heights as fractions of the view height, from 0 to 1.
     */
    public final float[] levels = new float[BAR_COUNT];
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random random = new Random();
    public boolean playing;
    public boolean rainbow;

    public AudioVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlaying(boolean playing) {
        android.content.SharedPreferences prefs = getContext().getSharedPreferences("RadioPrefs", Context.MODE_PRIVATE);
        // Options are read on every call, so a changed setting shows at the next change of play
        // state.
        boolean enabled = prefs.getBoolean("visualizer_enabled", true);
        this.rainbow = prefs.getBoolean("visualizer_rainbow", false);
        this.playing = playing && enabled;
        setVisibility(enabled ? VISIBLE : GONE);
        // Zeroed levels draw bars with no height.
        if (!this.playing) java.util.Arrays.fill(levels, 0f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (float) BAR_COUNT;
        for (int i = 0; i < BAR_COUNT; i++) {
            if (playing) {
                // Each bar moves halfway towards a new random level every frame.
                levels[i] += (random.nextFloat() - levels[i]) / 2;
            }
            // The hue steps 15 degrees per bar (360 / 24), so bar 12 sits at 180.
            paint.setColor(rainbow ? Color.HSVToColor(new float[]{360f * i / BAR_COUNT, 0.9f, 1f}) : 0xFF33B5E5);
            // Example: a level of 0.25 in a 200 px view gives a top of 150, so the bar is 50 px
            // tall.
            float top = getHeight() * (1 - levels[i]);
            // One pixel is left free on each side: with a width of 480 px, bar 2 spans 41 to 59.
            canvas.drawRect(i * barWidth + 1, top, (i + 1) * barWidth - 1, getHeight(), paint);
        }
        // The animation ends by itself once playing is false, because no further frame is posted
        // after that draw.
        if (playing) postInvalidateDelayed(FRAME_MS);
    }
}
