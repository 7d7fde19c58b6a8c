/*
 * Bundles the output of one search: an id, a locale, a booking, and three lists of hotel quotes,
 * hotels and flights. SearchResultBuilder assembles these, and the private constructor copies them
 * into the instance through static accessors. All three lists are copied and wrapped read-only at
 * build time, so the result stays fixed even if the caller keeps editing the lists it passed in.
 */
package app.booking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchResult {

    private final String searchId;
    private final String locale;
    private final Booking booking;
    private final List<HotelQuote> hotelQuotes;
    private final List<Hotel> hotels;
    private final List<Flight> flights;

    private SearchResult(SearchResultBuilder builder) {
        this.searchId = SearchResultBuilder.getSearchId(builder);
        this.locale = SearchResultBuilder.getLocale(builder);
        this.booking = SearchResultBuilder.getBooking(builder);
        // All three list setters must be called before build(), even with empty lists. Each list
        // goes through new ArrayList, which throws NullPointerException on null, and the first
        // missing list aborts construction.
        this.hotelQuotes = Collections.unmodifiableList(new ArrayList<>(SearchResultBuilder.getHotelQuotes(builder)));
        this.hotels = Collections.unmodifiableList(new ArrayList<>(SearchResultBuilder.getHotels(builder)));
        this.flights = Collections.unmodifiableList(new ArrayList<>(SearchResultBuilder.getFlights(builder)));
    }

    /**
     * Returns the read-only copy; the Hotel objects inside are the ones given to the builder, not
     * clones.
     */
    public List<Hotel> getHotels() {
        return hotels;
    }

    public List<Flight> getFlights() {
        return flights;
    }

    public List<HotelQuote> getHotelQuotes() {
        return hotelQuotes;
    }

    public static class SearchResultBuilder {

        private List<HotelQuote> hotelQuotes;
        private List<Hotel> hotels;
        private List<Flight> flights;

        private String searchId;
        private String locale;
        private Booking booking;

        public SearchResult build() {
            return new SearchResult(this);
        }

        public SearchResultBuilder setLocale(String locale) {
            this.locale = locale;
            return this;
        }

        public SearchResultBuilder setBooking(Booking booking) {
            this.booking = booking;
            return this;
        }

        public SearchResultBuilder setHotels(List<Hotel> hotels) {
            this.hotels = hotels;
            return this;
        }

        public SearchResultBuilder setFlights(List<Flight> flights) {
            this.flights = flights;
            return this;
        }

        public SearchResultBuilder setSearchId(String searchId) {
            this.searchId = searchId;
            return this;
        }

        public SearchResultBuilder setHotelQuotes(List<HotelQuote> hotelQuotes) {
            this.hotelQuotes = hotelQuotes;
            return this;
        }


        static String getLocale(SearchResultBuilder builder) {
            return builder.locale;
        }

        static Booking getBooking(SearchResultBuilder builder) {
            return builder.booking;
        }

        /**
         * These three accessors return raw Lists. The constructor's typed fields accept them
         * because the matching setters only take the right element type.
         */
        static List getHotels(SearchResultBuilder builder) {
            return builder.hotels;
        }

        static List getFlights(SearchResultBuilder builder) {
            return builder.flights;
        }

        static String getSearchId(SearchResultBuilder builder) {
            return builder.searchId;
        }

        static List getHotelQuotes(SearchResultBuilder builder) {
            return builder.hotelQuotes;
        }
    }
}
