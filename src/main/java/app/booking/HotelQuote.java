/*
 * Concrete Quote for hotels that adds no fields of its own; its builder's build() returns a
 * HotelQuote.
 */
package app.booking;

public class HotelQuote extends Quote {


    private HotelQuote(HotelQuoteBuilder builder) {
        super(builder);
    }

    public static class HotelQuoteBuilder extends QuoteBuilder {


        @Override
        public HotelQuote build() {
            return new HotelQuote(this);
        }
    }
}
