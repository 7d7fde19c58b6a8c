// Stand-in for MPAndroidChart's LineChart (MPAndroidChart is not served): a small working line
// chart. It holds its LineData, draws the first data set as a line (with fill, left-axis labels,
// grid and the highlight), animates along x, and turns a touch into the nearest value's
// highlight, reported to the OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import java.util.List;

public class LineChart extends View {
    private static final int LABEL_COUNT = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private MarkerView marker;
    private LineData data;
    private Highlight highlighted;
    private OnChartValueSelectedListener selectionListener;
    private float phaseX = 1f;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.LTGRAY);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    public MarkerView getMarker() { return marker; }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public Highlight getHighlighted() { return highlighted; }

    /** Drops the data and the highlight. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void highlightValue(Highlight highlight, boolean callListener) {
        highlighted = highlight;
        if (callListener && selectionListener != null) {
            Entry entry = highlight == null ? null : entryAt(highlight.getX());
            if (entry == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(entry, highlight);
        }
        invalidate();
    }

    /** Draws the line from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private List<Entry> entries() {
        if (data == null || data.getDataSetCount() == 0) return null;
        List<Entry> entries = data.getDataSetByIndex(0).getValues();
        return entries.isEmpty() ? null : entries;
    }

    private Entry entryAt(float x) {
        List<Entry> entries = entries();
        if (entries == null) return null;
        Entry nearest = entries.get(0);
        for (Entry e : entries) {
            if (Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) nearest = e;
        }
        return nearest;
    }

    private float minX(List<Entry> entries) {
        if (xAxis.isAxisMinCustom()) return xAxis.getAxisMinimum();
        float min = Float.MAX_VALUE;
        for (Entry e : entries) min = Math.min(min, e.getX());
        return min;
    }

    private float maxX(List<Entry> entries) {
        if (xAxis.isAxisMaxCustom()) return xAxis.getAxisMaximum();
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) max = Math.max(max, e.getX());
        return max;
    }

    private float[] rangeY(List<Entry> entries) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getY());
            max = Math.max(max, e.getY());
        }
        if (max == min) { max += 1f; min -= 1f; }
        return new float[] { min, max };
    }

    private float labelWidth() {
        return axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? textPaint.measureText("00000 m") : 0f;
    }

    private float toPixelX(float x, float minX, float maxX) {
        float left = labelWidth();
        float span = maxX - minX == 0f ? 1f : maxX - minX;
        return left + (x - minX) / span * (getWidth() - left);
    }

    private float toPixelY(float y, float[] range) {
        return getHeight() - (y - range[0]) / (range[1] - range[0]) * getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Entry> entries = entries();
        if (entries == null) return;
        LineDataSet set = data.getDataSetByIndex(0);
        float density = getResources().getDisplayMetrics().density;
        float minX = minX(entries), maxX = maxX(entries);
        float[] range = rangeY(entries);
        textPaint.setTypeface(axisLeft.getTypeface());
        textPaint.setColor(axisLeft.getTextColor());
        textPaint.setTextSize(axisLeft.getTextSize() * density);
        if (axisLeft.isEnabled()) {
            gridPaint.setPathEffect(axisLeft.getGridDashPathEffect());
            for (int i = 0; i < LABEL_COUNT; i++) {
                float value = range[0] + (range[1] - range[0]) * i / (LABEL_COUNT - 1);
                float y = toPixelY(value, range);
                if (axisLeft.isDrawGridLinesEnabled()) canvas.drawLine(labelWidth(), y, getWidth(), y, gridPaint);
                if (axisLeft.isDrawLabelsEnabled()) canvas.drawText(axisLeft.getFormattedLabel(value), 0f, y, textPaint);
            }
        }
        Path line = new Path();
        int drawn = Math.max(1, (int) Math.ceil(entries.size() * phaseX));
        for (int i = 0; i < drawn; i++) {
            Entry e = entries.get(i);
            float px = toPixelX(e.getX(), minX, maxX), py = toPixelY(e.getY(), range);
            if (i == 0) line.moveTo(px, py); else line.lineTo(px, py);
        }
        Drawable fill = set.getFillDrawable();
        if (set.isDrawFilledEnabled() && fill != null) {
            int saveId = canvas.save();
            Path area = new Path(line);
            area.lineTo(toPixelX(entries.get(drawn - 1).getX(), minX, maxX), getHeight());
            area.lineTo(toPixelX(entries.get(0).getX(), minX, maxX), getHeight());
            area.close();
            canvas.clipPath(area);
            fill.setBounds(0, 0, getWidth(), getHeight());
            fill.draw(canvas);
            canvas.restoreToCount(saveId);
        }
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, linePaint);
        if (highlighted != null) {
            Entry e = entryAt(highlighted.getX());
            if (e == null) return;
            float px = toPixelX(e.getX(), minX, maxX), py = toPixelY(e.getY(), range);
            linePaint.setColor(set.getHighLightColor());
            linePaint.setStrokeWidth(set.getHighlightLineWidth() * density);
            if (set.isVerticalHighlightIndicatorEnabled()) canvas.drawLine(px, 0f, px, getHeight(), linePaint);
            if (set.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(0f, py, getWidth(), py, linePaint);
            if (marker != null) {
                marker.refreshContent(e, highlighted);
                marker.draw(canvas, px, py);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Entry> entries = entries();
        if (entries == null) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float minX = minX(entries), maxX = maxX(entries);
            float left = labelWidth();
            float x = minX + (event.getX() - left) / Math.max(1f, getWidth() - left) * (maxX - minX);
            Entry e = entryAt(x);
            if (e != null && (highlighted == null || highlighted.getX() != e.getX())) {
                highlightValue(new Highlight(e.getX(), e.getY(), 0), true);
            }
        }
        return true;
    }
}
