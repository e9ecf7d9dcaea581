package com.quarivio.instabigprofile.config;

/**
 * Static settings; adsEnabled, photoAdInterval and rateDialogInterval are read in the code here.
 */
public class AppConfig {

    public static int urlPrefix = 0;

    // Whether banner ads are requested
    public static boolean adsEnabled = true;

    public static boolean jsonValueKey = true;

    public static int photoAdInterval = 2;

    public static int rateDialogInterval = 4;

}
