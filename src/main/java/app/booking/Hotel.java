/*
 * Describes one hotel property with its room quotes, using the same builder flow as the other
 * types here. HotelBuilder collects values through chained setters, build() passes it to the
 * private constructor, and the constructor copies each value out through static accessors. Only
 * the rooms list is copied and made read-only; the contact and the room quotes are shared by
 * reference. Unset scalar fields stay null.
 */
package app.booking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Hotel {

    private final List<RoomQuote> rooms;
    private final String name;
    private final String city;
    private final String countryCode;
    private final String propertyId;
    private final Integer stars;
    private final ContactInfo contact;
    private final String description;

    private Hotel(HotelBuilder builder) {
        // The copy isolates this hotel from later edits to the list passed to setRooms, and it
        // needs a non-null list. Building without setRooms throws NullPointerException here, while
        // an empty list gives a hotel with no rooms.
        this.rooms = Collections.unmodifiableList(new ArrayList<>(HotelBuilder.getRooms(builder)));
        this.name = HotelBuilder.getName(builder);
        this.city = HotelBuilder.getCity(builder);
        this.countryCode = HotelBuilder.getCountryCode(builder);
        this.propertyId = HotelBuilder.getPropertyId(builder);
        this.stars = HotelBuilder.getStars(builder);
        this.contact = HotelBuilder.getContact(builder);
        this.description = HotelBuilder.getDescription(builder);
    }

    /**
     * The returned list rejects changes with UnsupportedOperationException. The RoomQuote objects
     * in it are the same ones supplied to the builder.
     */
    public List<RoomQuote> getRooms() {
        return rooms;
    }

    public static class HotelBuilder {

        private List<RoomQuote> rooms;
        private String name;
        private String city;
        private String countryCode;
        private String propertyId;
        private Integer stars;
        private ContactInfo contact;
        private String description;

        public Hotel build() {
            return new Hotel(this);
        }

        public HotelBuilder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public HotelBuilder setCity(String city) {
            this.city = city;
            return this;
        }

        public HotelBuilder setContact(ContactInfo contact) {
            this.contact = contact;
            return this;
        }

        public HotelBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Stored as given, with no range limit, and kept null when never set.
         */
        public HotelBuilder setStars(Integer stars) {
            this.stars = stars;
            return this;
        }

        public HotelBuilder setRooms(List<RoomQuote> rooms) {
            this.rooms = rooms;
            return this;
        }

        public HotelBuilder setPropertyId(String propertyId) {
            this.propertyId = propertyId;
            return this;
        }

        public HotelBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Raw List return. The constructor reads its elements as RoomQuote, which setRooms
         * guarantees through its List<RoomQuote> parameter.
         */
        static List getRooms(HotelBuilder builder) {
            return builder.rooms;
        }

        static String getName(HotelBuilder builder) {
            return builder.name;
        }

        static String getCity(HotelBuilder builder) {
            return builder.city;
        }

        static String getCountryCode(HotelBuilder builder) {
            return builder.countryCode;
        }

        static String getPropertyId(HotelBuilder builder) {
            return builder.propertyId;
        }

        static Integer getStars(HotelBuilder builder) {
            return builder.stars;
        }

        static ContactInfo getContact(HotelBuilder builder) {
            return builder.contact;
        }

        static String getDescription(HotelBuilder builder) {
            return builder.description;
        }

    }
}
