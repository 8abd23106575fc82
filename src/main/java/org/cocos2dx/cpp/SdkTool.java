/*
 * Static bridge from the game's native side to AppActivity, covering banner toggling, full-screen
 * ads, payment and process exit. getInstance lazily creates one shared instance whose init stores
 * the activity statically; callPay needs that done first, as it posts the charge to that
 * activity's UI thread.
 */
package org.cocos2dx.cpp;

import org.cocos2dx.lua.AppActivity;

public class SdkTool {
    public static SdkTool _instance;
    static AppActivity _activity;
    
    public static SdkTool getInstance() {
        if (_instance == null) {
            _instance = new SdkTool();
        }
        return _instance;
    }

    public void init(AppActivity activity) {
        _activity = activity;
    }
    
    public static void exit() {
        System.exit(0);
    }
    
    public static void callPhone() {
    }
    
    public static void showBanner(String strVal) {
        // Only the exact string "1" shows the banner; anything else hides it.
        if (strVal.equals("1")) {
        	AppActivity.mainShowBannerAd(true);
        } else {
        	AppActivity.mainShowBannerAd(false);
        }
    }
    
    public static void showAD() {
    	AppActivity.mainShowFullAd();
    }
    
    public static void callPay(final String itemName, final String cashAmount) {
    	_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	AppActivity.charge();
            }
    	});
    }
    
    public static native void orderSuccess();

	public static void startEvent(String itemName, int count) {
	}
}
