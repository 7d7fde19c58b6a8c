/*
 * Defines the shared shape of a priced quote (price, fee, tax, expiry, currency, code, label and
 * surcharge) for the HotelQuote, RoomQuote and SegmentQuote types. Each subclass builder extends
 * QuoteBuilder, inherits its setters, and implements build() by calling its own private
 * constructor. That constructor passes the builder up to this one, which copies every value
 * through the static accessors. Values are stored once in final fields, and unset ones remain
 * null.
 */
package app.booking;

import org.joda.time.DateTime;

public abstract class Quote {

    private final Double price;
    private final Double fee;
    private final Double tax;
    private final DateTime expiry;
    private final String currency;
    private final String code;
    private final String label;
    private final Surcharge surcharge;

    /**
     * Package-private, so only subclasses in app.booking can construct a quote, and only by
     * passing a builder.
     */
    Quote(QuoteBuilder builder) {
        this.price = QuoteBuilder.getPrice(builder);
        this.fee = QuoteBuilder.getFee(builder);
        this.tax = QuoteBuilder.getTax(builder);
        this.expiry = QuoteBuilder.getExpiry(builder);
        this.currency = QuoteBuilder.getCurrency(builder);
        this.code = QuoteBuilder.getCode(builder);
        this.label = QuoteBuilder.getLabel(builder);
        this.surcharge = QuoteBuilder.getSurcharge(builder);
    }

    public String getCode() {
        return code;
    }

    public Double getTax() {
        return tax;
    }

    public Double getPrice() {
        return price;
    }

    public Double getFee() {
        return fee;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * A Joda-Time DateTime exactly as given to setExpiry; nothing here compares it with the
     * current time.
     */
    public DateTime getExpiry() {
        return expiry;
    }

    public static abstract class QuoteBuilder {

        private Double price;
        private Double fee;
        private Double tax;
        private DateTime expiry;
        private String currency;
        private String code;
        private String label;
        private Surcharge surcharge;


        /**
         * Each setter returns QuoteBuilder, so after a chained setter the static type is
         * QuoteBuilder and build() is typed as returning Quote. The concrete builder's override
         * still runs, so a cast back to the subclass succeeds. Alternatively, keep a variable of
         * the subclass builder type to get the narrower return type.
         */
        public abstract Quote build();

        public QuoteBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public QuoteBuilder setTax(Double tax) {
            this.tax = tax;
            return this;
        }

        public QuoteBuilder setSurcharge(Surcharge surcharge) {
            this.surcharge = surcharge;
            return this;
        }


        public QuoteBuilder setPrice(Double price) {
            this.price = price;
            return this;
        }

        public QuoteBuilder setFee(Double fee) {
            this.fee = fee;
            return this;
        }

        public QuoteBuilder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public QuoteBuilder setExpiry(DateTime expiry) {
            this.expiry = expiry;
            return this;
        }

        public QuoteBuilder setLabel(String label) {
            this.label = label;
            return this;
        }


        static String getCode(QuoteBuilder builder) {
            return builder.code;
        }

        static Double getTax(QuoteBuilder builder) {
            return builder.tax;
        }

        static Surcharge getSurcharge(QuoteBuilder builder) {
            return builder.surcharge;
        }

        static Double getPrice(QuoteBuilder builder) {
            return builder.price;
        }

        static Double getFee(QuoteBuilder builder) {
            return builder.fee;
        }

        static String getCurrency(QuoteBuilder builder) {
            return builder.currency;
        }

        static DateTime getExpiry(QuoteBuilder builder) {
            return builder.expiry;
        }

        static String getLabel(QuoteBuilder builder) {
            return builder.label;
        }

    }
}
