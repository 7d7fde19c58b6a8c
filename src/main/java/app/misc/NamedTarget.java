package app.misc;

import geo.Coordinates;

/**
 * Pairs a display name with coordinates; neither is checked for null.
 */
public class NamedTarget {
    private String name;
    private Coordinates target;

    public NamedTarget(String name, Coordinates coordinates) {
        this.name = name;
        this.target = coordinates;
    }

    public Coordinates getTarget() {
        return target;
    }

    public String getName() {
        return name;
    }
}
