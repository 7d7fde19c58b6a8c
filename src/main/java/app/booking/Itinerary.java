/*
 * Groups a reference string, the passenger's name and a contact into a value built through
 * ItineraryBuilder, whose build() hands itself to the private constructor. The constructor reads
 * each value through the builder's static accessors and keeps the PersonName and ContactInfo as
 * shared references. Anything left unset stays null.
 */
package app.booking;

public class Itinerary {

    private final String reference;
    private final PersonName passenger;
    private final ContactInfo contact;

    private Itinerary(ItineraryBuilder builder) {
        this.reference = ItineraryBuilder.getReference(builder);
        this.passenger = ItineraryBuilder.getPassenger(builder);
        this.contact = ItineraryBuilder.getContact(builder);
    }

    /**
     * A builder can be reused: each build() snapshots its current three values into a new
     * Itinerary.
     */
    public static class ItineraryBuilder {

        private String reference;

        private PersonName passenger;
        private ContactInfo contact;

        public Itinerary build() {
            return new Itinerary(this);
        }

        public ItineraryBuilder setPassenger(PersonName passenger) {
            this.passenger = passenger;
            return this;
        }

        public ItineraryBuilder setContact(ContactInfo contact) {
            this.contact = contact;
            return this;
        }

        public ItineraryBuilder setReference(String reference) {
            this.reference = reference;
            return this;
        }

        static PersonName getPassenger(ItineraryBuilder builder) {
            return builder.passenger;
        }

        static ContactInfo getContact(ItineraryBuilder builder) {
            return builder.contact;
        }

        static String getReference(ItineraryBuilder builder) {
            return builder.reference;
        }
    }
}
