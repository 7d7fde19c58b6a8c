/*
 * Stores an email, phone and address as final strings set once through ContactInfoBuilder, whose
 * build() passes itself to the private constructor. Values left unset stay null, and none is
 * validated.
 */
package app.booking;

public class ContactInfo {

    private final String email;
    private final String phone;
    private final String address;

    private ContactInfo(ContactInfoBuilder builder) {
        this.email = ContactInfoBuilder.getEmail(builder);
        this.phone = ContactInfoBuilder.getPhone(builder);
        this.address = ContactInfoBuilder.getAddress(builder);
    }

    /**
     * Each build() makes a new ContactInfo from the builder's current values, so one builder can
     * produce several contacts by changing a setter between calls.
     */
    public static class ContactInfoBuilder {

        private String email;
        private String phone;
        private String address;

        public ContactInfo build() {
            return new ContactInfo(this);
        }

        public ContactInfoBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public ContactInfoBuilder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public ContactInfoBuilder setAddress(String address) {
            this.address = address;
            return this;
        }

        static String getEmail(ContactInfoBuilder builder) {
            return builder.email;
        }

        static String getPhone(ContactInfoBuilder builder) {
            return builder.phone;
        }

        static String getAddress(ContactInfoBuilder builder) {
            return builder.address;
        }
    }

}
