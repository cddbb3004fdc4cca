package com.zaltaza.easycall.utils;

public class Constants {


    /**
     * Warnings fire when 12 minus stored sensitivity exceeds 8.
     */
    static final public int MAX_SENSOR_SENSITIVITY = 12;
    static final public int MIN_SENSOR_SENSITIVITY_RECOMMENDED_SHOW_HELP = 8;

    /**
     * The in-app product bought by Donate, and the ISO country codes where donating is allowed.
     */
    static final public String DONATE_SKU = "donate";
    static final public String DONATE_ALLOWED_COUNTRIES = "US,CA,GB,IE,DE,FR,IT,ES,NL,AU";
}
