// Stand-in for the app's native Qt side: the shadows beside it hand it each `static native`
// callback of the helper activities; it prints what reached the Qt side and keeps it for tests.
package de.caltaro.qtside;

import java.util.ArrayList;
import java.util.List;

public class QtSide
{
    /** One entry per call, as "method arguments"; a test clears it before it reads. */
    public static final List<String> received = new ArrayList<String>();

    static void receive(String call)
    {
        System.out.println("Qt side: " + call);
        received.add(call);
    }
}
