/*
 * Builds the app's one activity and exposes it to the engine side through the static sActivity:
 * onCreate registers it with SdkTool and as the InterfaceUtils listener, then creates a bottom
 * banner sized from the display and an interstitial. The lifecycle callbacks pass pause, resume
 * and destroy on to Admob. The static methods reach the ads and Billing through sActivity, so they
 * need onCreate to have run first. A purchase answer goes from the Billing callback through
 * InterfaceUtils.sendEvent back to eventCompleted, and only a paid one reaches
 * SdkTool.orderSuccess.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.google.android.gms.ads.AdSize;

import org.cocos2dx.cpp.SdkTool;

import billing.Billing;

/**
 * The app's start: hands itself to SdkTool, listens for InterfaceUtils events and owns the ads.
 */
public class AppActivity extends Activity implements InterfaceUtils.EventListener {
    // Google's public test ad unit ids.
    static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    static final String FULL_ID = "ca-app-pub-3940256099942544/1033173712";

    /**
     * Set in onCreate and read by every static method below. A later activity replaces it.
     */
    static AppActivity sActivity;
    Admob admob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        SdkTool.getInstance().init(this);
        // This InterfaceUtils instance exists only to register. The tests read the listener back
        // from the static InterfaceUtils.mListener, so the registration outlives the instance.
        new InterfaceUtils().setListener(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        admob = new Admob(this);
        // The display's pixel size lets Admob choose the banner form by the room it has. In the
        // tests, a smaller width falls back to a standard banner or to none.
        admob.createBannerAd(AdSize.SMART_BANNER, Gravity.BOTTOM, BANNER_ID, metrics.widthPixels, metrics.heightPixels);
        admob.createFullAd(FULL_ID);
    }

    @Override
    protected void onPause() {
        super.onPause();
        admob.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        admob.resume();
    }

    @Override
    protected void onDestroy() {
        admob.destroy();
        super.onDestroy();
    }

    public static void mainShowBannerAd(boolean bShow) {
        sActivity.admob.bannerOnlyView(bShow);
    }

    public static void mainShowFullAd() {
        sActivity.admob.fullOnlyView();
    }

    /** Buys for the running activity; the result reaches eventCompleted through InterfaceUtils. */
    public static void charge() {
        Billing.purchase(sActivity, Constants.PRIVATE_KEY, new Billing.Callback() {
            @Override
            public void onResult(boolean paid) {
                InterfaceUtils.sendEvent(paid);
            }
        });
    }

    @Override
    public void eventCompleted(Object param) {
        // Only a paid result tells the script.
        if (Boolean.TRUE.equals(param)) {
            SdkTool.orderSuccess();
        }
    }
}
