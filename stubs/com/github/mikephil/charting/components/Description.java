// Stand-in for MPAndroidChart's Description (MPAndroidChart is not served); the chart stand-in
// draws no description.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
