package com.solrovex.minecraftmods.util;

import java.util.Date;

/**
 * Ad settings shared between screens, filled from Remote Config.
 */
public class Globals {
    public static long mode;
    public static String fan_banner_id;
    public static String fan_interstital_id;
    public static String fan_native_id;
    public static String unity_app_id;
    public static String unity_banner_id;
    public static String unity_interstital_id;
    public static String admob_banner_id;
    public static String admob_interstital_id;
    public static boolean unity_testmode;
    public static long interstitial_frequence;
    /** When the last interstitial was shown; null before the first. */
    public static Date lastInter;
}
