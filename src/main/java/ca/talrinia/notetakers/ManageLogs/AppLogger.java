/*
 * Appends timestamped lines to one log file through a single lazily created instance; each call
 * opens the file in append mode, writes one line and closes it again.
 */
package ca.talrinia.notetakers.ManageLogs;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends timestamped lines to app_log.txt in the app's private files folder. One instance per
 * process; safe to call from any thread.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";
    private static final String LOG_FILE = "app_log.txt";

    private static AppLogger instance;

    private final File logFile;

    private AppLogger(Context context) {
        logFile = new File(context.getFilesDir(), LOG_FILE);
    }

    public static synchronized AppLogger getInstance(Context context) {
        if (instance == null) {
            // Only the application context is used, and only to resolve the files folder.
            instance = new AppLogger(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Synchronized, so lines from concurrent threads never interleave; an IOException goes to
     * Logcat and is swallowed, and callers never see a write failure.
     */
    public synchronized void addLog(String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        try (Writer writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + message + "\n");
        } catch (IOException e) {
            Log.e(TAG, "Cannot write log", e);
        }
    }
}
