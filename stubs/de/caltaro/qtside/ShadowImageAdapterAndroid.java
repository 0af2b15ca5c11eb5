// Stand-in for the app's native Qt side: takes ImageAdapterAndroid.returnImagePath and hands it to
// QtSide. Listed in robolectric.properties, so that Robolectric routes the native call here.
package de.caltaro.qtside;

import de.caltaro.mobileapps.ImageAdapterAndroid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(ImageAdapterAndroid.class)
public class ShadowImageAdapterAndroid extends ShadowActivity
{
    @Implementation
    protected static void returnImagePath(String imagePath)
    {
        QtSide.receive("returnImagePath " + imagePath);
    }
}
