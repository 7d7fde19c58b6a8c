/*
 * Holds a traveler's name, age and document string as final fields, filled once from
 * TravelerBuilder through the private constructor, which reads each value via the builder's static
 * accessors.
 */
package app.booking;

public class Traveler {

    private final String name;
    private final Integer age;
    private final String document;

    private Traveler(TravelerBuilder builder) {
        this.name = TravelerBuilder.getName(builder);
        this.age = TravelerBuilder.getAge(builder);
        this.document = TravelerBuilder.getDocument(builder);
    }

    public static class TravelerBuilder {

        private String name;
        private Integer age;
        private String document;

        public Traveler build() {
            return new Traveler(this);
        }

        public TravelerBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public TravelerBuilder setDocument(String document) {
            this.document = document;
            return this;
        }

        /**
         * Boxed, so an unset age stays null instead of 0. No range check is applied, so any
         * Integer, even a negative one, is kept as passed.
         */
        public TravelerBuilder setAge(Integer age) {
            this.age = age;
            return this;
        }


        static String getName(TravelerBuilder builder) {
            return builder.name;
        }

        static String getDocument(TravelerBuilder builder) {
            return builder.document;
        }

        static Integer getAge(TravelerBuilder builder) {
            return builder.age;
        }

    }
}
