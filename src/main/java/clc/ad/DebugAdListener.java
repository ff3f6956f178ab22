package clc.ad;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Logs each ad event under the given name and does nothing else. AdManager adds it only when
 * isDebug is set.
 */
class DebugAdListener extends AdListener {
	
	private String name;
	
	DebugAdListener(String name) {
		super() ;
		this.name = name ;
	}
	
    /**
     * Called when an ad is loaded.
     */
	@Override
    public void onAdLoaded() {
		Log.i(name,"onAdLoaded") ;
    };
	
    /**
     * Called when an ad request failed.
     */
	@Override
    public void onAdFailedToLoad(int errorCode) {
		Log.i(name,"onAdFailedToLoad:"+getErrorReason(errorCode) );
    };
    
    /**
     * Called when an ad opens an overlay that covers the screen.
     */
	@Override
    public void onAdOpened() {
		Log.i(name,"onAdOpened") ;
    };
    
    /**
     * Called when an ad leaves the application (e.g., to go to the browser).
     */
	@Override
    public void onAdLeftApplication() {
		Log.i(name,"onAdLeftApplication") ;
    };
    
    /**
     * Called when the user is about to return to the application after clicking on an ad.
     */
	@Override
    public void onAdClosed() {
		Log.i(name,"onAdClosed") ;
    };
    
    /**
     * Maps the four AdRequest error codes to text. Any other code yields an empty string, so the
     * log line ends right after the colon.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
        case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
}
