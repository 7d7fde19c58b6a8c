/*
 * Carries base, discount, tax and total amounts as boxed Double values set once through
 * PricesBuilder, whose build() passes itself to the private constructor. Any amount left unset
 * stays null rather than zero.
 */
package app.booking;

public class Prices {

    private final Double base;
    private final Double discount;
    private final Double tax;
    private final Double total;

    private Prices(PricesBuilder builder) {
        this.base = PricesBuilder.getBase(builder);
        this.discount = PricesBuilder.getDiscount(builder);
        this.tax = PricesBuilder.getTax(builder);
        this.total = PricesBuilder.getTotal(builder);
    }

    public static class PricesBuilder {

        private Double base;
        private Double discount;
        private Double tax;
        private Double total;

        public Prices build() {
            return new Prices(this);
        }

        public PricesBuilder setTax(Double tax) {
            this.tax = tax;
            return this;
        }

        /**
         * Stored exactly as passed. Nothing here derives the total from base, discount and tax or
         * checks that it matches them, so for base 100.0, discount 10.0 and tax 9.0 the caller
         * must set total 99.0 itself.
         */
        public PricesBuilder setTotal(Double total) {
            this.total = total;
            return this;
        }

        public PricesBuilder setBase(Double base) {
            this.base = base;
            return this;
        }

        public PricesBuilder setDiscount(Double discount) {
            this.discount = discount;
            return this;
        }


        static Double getTax(PricesBuilder builder) {
            return builder.tax;
        }

        static Double getTotal(PricesBuilder builder) {
            return builder.total;
        }

        static Double getBase(PricesBuilder builder) {
            return builder.base;
        }

        static Double getDiscount(PricesBuilder builder) {
            return builder.discount;
        }


    }
}
