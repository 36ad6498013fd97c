/*
 * Reads the login token from SharedUtil under TOKEN_KEY.
 */
package com.android.library.util;

import android.content.Context;

/**
 * The login token, as stored at login under MIRELIO_PATROLSHOP_TOKEN.
 */
public class TokenUtil {

    public static final String TOKEN_KEY = "MIRELIO_PATROLSHOP_TOKEN";

    /** Returns the stored token, or "" when there is none; never null. */
    public static String getToken(Context context) {
        String token = SharedUtil.getInstance(context).getString(TOKEN_KEY, "");
        // Guards against a stored null so callers can use the result without null checks.
        return token == null ? "" : token;
    }
}
