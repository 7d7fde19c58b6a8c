/*
 * Pairs a name with a GeoPoint, both set in the constructor and only read through getters
 * afterwards.
 */
package app.misc;

import activity.GeoPoint;

public class NamedTarget {
    private String name;
    private GeoPoint target;

    public NamedTarget(String name, GeoPoint coordinates) {
        this.name = name;
        this.target = coordinates;
    }

    public GeoPoint getTarget() {
        return target;
    }

    public String getName() {
        return name;
    }
}
