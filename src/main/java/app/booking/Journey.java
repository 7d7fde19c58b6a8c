/*
 * Wraps an ordered list of segment quotes, which is copied from JourneyBuilder into a read-only
 * list when build() runs.
 */
package app.booking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Journey {

    private final List<SegmentQuote> segments;

    private Journey(JourneyBuilder builder) {
        // setSegments must be called before build(), because a null list makes the ArrayList copy
        // throw NullPointerException. Later edits to the caller's list do not show up here.
        this.segments = Collections.unmodifiableList(new ArrayList<>(JourneyBuilder.getSegments(builder)));
    }

    public List<SegmentQuote> getSegments() {
        return segments;
    }


    public static class JourneyBuilder{

        private List<SegmentQuote> segments;

        public Journey build() {
            return new Journey(this);
        }

        public JourneyBuilder setSegments(List<SegmentQuote> segments) {
            this.segments = segments;
            return this;
        }

        static List getSegments(JourneyBuilder builder) {
            return builder.segments;
        }

    }
}
