package com.quarivio.instabigprofile.config;

/**
 * Static settings read by the fragments; only adsEnabled is read in the code here.
 */
public class AppConfig {

    public static int urlPrefix = 0;

    // Whether banner ads are requested
    public static boolean adsEnabled = true;

    public static boolean jsonValueKey = true;

    public static int stringToStrip = 2;

    public static int jsonContainerKey = 4;

}
