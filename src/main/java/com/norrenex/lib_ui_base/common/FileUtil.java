package com.norrenex.lib_ui_base.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Copies the content behind uri into the app's files directory under sName, replacing an
     * earlier copy, and returns the file Uri of the copy. Throws when the source cannot be read.
     */
    public static Uri from(Context context, String sName, Uri uri) throws IOException {
        // The name is fixed, so each copy under sName replaces the previous one.
        File file = new File(context.getFilesDir(), sName);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // openInputStream can return null for some providers; that case is turned into an
            // exception.
            if (in == null) throw new FileNotFoundException(uri.toString());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
        }
        CrashLog.Log("FileUtil - from - copied " + uri + " to " + file);
        return Uri.fromFile(file);
    }
}
