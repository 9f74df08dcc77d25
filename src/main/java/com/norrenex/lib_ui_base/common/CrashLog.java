package com.norrenex.lib_ui_base.common;

import android.util.Log;

/**
 * Diagnostic trail of the library: one line a call in the log under the tag "CrashLog".
 */
public class CrashLog {
    public static void Log(String sMessage) {
        // Logs at info level; the host prints lines with this tag in its dumps.
        Log.i("CrashLog", sMessage);
    }
}
