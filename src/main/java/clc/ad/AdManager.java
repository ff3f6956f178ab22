/*
 * Wraps a Google Mobile Ads banner and interstitial for a Cocos2dx activity and reports
 * interstitial results to Lua through LuaProxy. The constructor stores itself in a static field,
 * and the static methods act on that field, so they work on the most recently built instance. Each
 * ad's events go through an AdListenerBase that passes them on to an inner listener, an optional
 * debug logger and any listener added later. The add methods only work after the matching init
 * call. The banner is attached to the content view on its first load result, whether loaded or
 * failed. Visibility requests made before that are held until then.
 */
package clc.ad;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import clc.CommonWrapper;
import clc.tolua.LuaProxy;
import clc.util.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdManager {

		private Cocos2dxActivity activity;

		private AdView bannerView;
		private AdListenerBase bannerAdListener;

		private InterstitialAd interstitial;
		private AdListenerBase interstitialAdListener;

		/**
		 * Overwritten by every constructor call. getInstance returns null before the first
		 * AdManager is built.
		 */
		private static AdManager instance;

		private boolean isDebug;
		/**
		 * Set on the first load result so the banner view is added to the activity only once, even
		 * when later refreshes fire the listener again.
		 */
		private boolean hasAddBanner = false;
		private LuaProxy luaProxy;
        /**
         * Set by InterstitialAdListener when a load fails. Cleared by displayInterstitial when it
         * retries.
         */
        private boolean isInterstitialLoadFailed = false;
		/**
		 * Read only inside initBanner, so setBannerSize or setBannerSizeInPercent must be called
		 * before initBanner to have any effect.
		 */
		private AdSize bannerSize = AdSize.BANNER; //default
		/**
		 * Read when the banner is attached, so it can still change after initBanner until the
		 * first load result arrives.
		 */
		private int bannerPositionParam = Gravity.BOTTOM;

        private boolean lazyVisible = true;

		public AdManager(Cocos2dxActivity activity, boolean isDebug){
			this.activity = activity;
			this.isDebug = isDebug;
			this.luaProxy = CommonWrapper.getLuaProxy();
			instance = this;
		}

		public static AdManager getInstance(){
			return instance;
		}

		public void onResume(){
			if (bannerView != null) {
				bannerView.resume();
			}
		}

		public void onPause(){
			if (bannerView != null) {
			  bannerView.pause();
			}
		}

		public void onDestroy(){
			if(bannerView != null){
				bannerView.destroy();
			}
		}

		/**
		 * Every id in TestDeviceList.list is registered as a test device on each request, banner
		 * and interstitial alike.
		 */
		private AdRequest createRequest(){
			AdRequest.Builder builder = new AdRequest.Builder();
			for(String id : TestDeviceList.list){
				builder.addTestDevice(id); 
			}
			return builder.build();
		}

		//
		//Banner
		//

		public void initBanner(String adId){

			// A repeat call only logs an error, so the first ad unit id and size stay in place.
			if(this.bannerView != null) {
				Log.e("initBanner", "has init");
			} else {
				bannerView = new AdView(activity);
				bannerView.setAdUnitId(adId);
				bannerView.setAdSize(bannerSize);

				bannerAdListener = new AdListenerBase();
				bannerAdListener.addAdListener(new BannerAdListener());

				if(isDebug){
					bannerAdListener.addAdListener(new DebugAdListener("banner"));
				}

				bannerView.setAdListener(bannerAdListener);
				bannerView.loadAd(createRequest());
			}
			
		}

		public void setBannerSize(int w, int h) {
			bannerSize = new AdSize(w,h);
		}

		public void setBannerPosition(int bannerPositionParam){
			this.bannerPositionParam = bannerPositionParam;
		}

		public void setBannerSizeInPercent(float wPer, float hPer) {
			DisplayMetrics dm = Cocos2dxActivity.getContext().getResources().getDisplayMetrics();
			// Converts pixels to dp before scaling. For example, 1080 px wide at density 3.0 gives
			// 360 dp, and with wPer 0.5 that becomes 180 dp after Math.round.
			setBannerSize(Math.round(dm.widthPixels/dm.density * wPer ), Math.round(dm.heightPixels/dm.density * hPer ) );
		}

		//AdListener can add multiple listeners so the listeners will be assigned at just one time in the beginning of initialization
		public void addBannerListener(AdListener adListener){
			if(bannerAdListener == null) {
				Log.e("Banner", "addBannerListener error. initBanner first");
			} else {
				bannerAdListener.addAdListener(adListener);
			}
		}

		//
		//Interstitial
		//

		public void initInterstitial(String adId){
			// Each call builds a new ad and a new listener chain, so listeners added through
			// addInsterstitialListener before the call are not carried over.
			interstitial = new InterstitialAd(activity);
			interstitial.setAdUnitId(adId);

			interstitialAdListener = new AdListenerBase();
			interstitialAdListener.addAdListener(new InterstitialAdListener());

			if(isDebug){
				interstitialAdListener.addAdListener(new DebugAdListener("interstitial"));
			}

			interstitial.setAdListener(interstitialAdListener);
		    loadInterstital();
		}

		public void addInsterstitialListener(AdListener adListener){
			if(interstitialAdListener == null) {
				Log.e("interstitial", "addInsterstitialListener error. initInsterstitial first");
			} else {
				interstitialAdListener.addAdListener(adListener);
			}
		}

		private void loadInterstital(){
			interstitial.loadAd(createRequest());
		}

		/**
		 * Runs on the UI thread and requires initInterstitial first. The Lua callback gets "1"
		 * when the ad is shown and "0" otherwise. A reload starts only after a recorded failure,
		 * so a load that is still pending is not asked for again.
		 */
		public static void displayInterstitial(final int callback){
			instance.activity.runOnUiThread(new Runnable(){
				public void run() {
					if (instance.interstitial.isLoaded()) {
					    instance.interstitial.show();
					    instance.luaProxy.callLua(callback,"1");
					} else {
                        instance.luaProxy.callLua(callback,"0");
                        if(instance.isInterstitialLoadFailed) {
                            instance.isInterstitialLoadFailed = false;
                            instance.loadInterstital();
                        }
					}
				}
			}); 
			
		}

		class BannerAdListener extends AdListener {
		  @Override
		  public void onAdFailedToLoad(int errorCode) {
		    Log.e("BannerAdListener Load Failed", String.valueOf(errorCode));

			// The banner is attached even when the load fails. This applies lazyVisible and lets
			// later setBannerVisible calls act on the view directly.
			if(!hasAddBanner){
				hasAddBanner = true;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = bannerPositionParam;
				bannerView.setLayoutParams(params);
				activity.addContentView(bannerView, params);
				bannerView.setVisibility(lazyVisible ? View.VISIBLE : View.INVISIBLE);
			}

		    super.onAdFailedToLoad(errorCode);
		  }

		  @Override
		  public void onAdLoaded() {
		    super.onAdLoaded();

		     Log.e("onAdLoaded", String.valueOf(hasAddBanner));

		    if(!hasAddBanner){
		    	hasAddBanner = true;

		    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		    	params.gravity = bannerPositionParam;
			    bannerView.setLayoutParams(params);
			    activity.addContentView(bannerView, params);

                // The visibility change is posted to the UI thread using the lazyVisible value
                // stored before attachment.
                instance.activity.runOnUiThread(new Runnable(){
                    public void run() {
                        if(lazyVisible){
                            instance.bannerView.setVisibility(View.VISIBLE);
                        }else{
                            instance.bannerView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
		    }
		  } 
		}

		class InterstitialAdListener extends AdListener {
		  @Override
		  public void onAdOpened() {
		    super.onAdOpened();
		  }

		  @Override
		  public void onAdFailedToLoad(int errorCode) {
		    Log.e("InterstitialAdListener Load Failed", String.valueOf(errorCode));
            isInterstitialLoadFailed = true;
		    super.onAdFailedToLoad(errorCode);
		  }

		   @Override
		    public void onAdClosed() {
		        super.onAdClosed();
		        // Each closed interstitial triggers a fresh load, so the next displayInterstitial
		        // can find an ad ready. Lua registered function 1 is then notified with an empty
		        // argument.
		        loadInterstital();
				CommonWrapper.getLuaProxy().callRegisterFunction(1, "");
		    }
		}

		public void setBannerVisible(final Boolean visible) {
            // Before the banner is attached, the request is only stored. The first load, loaded or
            // failed, applies it.
            if(hasAddBanner){
                instance.activity.runOnUiThread(new Runnable(){
                    public void run() {
                        if(visible){
                            instance.bannerView.setVisibility(View.VISIBLE);
                        }else{
                            instance.bannerView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }else{
                lazyVisible = visible;
            }
		}

		public static void openInstallPage(String packageName) {

			// Targets the store app's details page through the market scheme. NEW_TASK lets the
			// store open as a separate task.
			Uri uri = Uri.parse("market://details?id="+packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// If no app can handle the market URI, a toast is shown instead of starting an
			// activity that nothing would resolve.
			if (intent.resolveActivity(instance.activity.getPackageManager()) != null) {
				instance.activity.startActivity(intent);
			} else {
				Toast.makeText(instance.activity, R.string.market_not_found, Toast.LENGTH_SHORT).show();
			}
		}
}
