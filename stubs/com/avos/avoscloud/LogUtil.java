// Stand-in for the hosted backend SDK's LogUtil (the SDK is not served).
package com.avos.avoscloud;

import android.util.Log;

/** Logging helper of the SDK. */
public class LogUtil {

    public static class log {

        public static void e(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
