/*
 * Concrete Quote for one flight segment, adding no fields of its own; Journey holds lists of
 * these, built by SegmentQuoteBuilder.
 */
package app.booking;

public class SegmentQuote extends Quote {

    private SegmentQuote(SegmentQuoteBuilder builder) {
        super(builder);
    }

    public static class SegmentQuoteBuilder extends QuoteBuilder {


        @Override
        public SegmentQuote build() {
            return new SegmentQuote(this);
        }
    }
}
