// Stand-in for the Google Maps SDK's Circle (play-services-maps is not served): a circle kept in
// the stand-in GoogleMap's memory and drawn by its renderer view.
package com.google.android.gms.maps.model;

public class Circle {
    private final CircleOptions options;
    private final java.util.function.Consumer<Object> onRemove;

    /** Made by GoogleMap.addCircle; onRemove takes the circle off the map. */
    public Circle(CircleOptions options, java.util.function.Consumer<Object> onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public LatLng getCenter() { return options.getCenter(); }

    public double getRadius() { return options.getRadius(); }

    public float getStrokeWidth() { return options.getStrokeWidth(); }

    public int getStrokeColor() { return options.getStrokeColor(); }

    public int getFillColor() { return options.getFillColor(); }

    public void remove() { onRemove.accept(this); }
}
