/*
 * Holds shared constants, plus public non-final static strings for endpoint, bucket, access
 * credentials and folder that start empty and can be reassigned from any code.
 */
package com.android.library.base;

public class CommonData {
    public static final String CONFIG_NAME = "RJConfig";
    public static final String DES_KEY = "CHANGEME";

    public static final String USER_TOKEN = "token";

    public static String END_POINT = "";

    public static String BUCKET_NAME = "";

    public static String ACCESSKEYID = "";

    public static String ACCESSKEYSECRET = "";

    public static String FOLDER = "";

}
