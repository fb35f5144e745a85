package ca.talrinia.notetakers;

import android.app.Application;
import android.content.Context;

import ca.talrinia.notetakers.Activity.activity_api_updation;
import ca.talrinia.notetakers.utils.CountryDetector;
import ca.talrinia.notetakers.utils.ModelAvailabilityMonitor;
import ca.talrinia.notetakers.utils.PendingNoteJobResumer;

/**
 * The application object named in the manifest. Services and helpers that have no Context of their
 * own reach the application's through getAppContext().
 */
public class MyApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        activity_api_updation.applyTheme(this);
        ModelAvailabilityMonitor.start(this);
        CountryDetector.detectCountryAsync(this);
        PendingNoteJobResumer.resumeAll(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
