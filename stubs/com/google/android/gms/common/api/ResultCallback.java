/*
 * Stand-in for Google Play Games services, a sign-in service and a game server that are not served
 * here. One local player signs in at once, and the leaderboards are kept in memory on this device.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
