/*
 * Describes one flight as final fields plus a read-only list of journeys, built through
 * FlightBuilder. Setters record values, build() hands the builder to the private constructor, and
 * the constructor reads each value through the builder's static accessors. The journeys list is
 * the only part that is copied, so the flight's list cannot change after construction. The contact
 * and the journey objects themselves are shared by reference.
 */
package app.booking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Flight {

    private final String airline;
    private final String flightNumber;
    private final String aircraftType;
    private final String cabinClass;
    private final Integer stops;

    private final List<Journey> journeys;
    private final ContactInfo contact;
    private final String remarks;


    private Flight(FlightBuilder builder) {
        this.airline = FlightBuilder.getAirline(builder);
        this.flightNumber = FlightBuilder.getFlightNumber(builder);
        this.aircraftType = FlightBuilder.getAircraftType(builder);
        this.cabinClass = FlightBuilder.getCabinClass(builder);
        this.stops = FlightBuilder.getStops(builder);
        // Copies into a new ArrayList before wrapping, so later changes to the list given to
        // setJourneys do not reach this flight. If setJourneys was never called, the copy is made
        // from null and throws NullPointerException, so a journeys list, even an empty one, must
        // be set before build().
        this.journeys = Collections.unmodifiableList(new ArrayList<>(FlightBuilder.getJourneys(builder)));
        this.contact = FlightBuilder.getContact(builder);
        this.remarks = FlightBuilder.getRemarks(builder);
    }

    /**
     * Returns the unmodifiable view, so add or remove on it throws UnsupportedOperationException.
     */
    public List<Journey> getJourneys() {
        return journeys;
    }

    public static class FlightBuilder {

        private String airline;
        private List<Journey> journeys;
        private String flightNumber;
        private String aircraftType;
        private String cabinClass;
        private Integer stops;
        private ContactInfo contact;
        private String remarks;

        public Flight build() {
            return new Flight(this);
        }

        public FlightBuilder setAircraftType(String aircraftType) {
            this.aircraftType = aircraftType;
            return this;
        }

        public FlightBuilder setFlightNumber(String flightNumber) {
            this.flightNumber = flightNumber;
            return this;
        }

        public FlightBuilder setContact(ContactInfo contact) {
            this.contact = contact;
            return this;
        }

        public FlightBuilder setAirline(String airline) {
            this.airline = airline;
            return this;
        }

        public FlightBuilder setStops(Integer stops) {
            this.stops = stops;
            return this;
        }

        public FlightBuilder setJourneys(List<Journey> journeys) {
            this.journeys = journeys;
            return this;
        }

        public FlightBuilder setCabinClass(String cabinClass) {
            this.cabinClass = cabinClass;
            return this;
        }

        public FlightBuilder setRemarks(String remarks) {
            this.remarks = remarks;
            return this;
        }


        static String getAircraftType(FlightBuilder builder) {
            return builder.aircraftType;
        }

        static String getFlightNumber(FlightBuilder builder) {
            return builder.flightNumber;
        }

        static ContactInfo getContact(FlightBuilder builder) {
            return builder.contact;
        }

        static String getAirline(FlightBuilder builder) {
            return builder.airline;
        }

        static Integer getStops(FlightBuilder builder) {
            return builder.stops;
        }

        /**
         * Returns a raw List, and the constructor treats its elements as Journey. That holds
         * because setJourneys only accepts a List<Journey>.
         */
        static List getJourneys(FlightBuilder builder) {
            return builder.journeys;
        }

        static String getCabinClass(FlightBuilder builder) {
            return builder.cabinClass;
        }

        static String getRemarks(FlightBuilder builder) {
            return builder.remarks;
        }
    }
}
