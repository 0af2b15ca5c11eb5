// Stand-in for the app's native Qt side: takes InterAppCommunicationAdapterAndroid.returnLink and hands it to
// QtSide. Listed in robolectric.properties, so that Robolectric routes the native call here.
package de.caltaro.qtside;

import de.caltaro.mobileapps.InterAppCommunicationAdapterAndroid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(InterAppCommunicationAdapterAndroid.class)
public class ShadowInterAppCommunicationAdapterAndroid extends ShadowActivity
{
    @Implementation
    protected static void returnLink(String link)
    {
        QtSide.receive("returnLink " + link);
    }
}
