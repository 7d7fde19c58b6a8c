/*
 * Holds one booking as a set of final fields filled once from a BookingBuilder. A caller chains
 * the builder's setters and then calls build(), and the private constructor pulls each value back
 * out through the builder's static accessors. Nested values such as the itinerary, traveler,
 * contact and prices are stored as the same references the builder held, not as copies. Any field
 * left unset on the builder stays null, because nothing here checks values or supplies defaults.
 */
package app.booking;

import org.joda.time.DateTime;

public class Booking {

    private final String bookingId;
    private final String confirmationCode;
    private final Itinerary itinerary;
    private final Traveler traveler;
    private final ContactInfo contact;
    private final DateTime createdAt;
    private final String notes;
    private final Prices prices;
    private final String status;

    /**
     * Private, so instances come from BookingBuilder.build(). It reads the builder's state at that
     * moment, so values set on the builder afterwards do not change this booking.
     */
    private Booking(BookingBuilder builder) {
        this.bookingId = BookingBuilder.getBookingId(builder);
        this.confirmationCode = BookingBuilder.getConfirmationCode(builder);
        this.itinerary = BookingBuilder.getItinerary(builder);
        this.traveler = BookingBuilder.getTraveler(builder);
        this.contact = BookingBuilder.getContact(builder);
        this.createdAt = BookingBuilder.getCreatedAt(builder);
        this.notes = BookingBuilder.getNotes(builder);
        this.prices = BookingBuilder.getPrices(builder);
        this.status = BookingBuilder.getStatus(builder);
    }


    /**
     * Mutable and not reset by build(). Calling build() twice returns two distinct Booking objects
     * with the same field values, and a setter called between the two calls affects only the
     * second.
     */
    public static class BookingBuilder {

        private String bookingId;
        private String confirmationCode;
        private Itinerary itinerary;
        private Traveler traveler;
        private ContactInfo contact;
        private DateTime createdAt;
        private String notes;
        private Prices prices;
        private String status;

        public Booking build() {
            return new Booking(this);
        }

        public BookingBuilder setItinerary(Itinerary itinerary) {
            this.itinerary = itinerary;
            return this;
        }

        public BookingBuilder setPrices(Prices prices) {
            this.prices = prices;
            return this;
        }

        public BookingBuilder setTraveler(Traveler traveler) {
            this.traveler = traveler;
            return this;
        }

        public BookingBuilder setConfirmationCode(String confirmationCode) {
            this.confirmationCode = confirmationCode;
            return this;
        }

        public BookingBuilder setNotes(String notes) {
            this.notes = notes;
            return this;
        }

        public BookingBuilder setContact(ContactInfo contact) {
            this.contact = contact;
            return this;
        }

        public BookingBuilder setBookingId(String bookingId) {
            this.bookingId = bookingId;
            return this;
        }

        public BookingBuilder setCreatedAt(DateTime createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        /**
         * Package-private static readers that let the Booking constructor copy the builder's
         * private fields without exposing them as public getters.
         */
        static Itinerary getItinerary(BookingBuilder builder) {
            return builder.itinerary;
        }

        static Prices getPrices(BookingBuilder builder) {
            return builder.prices;
        }

        static Traveler getTraveler(BookingBuilder builder) {
            return builder.traveler;
        }

        static String getConfirmationCode(BookingBuilder builder) {
            return builder.confirmationCode;
        }

        static String getStatus(BookingBuilder builder) {
            return builder.status;
        }

        static String getNotes(BookingBuilder builder) {
            return builder.notes;
        }

        static ContactInfo getContact(BookingBuilder builder) {
            return builder.contact;
        }

        static String getBookingId(BookingBuilder builder) {
            return builder.bookingId;
        }

        static DateTime getCreatedAt(BookingBuilder builder) {
            return builder.createdAt;
        }

    }
}
