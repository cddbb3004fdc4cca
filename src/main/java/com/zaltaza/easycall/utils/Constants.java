package com.zaltaza.easycall.utils;

public class Constants {


    /**
     * Warnings fire when 12 minus stored sensitivity exceeds 8.
     */
    static final public int MAX_SENSOR_SENSITIVITY = 12;
    static final public int MIN_SENSOR_SENSITIVITY_RECOMMENDED_SHOW_HELP = 8;
}
