// Stand-in (stubs/) for the ReLinker library loader: loads with System.loadLibrary and reports
// success() or failure(t) to the listener before it returns.
package com.getkeepsafe.relinker;

import android.content.Context;

public class ReLinker {
    public interface LoadListener {
        void success();

        void failure(Throwable t);
    }

    public static void loadLibrary(Context context, String library, LoadListener listener) {
        try {
            System.loadLibrary(library);
        } catch (Throwable t) {
            listener.failure(t);
            return;
        }
        listener.success();
    }

    public static ReLinkerInstance recursively() {
        return new ReLinkerInstance();
    }

    public static class ReLinkerInstance {
        public void loadLibrary(Context context, String library) {
            System.loadLibrary(library);
        }
    }
}
