/*
 * Concrete Quote for a room, with no fields of its own; RoomQuoteBuilder.build() constructs it.
 */
package app.booking;

public class RoomQuote extends Quote {

    private RoomQuote(RoomQuoteBuilder builder) {
        super(builder);
    }

    public static class RoomQuoteBuilder extends QuoteBuilder {


        @Override
        public RoomQuote build() {
            return new RoomQuote(this);
        }
    }
}
