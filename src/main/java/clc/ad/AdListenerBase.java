package clc.ad;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;

/**
 * Fans each ad callback out to every registered listener in registration order, then to the base
 * AdListener.
 */
class AdListenerBase extends AdListener {
	private ArrayList<AdListener> listeners = new ArrayList<AdListener>();

	public void addAdListener(AdListener adListener) {
		// A listener already present (by equals) is not added again, so it receives each event
		// once.
		if(!listeners.contains(adListener)) {
			listeners.add(adListener);
		}
	}

    /**
     * Called when an ad is loaded.
     */
    public void onAdLoaded() {
    	for(AdListener l : listeners) {
    		l.onAdLoaded();
    	}
    	super.onAdLoaded();
    }

    /**
     * Called when an ad request failed.
     */
    public void onAdFailedToLoad(int errorCode) {
    	for(AdListener l : listeners) {
    		l.onAdFailedToLoad(errorCode);
    	}
    	super.onAdFailedToLoad(errorCode);
    }

    /**
     * Called when an ad opens an overlay that covers the screen.
     */
    public void onAdOpened() {
    	for(AdListener l : listeners) {
    		l.onAdOpened();
    	}
    	super.onAdOpened();
    }

    /**
     * Called when an ad leaves the application (e.g., to go to the browser).
     */
    public void onAdLeftApplication() {
    	for(AdListener l : listeners) {
    		l.onAdLeftApplication();
    	}
    	super.onAdLeftApplication();
    }

    /**
     * Called when the user is about to return to the application after clicking on an ad.
     */
    public void onAdClosed() {
    	for(AdListener l : listeners) {
    		l.onAdClosed();
    	}
    	super.onAdClosed();
    }
}
