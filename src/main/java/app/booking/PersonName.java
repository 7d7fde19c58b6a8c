/*
 * Holds a given and a family name, set once from PersonNameBuilder through the private
 * constructor; an unset part stays null.
 */
package app.booking;

public class PersonName {

    /**
     * Not final, but only the constructor assigns them and PersonName has no setter, so a built
     * name does not change.
     */
    private String given;
    private String family;

    private PersonName(PersonNameBuilder builder) {
        this.given = PersonNameBuilder.getGiven(builder);
        this.family = PersonNameBuilder.getFamily(builder);
    }

    public static class PersonNameBuilder {

        private String given;
        private String family;

        public PersonName build() {
            return new PersonName(this);
        }

        public PersonNameBuilder setFamily(String family) {
            this.family = family;
            return this;
        }

        public PersonNameBuilder setGiven(String given) {
            this.given = given;
            return this;
        }

        static String getFamily(PersonNameBuilder builder) {
            return builder.family;
        }

        static String getGiven(PersonNameBuilder builder) {
            return builder.given;
        }

    }
}
