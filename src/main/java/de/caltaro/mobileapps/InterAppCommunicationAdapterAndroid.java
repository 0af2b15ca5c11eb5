/*
 * Forwards the starting intent's data URI, unchanged and as one string, to the native returnLink,
 * and finishes inside onCreate itself.
 */
package de.caltaro.mobileapps;

import android.app.Activity;
import android.os.Bundle;

/**
 * Short-lived activity started with a testodmr link from another app. It hands the link on to
 * the native side through returnLink, then finishes.
 */
public class InterAppCommunicationAdapterAndroid extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // the whole link, e.g. "testodmr://open?file=a.csv"
        returnLink(getIntent().getDataString());
        finish();
    }

    /**
     * Implemented in native code.
     */
    private static native void returnLink(String link);
}
