// Stand-in for the support library's MultiDexApplication: a plain Application (no multidex is needed here).
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
