// Stand-in for the app's native Qt side: takes ContactAdapterAndroid.returnContact and hands it to
// QtSide. Listed in robolectric.properties, so that Robolectric routes the native call here.
package de.caltaro.qtside;

import de.caltaro.mobileapps.ContactAdapterAndroid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(ContactAdapterAndroid.class)
public class ShadowContactAdapterAndroid extends ShadowActivity
{
    @Implementation
    protected static void returnContact(String key, String contactDetail)
    {
        QtSide.receive("returnContact " + key + "=" + contactDetail);
    }
}
