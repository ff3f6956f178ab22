/*
 * Starts the game's services once the cocos activity is created, then forwards its lifecycle and
 * activity results to them. The common wrapper is set up first, because the notification,
 * analytics and ad setup below go through it. Bluetooth comes next, then the ad unit, tracker and
 * leaderboard ids, which are all read from string resources.
 */
package org.weltetec.uncleboom;

import android.content.Intent;
import android.os.Bundle;

import clc.CommonWrapper;
import clc.bluetooth.BluetoothManager;
import clc.gamecenter.LeaderBoardManager;
import clc.util.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: creates and wires the managers, and forwards its lifecycle to them.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonWrapper wrapper = CommonWrapper.getInstance();
        wrapper.init(this);
        BluetoothManager.init(this);
        wrapper.initNotification(this, R.drawable.icon);
        wrapper.initGoogleAnalytics(this, getString(R.string.ga_tracking_id));
        CommonWrapper.getAdManager().initBanner(getString(R.string.banner_ad_unit_id));
        CommonWrapper.getAdManager().initInterstitial(getString(R.string.interstitial_ad_unit_id));
        LeaderBoardManager.getInstance().setBoardId(getString(R.string.leaderboard_id));
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonWrapper.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonWrapper.getInstance().onResume();
    }

    /**
     * On the way down the managers are told before the superclass runs, while on the way up the
     * superclass runs first, so the managers always act on an activity that is fully started.
     */
    @Override
    protected void onPause() {
        CommonWrapper.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        CommonWrapper.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        CommonWrapper.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the wrapper and the Bluetooth manager, whatever its request
        // code.
        CommonWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        BluetoothManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
