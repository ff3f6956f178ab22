/*
 * Stand-in for the Facebook SDK (share dialog, callbacks, app events), a sign-in service whose
 * package does not resolve here. With no Facebook app on the device, the share dialog hands the
 * link to Facebook's web share page through a view intent.
 */
package com.facebook;

public interface CallbackManager {
    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
