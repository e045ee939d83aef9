// Stand-in for the Facebook SDK (com.facebook.android:facebook-core): CallbackManager.
package com.facebook;

import android.content.Intent;

/**
 * Routes activity results to the login callbacks; the stand-in login answers without an activity,
 * so no result is routed.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
