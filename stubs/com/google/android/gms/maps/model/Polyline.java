// Stand-in for the Google Maps SDK's Polyline (play-services-maps is not served): a line kept in
// the stand-in GoogleMap's memory and drawn by its renderer view.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean clickable;
    private final List<PatternItem> pattern;
    private Object tag;
    private final Runnable onChange;
    private final java.util.function.Consumer<Object> onRemove;

    /** Made by GoogleMap.addPolyline; onChange redraws the map, onRemove takes the line off it. */
    public Polyline(PolylineOptions options, Runnable onChange, java.util.function.Consumer<Object> onRemove) {
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.clickable = options.isClickable();
        this.pattern = options.getPattern();
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        onChange.run();
    }

    public float getWidth() { return width; }

    public int getColor() { return color; }

    public boolean isClickable() { return clickable; }

    public List<PatternItem> getPattern() { return pattern; }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }

    public void remove() { onRemove.accept(this); }
}
