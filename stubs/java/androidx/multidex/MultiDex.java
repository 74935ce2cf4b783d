// Stand-in (stubs/) for androidx.multidex's MultiDex: the JVM loads every class, so install has
// nothing to do.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
