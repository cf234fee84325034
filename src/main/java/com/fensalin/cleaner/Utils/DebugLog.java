/*
 * Gates logcat output behind static flags, with verbose and error each checked before the matching
 * Log call.
 */
package com.fensalin.cleaner.Utils;

import android.util.Log;

public class DebugLog {

    static boolean debugEnabled = true;
    /**
     * Copied once at class initialization, so later changes to debugEnabled do not reach these
     * flags.
     */
    static boolean verboseEnabled = debugEnabled;
    static boolean infoEnabled = debugEnabled;
    static boolean warnEnabled = debugEnabled;
    static boolean errorEnabled = true;


    public static void verbose(String tag, String msg) {
        if (verboseEnabled)
            Log.v(tag, msg);
    }


    public static void error(String tag, String msg) {
        if (errorEnabled)
            Log.e(tag, msg);
    }


}
