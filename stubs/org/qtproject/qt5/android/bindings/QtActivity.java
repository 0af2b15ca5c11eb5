// Stand-in for Qt for Android's Java bindings (QtActivity), which no registry serves. The real
// class loads the app's native Qt libraries and shows their UI; this one is a plain Activity so
// that DMRApplication can start and run its Java side.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity
{
}
