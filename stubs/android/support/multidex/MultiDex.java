// Stand-in for the support library's MultiDex: install does nothing (all classes are on one class path).
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
