/*
 * Immutable record of one order line, with two required strings, an amount, a count and two
 * optional strings. It is created only through the nested builder a, which checks the required
 * strings before any instance exists. Callers construct a, may set the extra strings with
 * a(String) and b(String), then call a() to get the g, and the package-private accessors read the
 * values back.
 */
package com.google.android.apps.analytics;

public final class g {
    private final String a, b, c, d;
    private final double e;
    private final long f;

    /**
     * The field letters differ from the builder's: builder c goes to e, d to f, e to c and f to d,
     * so e() returns the amount and c() the first optional string.
     */
    private g(a builder) {
        a = builder.a;
        b = builder.b;
        e = builder.c;
        f = builder.d;
        c = builder.e;
        d = builder.f;
    }

    final String a() {
        return a;
    }

    final String b() {
        return b;
    }

    final String c() {
        return c;
    }

    final String d() {
        return d;
    }

    final double e() {
        return e;
    }

    final long f() {
        return f;
    }

    /**
     * Builder for creating {@link g} instances.
     */
    public static final class a {
        private final String a;
        private final String b;
        private final double c;
        private final long d;
        private String e = null;
        private String f = null;

        /**
         * Constructs a new {@link a} with the values required on every
         * {@link g}.
         *
         * @throws IllegalArgumentException if orderId or itemSku is null or
         *                                  blank.
         */
        public a(String orderId, String itemSku, double amount,
                       long count) {
            // Because of trim(), a value made only of spaces counts as empty and is rejected, but
            // a padded value such as " 7 " is stored untrimmed.
            if (orderId == null || orderId.trim().length() == 0) {
                throw new IllegalArgumentException(
                        "orderId must not be empty or null");
            }
            if (itemSku == null || itemSku.trim().length() == 0) {
                throw new IllegalArgumentException(
                        "itemSKU must not be empty or null");
            }
            this.a = orderId;
            this.b = itemSku;
            this.c = amount;
            this.d = count;
        }

        @SuppressWarnings("hiding")
        public final a a(String value) {
            e = value;
            return this;
        }

        public final a b(String value) {
            f = value;
            return this;
        }

        public final g a() {
            return new g(this);
        }
    }
}
