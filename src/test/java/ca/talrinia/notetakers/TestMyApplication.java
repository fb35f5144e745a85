package ca.talrinia.notetakers;

import ca.talrinia.notetakers.utils.OutsideCalls;

/**
 * The application Robolectric starts in the tests in place of MyApplication (its "Test" name
 * convention): before the start-up calls run, the outside-calls setting points at this machine, so
 * no test reaches for an outside host. Tests that start the stand-in server point it there.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        OutsideCalls.setBaseUrl(this, "http://localhost:9");
        super.onCreate();
    }
}
