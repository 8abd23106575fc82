/*
 * Runs the real activity under Robolectric, started from the manifest's launch intent. The stub ad
 * and billing classes post every load, close and purchase answer to the main looper, so a test
 * must run that looper (idle or runOneTask) before its asserts can see the result. The tests
 * follow SdkTool's static entry points through AppActivity to Admob and Billing, and a purchase
 * answer through InterfaceUtils to orderSuccess. The InterfaceUtils listener, sActivity and
 * Billing.paid carry over between tests, so each test sets the listener or paid flag it relies on.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.google.android.gms.ads.AdSize;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.SdkTool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /** Starts the launcher that the manifest names, as the device does. */
    static ActivityController<? extends Activity> start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    /**
     * Runs the tasks queued on the main looper, which is where the stub ad loads and billing
     * answers are delivered.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static class Events implements Admob.adListenerCallback {
        int loaded, failed;

        public void adFailedToLoad() { failed++; }
        public void adLeftApplication() {}
        public void adClosed() {}
        public void adOpened() {}
        public void adLoaded() { loaded++; }
    }

    @Test
    public void startHandsItselfOnAndLoadsBothAds() throws Exception {
        AppActivity activity = (AppActivity) start().get();
        assertSame(activity, InterfaceUtils.mListener);
        View banner = activity.admob.getBannerAd();
        // The banner is attached to a parent but starts GONE. The interstitial's ready flag is set
        // only after the posted load has run.
        assertNotNull(banner.getParent());
        assertEquals(View.GONE, banner.getVisibility());
        assertNotNull(activity.admob.getFullAd());
        idle();
        assertTrue(activity.admob.bInterAdReady);
    }

    @Test
    public void showBannerShowsOnlyForOne() throws Exception {
        AppActivity activity = (AppActivity) start().get();
        // Only the string "1" shows the banner; "true" hides it again.
        SdkTool.showBanner("1");
        assertEquals(View.VISIBLE, activity.admob.getBannerAd().getVisibility());
        SdkTool.showBanner("true");
        assertEquals(View.GONE, activity.admob.getBannerAd().getVisibility());
    }

    @Test
    public void showAdShowsALoadedInterstitialAndLoadsTheNextWhenClosed() throws Exception {
        AppActivity activity = (AppActivity) start().get();
        activity.admob.createFullAd(AppActivity.FULL_ID);
        SdkTool.showAD();
        // The looper hasn't run since start, so no load has been reported and showAD opens no
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
        idle();
        assertTrue(activity.admob.bInterAdReady);

        SdkTool.showAD();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        // Closing clears the flag, then the reload that it starts sets it again.
        for (int i = 0; i < 20 && activity.admob.bInterAdReady; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(activity.admob.bInterAdReady);
        idle();
        assertTrue(activity.admob.bInterAdReady);
    }

    @Test
    public void unpaidPurchaseIsSentButNeverReachesOrderSuccess() throws Exception {
        AppActivity activity = (AppActivity) start().get();
        final List<Object> events = new ArrayList<>();
        // A lambda listener records what InterfaceUtils sends, and the stub billing answers false.
        new InterfaceUtils().setListener(events::add);
        SdkTool.callPay("gold", "100");
        idle();
        assertEquals(List.of(false), events);

        // With the activity as listener again, the same unpaid answer goes to eventCompleted,
        // whose check keeps it from SdkTool.
        new InterfaceUtils().setListener(activity);
        SdkTool.callPay("gold", "100");
        idle(); // orderSuccess, native, would throw UnsatisfiedLinkError here
    }

    @Test
    public void paidPurchaseReachesOrderSuccess() throws Exception {
        start();
        // The stub's private static flag is set by reflection and put back in finally, so later
        // tests still get unpaid answers.
        setPaid(true);
        try {
            SdkTool.callPay("gold", "100");
            // The engine's native orderSuccess isn't linked under the JVM: reaching it throws.
            assertThrows(UnsatisfiedLinkError.class, AppActivityTest::idle);
        } finally {
            setPaid(false);
        }
    }

    private static void setPaid(boolean paid) throws Exception {
        java.lang.reflect.Field field = billing.Billing.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    @Test
    public void eventWithoutListenerIsDropped() {
        new InterfaceUtils().setListener(null);
        // With no listener the event is dropped, and the test passes by not throwing.
        InterfaceUtils.sendEvent(true);
    }

    @Test
    public void exitEndsTheProcessWithStatusZero() {
        final int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        // The manager allows every permission but records the exit status and throws, so the JVM
        // keeps running and the status can be checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            SdkTool.exit();
            fail();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(0, status[0]);
    }

    @Test
    public void pauseResumeAndDestroyReachTheAds() throws Exception {
        ActivityController<? extends Activity> controller = start();
        Admob admob = ((AppActivity) controller.get()).admob;
        Events events = new Events();
        // A null ad unit id makes the stub report a failure, so the failure count shows whether
        // the posted load was delivered.
        admob.createMiddleAd(AdSize.BANNER, Gravity.CENTER, null, events);
        controller.pause();
        idle();
        // The pause reached the middle ad, so the load posted when it was created is dropped.
        assertEquals(0, events.failed);

        controller.resume();
        admob.middleOnlyView(true);
        idle();
        assertEquals(1, events.failed);

        Events afterDestroy = new Events();
        admob.createMiddleAd(AdSize.BANNER, Gravity.CENTER, null, afterDestroy);
        // Pause, stop and destroy all come before the looper runs, so the load posted for the new
        // ad finds it paused and destroyed and reports nothing.
        controller.pause().stop().destroy();
        idle();
        assertEquals(0, afterDestroy.failed);
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void bannerIsSmartStandardOrNoneByTheRoomItHas() throws Exception {
        Admob admob = ((AppActivity) start().get()).admob;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // At xhdpi (density 2) the screen is 800 by 1600 px, which is 800 dp high. A smart banner
        // fills the 800 px width and is 90 dp high, because 800 dp is over 720, which gives 180
        // px. A width of 150 makes Admob fall back to the 320 by 50 dp standard banner, which is
        // 640 by 100 px.
        assertBanner(admob, AdSize.SMART_BANNER, 200, height, 800, 180);
        assertBanner(admob, AdSize.SMART_BANNER, 150, height, 640, 100);
        assertBanner(admob, AdSize.BANNER, 200, height, 640, 100);
        // A width of 50 leaves no banner at all.
        admob.createBannerAd(AdSize.SMART_BANNER, Gravity.BOTTOM, AppActivity.BANNER_ID, 50, height);
        assertNull(admob.getBannerAd());
    }

    private static void assertBanner(Admob admob, AdSize size, int width, int height, int expectedWidth, int expectedHeight) {
        admob.createBannerAd(size, Gravity.BOTTOM, AppActivity.BANNER_ID, width, height);
        View banner = admob.getBannerAd();
        banner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(expectedWidth, banner.getMeasuredWidth());
        assertEquals(expectedHeight, banner.getMeasuredHeight());
    }

    @Test
    public void middleBannerReportsItsEventsAndLoadsOnceMoreWhenShown() throws Exception {
        Admob admob = ((AppActivity) start().get()).admob;
        Events events = new Events();
        admob.createMiddleAd(AdSize.BANNER, Gravity.CENTER, "middle", events);
        idle();
        // Creating the middle ad loads it once, and showing it with middleOnlyView adds no further
        // load report.
        assertEquals(1, events.loaded);
        admob.middleOnlyView(true);
        idle();
        assertEquals(1, events.loaded);
        assertEquals(View.VISIBLE, admob.getMiddleAd().getVisibility());
        admob.middleOnlyView(false);
        assertEquals(View.GONE, admob.getMiddleAd().getVisibility());

        admob.createMiddleAd(AdSize.BANNER, Gravity.CENTER, null, events);
        idle();
        assertEquals(1, events.failed);
        // Two admobsView calls that show only the middle ad add one failure between them and leave
        // the ad visible.
        admob.admobsView(false, true, false);
        admob.admobsView(false, true, false);
        idle();
        assertEquals(2, events.failed);
        assertEquals(View.VISIBLE, admob.getMiddleAd().getVisibility());
    }
}
