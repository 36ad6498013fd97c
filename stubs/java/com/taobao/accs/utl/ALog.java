package com.taobao.accs.utl;

import android.util.Log;

/**
 * Stand-in for the ACCS SDK's logger com.taobao.accs.utl.ALog (inside the Alibaba push SDK):
 * writes to android.util.Log.
 */
public class ALog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
