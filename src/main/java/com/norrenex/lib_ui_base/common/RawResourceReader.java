package com.norrenex.lib_ui_base.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RawResourceReader {
    /**
     * Returns the text of a raw resource with each line ended by a newline, or null when it
     * cannot be read.
     */
    public static String readTextFileFromRawResource(Context context, int iResourceId) {
        StringBuilder body = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(iResourceId)))) {
            // readLine drops the line terminator, so every line, the last included, gets '\n';
            // CRLF text comes back with '\n' only.
            for (String sLine; (sLine = reader.readLine()) != null; ) body.append(sLine).append('\n');
        } catch (IOException e) {
            CrashLog.Log("RawResourceReader - read FAIL " + iResourceId);
            // Callers must handle null; the reader is closed either way.
            return null;
        }
        return body.toString();
    }
}
