// Stand-in for the Android Support Library's android.support.multidex.MultiDexApplication:
// the platform loads all dex files itself, so it is a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
