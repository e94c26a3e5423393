package com.google.android.apps.analytics;

public final class j {
    private final String a;
    private final String b;
    private final double c;
    private final double d;
    private final double e;

    /**
     * Fields map letter for letter. b stays null, and d and e stay 0, unless the builder setters
     * were called.
     */
    private j(a builder) {
        a = builder.a;
        c = builder.c;
        b = builder.b;
        d = builder.d;
        e = builder.e;
    }

    final String a() {
        return a;
    }

    final String b() {
        return b;
    }

    final double c() {
        return c;
    }

    final double d() {
        return d;
    }

    final double e() {
        return e;
    }

    /**
     * Builder for creating {@link j} instances.
     */
    public static final class a {
        private final String a;
        private String b = null;
        private final double c;
        private double d = 0;
        private double e = 0;

        /**
         * Constructs a new {@link a} with the values required on every
         * {@link j}.
         *
         * @throws IllegalArgumentException if orderId is null or blank.
         */
        public a(String orderId, double amount) {
            // A whitespace-only orderId counts as blank and is rejected. Amount is taken as given,
            // including zero or negative values.
            if (orderId == null || orderId.trim().length() == 0) {
                throw new IllegalArgumentException(
                        "orderId must not be empty or null");
            }
            this.a = orderId;
            this.c = amount;
        }

        /**
         * Uses the provided value rather than the default (0).
         */
        @SuppressWarnings("hiding")
        public final a a(double value) {
            // The double overload of a sets d, read by j.d(), while the String overload sets b.
            d = value;
            return this;
        }

        /**
         * Uses the provided value rather than the default (null).
         */
        public final a a(String value) {
            b = value;
            return this;
        }

        /**
         * Uses the provided value rather than the default (0).
         */
        public final a b(double value) {
            // Sets e, read back by j.e(), which is 0 otherwise.
            e = value;
            return this;
        }

        public final j a() {
            return new j(this);
        }
    }
}
