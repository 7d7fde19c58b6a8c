/*
 * Abstract value type holding three nullable Double walking settings whose SerializedName
 * annotations map them to the JSON keys alley_bias, walking_speed and walkway_bias. typeAdapter
 * gives Gson a WalkingOptionsFactory.Adapter built with the supplied Gson instance.
 */
package app.walking;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

@AutoValue
public abstract class WalkingOptions {

    @SerializedName(
            value = "alley_bias"
    )
    public abstract Double getAlleyBias();

    @SerializedName(
            value = "walking_speed"
    )
    public abstract Double getWalkingSpeed();

    @SerializedName(
            value = "walkway_bias"
    )
    public abstract Double getWalkwayBias();

    public static TypeAdapter<WalkingOptions> typeAdapter(Gson gson) {
        return new WalkingOptionsFactory.Adapter(gson);
    }
}
