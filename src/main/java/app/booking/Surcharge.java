/*
 * Wraps a single boxed amount set through SurchargeBuilder. build() passes the builder to the
 * private constructor, and an amount never set stays null.
 */
package app.booking;

public class Surcharge {

    private final Double amount;

    private Surcharge(SurchargeBuilder builder) {
        this.amount = SurchargeBuilder.getAmount(builder);
    }

    public static class SurchargeBuilder {

        private Double amount;

        public Surcharge build() {
            return new Surcharge(this);
        }

        public SurchargeBuilder setAmount(Double amount) {
            this.amount = amount;
            return this;
        }

        static Double getAmount(SurchargeBuilder builder) {
            return builder.amount;
        }
    }

}
