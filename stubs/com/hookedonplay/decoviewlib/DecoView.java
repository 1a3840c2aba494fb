// Stand-in for the DecoView library's arc chart: draws each series as an arc from the top and animates values.
package com.hookedonplay.decoviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import animation.ChartAnimation;
import charts.SeriesItem;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {
    static final class Track {
        final SeriesItem item;
        float value;
        boolean visible;

        Track(SeriesItem item) {
            this.item = item;
            value = item.initial;
            visible = item.initiallyVisible;
        }
    }

    final List<Track> tracks = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int addSeries(SeriesItem item) {
        tracks.add(new Track(item));
        invalidate();
        return tracks.size() - 1;
    }

    public void addEvent(ChartAnimation event) {
        Track track = tracks.get(event.index);
        track.visible = true;
        ValueAnimator animator = ValueAnimator.ofFloat(track.value, event.value);
        animator.setDuration(event.duration);
        animator.addUpdateListener(a -> {
            track.value = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        float left = getPaddingLeft() + (w - size) / 2f, top = getPaddingTop() + (h - size) / 2f;
        for (Track t : tracks) {
            SeriesItem s = t.item;
            if (!t.visible || s.max <= s.min) continue;
            float inset = s.lineWidth / 2f;
            oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
            float fraction = Math.max(0f, Math.min(1f, (t.value - s.min) / (s.max - s.min)));
            paint.setColor(s.color);
            paint.setStrokeWidth(s.lineWidth);
            canvas.drawArc(oval, -90f, 360f * fraction, false, paint);
        }
    }
}
