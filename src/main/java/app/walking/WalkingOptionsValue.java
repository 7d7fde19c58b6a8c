/*
 * Concrete base for WalkingOptions that stores the three Double settings in final fields and
 * returns them unchanged from the getters. equals, hashCode and toString are all derived from
 * these three values.
 */
package app.walking;

import com.google.gson.annotations.SerializedName;

abstract class WalkingOptionsValue extends WalkingOptions {
    private final Double walkingSpeed;

    private final Double walkwayBias;

    private final Double alleyBias;

    WalkingOptionsValue(Double walkingSpeed, Double walkwayBias, Double alleyBias) {
        this.walkingSpeed = walkingSpeed;
        this.walkwayBias = walkwayBias;
        this.alleyBias = alleyBias;
    }

    @SerializedName(value = "alley_bias")
    @Override
    public Double getAlleyBias() {
        return alleyBias;
    }

    @SerializedName(value = "walking_speed")
    @Override
    public Double getWalkingSpeed() {
        return walkingSpeed;
    }

    @SerializedName(value = "walkway_bias")
    @Override
    public Double getWalkwayBias() {
        return walkwayBias;
    }

    /**
     * Equality holds against any WalkingOptions, not just this class, because the other side is
     * read through its getters. Two null values count as equal, and a null on one side only makes
     * the objects unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof WalkingOptions) {
            WalkingOptions that = (WalkingOptions) object;
            return (this.walkingSpeed == null ? that.getWalkingSpeed() == null : this.walkingSpeed.equals(that.getWalkingSpeed())) && (this.walkwayBias == null ? that.getWalkwayBias() == null : this.walkwayBias.equals(that.getWalkwayBias())) && (this.alleyBias == null ? that.getAlleyBias() == null : this.alleyBias.equals(that.getAlleyBias()));
        }
        return false;
    }

    /**
     * Multiply-then-xor over the three fields in the same order equals compares them, with a null
     * field contributing 0. Equal objects therefore get equal hashes. With all fields null, h is
     * just 1 multiplied by 1000003 three times, wrapping in int arithmetic.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (walkingSpeed == null) ? 0 : this.walkingSpeed.hashCode();
        h *= 1000003;
        h ^= (walkwayBias == null) ? 0 : this.walkwayBias.hashCode();
        h *= 1000003;
        h ^= (alleyBias == null) ? 0 : this.alleyBias.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "WalkingOptions{"
                + "walkingSpeed=" + walkingSpeed + ", "
                + "walkwayBias=" + walkwayBias + ", "
                + "alleyBias=" + alleyBias
                + "}";
    }
}
