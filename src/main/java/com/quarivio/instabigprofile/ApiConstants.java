package com.quarivio.instabigprofile;

/**
 * Addresses and JSON keys of the profile service, read by ProfileLoader. Public and mutable like
 * AppConfig's settings, so a run can point urlPrefix at another server.
 */
public class ApiConstants {

    public static String urlPrefix = EncodedStrings.encodedA;

    public static String urlSuffix = EncodedStrings.encodedB;

    public static String valueKey = EncodedStrings.encodedC;

    public static String partToStrip = EncodedStrings.encodedD;

    public static String objectKey = EncodedStrings.encodedE;

}
