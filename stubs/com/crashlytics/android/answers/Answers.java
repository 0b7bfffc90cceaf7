/*
 * Stand-in for the Answers analytics kit, which is not served and not rebuilt here: events are
 * logged locally and sent nowhere.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Answers", "not sent: " + event);
    }
}
