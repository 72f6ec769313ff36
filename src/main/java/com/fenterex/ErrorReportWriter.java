/*
 * Saves a Properties error report into a new app-private file named from the current local time in
 * yyyyMMdd_HHmmss form plus ".properties". Every failure is swallowed, so callers never see an
 * exception. Two saves within the same second share a name, and the later one replaces the
 * earlier.
 */
package com.fenterex;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public final class ErrorReportWriter {
    /**
     * A missing file is retried once with retry false, so there is at most one retry. Other
     * write errors are dropped.
     */
    private static void writeFile(Context context, String fileName, Properties report, boolean retry) {
        FileOutputStream out = null;

        try {
            // MODE_PRIVATE truncates any existing file of the same name, so a same-second report
            // overwrites rather than appends.
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            report.store(out, "error reporter");
            out.flush();
        } catch (FileNotFoundException e) {
            if (retry) {
                writeFile(context, fileName, report, false);
            }
        } catch (IOException e) {
        } finally {
            // out stays null when openFileOutput itself failed, so there is nothing to close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void saveReport(Context context, Properties report) {
        try {
            // The outer catch also swallows anything thrown while building the name or by
            // writeFile.
            writeFile(
                context,
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".properties",
                report,
                true
            );
        } catch (Exception e) {
        }
    }
}
