// Stand-in (stubs/) for the Facebook SDK's CallbackManager: the login stand-in answers directly,
// so activity results are never the SDK's (onActivityResult returns false).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
