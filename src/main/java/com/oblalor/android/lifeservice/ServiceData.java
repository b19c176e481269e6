package com.oblalor.android.lifeservice;

/** The services a shop post offers, as its detail page lists them. */
public final class ServiceData {
    /**
     * This class is never instantiated; it only holds ServiceItem.
     */
    private ServiceData() {
    }

    /** One service with its price (yuan; may be empty). */
    public static final class ServiceItem {
        public String name;
        public String price;
    }
}
