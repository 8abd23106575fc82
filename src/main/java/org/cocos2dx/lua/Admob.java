/*
 * Manages three Google Mobile Ads placements for one activity: a bottom banner, a middle banner
 * placed by a gravity value, and an interstitial. The create methods build each ad, add banners to
 * the activity content, start a load and leave the banners hidden; the view methods later post to
 * the UI thread to toggle banner visibility or show the interstitial. Shared flags carry load
 * state between listeners and view calls: bInterAdReady gates the interstitial show, while
 * bMiddleLoaded and requestCount allow one extra middle load per creation. destroy, pause and
 * resume forward lifecycle events to both banners.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Admob {
    /**
     * Bottom banner; stays null when getBannerType finds no fitting size or creation throws, which
     * turns the banner view calls into no-ops.
     */
    protected AdView adview = null;
    protected AdView admiddleview = null;
    protected InterstitialAd fullview = null;
    protected Activity mAct = null;

    /**
     * Set by the interstitial's onAdLoaded and cleared on create and on close, so show() is only
     * called on a loaded ad.
     */
    public boolean bInterAdReady = false;
    public boolean bMiddleLoaded = false;
    /**
     * 0 until a view method issues the single extra middle-ad load; createMiddleAd resets it to 0
     * along with bMiddleLoaded.
     */
    public int requestCount = 0;
    public adListenerCallback adListenerMiddle = null;

    public Admob(Activity act)
    {
        mAct = act;
        adview = null;
        admiddleview = null;
        fullview = null;
        adListenerMiddle = null;
    }

    /**
     * Only the two banners are destroyed; the interstitial reference is left untouched.
     */
    public void destroy()
    {
        if (adview != null)
        {
            adview.destroy();
        }

        if (admiddleview != null)
        {
            admiddleview.destroy();
        }
    }

    public void pause()
    {
        if (adview != null)
        {
            adview.pause();
        }

        if (admiddleview != null)
        {
            admiddleview.pause();
        }
    }

    public void resume()
    {
        if (adview != null)
        {
            adview.resume();
        }

        if (admiddleview != null)
        {
            admiddleview.resume();
        }
    }


    // 0: no banner fits, 1: smart banner, 2: standard banner
    private int getBannerType(AdSize adSize, int iWidth,int iHeight)
    {
        int smartHeight = AdSize.SMART_BANNER.getHeightInPixels(mAct);
        int bannerHeight = AdSize.BANNER.getHeightInPixels(mAct);
        int realHeight = mAct.getResources().getDisplayMetrics().heightPixels;
        // retHeight scales the design width by the real-to-design height ratio and is compared
        // against pixel heights: with realHeight 1080, iHeight 720 and iWidth 100, rate is 1.5 and
        // retHeight 150, so a 90 px smart banner fits and 1 is returned; at retHeight 60 a 50 px
        // standard banner still fits (2), at 40 neither does (0).
        float rate = realHeight / (float)iHeight;
        float retHeight = iWidth * rate;

        // adSize is compared by reference, so passing the AdSize.BANNER constant skips the smart
        // size and only the standard-height check applies.
        if (smartHeight > retHeight || adSize == AdSize.BANNER)
        {
            if (bannerHeight <= retHeight)
            {
                return 2;
            }

            return 0;
        }

        return 1;
    }

    public void createFullAd(final String strAdUnitID)
    {
        if (mAct == null)
        {
            return;
        }

        // Readiness is cleared before the new interstitial replaces any previous one, so a view
        // call cannot show it before its own onAdLoaded.
        bInterAdReady = false;
        try
        {
            fullview = new InterstitialAd(mAct);
            fullview.setAdUnitId(strAdUnitID);
            fullview.loadAd(getAdRequest());

            fullview.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();

                    // After a close the ad is marked not ready and the next one is requested at
                    // once, so a later show call can find one loaded.
                    bInterAdReady = false;
                    fullview.loadAd(getAdRequest());
                }

                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    bInterAdReady = true;
                }
            });
        }
        catch (Exception ex)
        {
            // Any failure leaves fullview null, and the view methods then skip the interstitial
            // entirely.
            fullview = null;
        }
    }

    public void createBannerAd(AdSize size, int nPos, final String strAdID,int iWidth,int iHeight)
    {
        if (mAct == null)
        {
            return;
        }

        FrameLayout.LayoutParams ad_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        try
        {
            AdSize adSize = null;

            int iBannerType = getBannerType(size, iWidth, iHeight);
            switch (iBannerType)
            {
                case 0:
                {
                    adview = null;
                    return;
                }
                case 1:
                {
                    adSize = AdSize.SMART_BANNER;
                    break;
                }
                case 2:
                {
                    adSize = AdSize.BANNER;
                    break;
                }
                default:
                    break;
            }

            adview = new AdView(mAct);
            adview.setAdSize(adSize);
            adview.setAdUnitId(strAdID);
            mAct.addContentView(adview, ad_params);
            adview.loadAd(getAdRequest());

            // The view ends up GONE: the banner loads hidden and appears only when bannerOnlyView
            // or admobsView asks for it.
            adview.setVisibility(View.VISIBLE);
            adview.setVisibility(View.GONE);

            adview.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    adview.bringToFront();
                }
            });
        }
        catch (Exception ex)
        {
            // A half-built view is destroyed and cleared so later calls treat the banner as
            // absent.
            if(adview != null)
            {
                adview.destroy();
                adview = null;
            }
        }
    }

    public void createMiddleAd(AdSize size, int nPos, final String strAdID, adListenerCallback callback)
    {
        if (mAct == null)
        {
            return;
        }

        // A new middle ad starts unloaded with its one-time reload allowance restored.
        requestCount = 0;
        bMiddleLoaded = false;

        // The callback field is read on every listener event, so replacing it redirects events
        // from the current view too.
        adListenerMiddle = callback;

        // A middle ad from an earlier call is destroyed and taken off the screen first.
        if (admiddleview != null)
        {
            admiddleview.destroy();
            ((ViewGroup) admiddleview.getParent()).removeView(admiddleview);
        }

        // Here nPos is used as the layout gravity, so it controls where the middle ad sits.
        FrameLayout.LayoutParams ad_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, nPos);
        try
        {
            admiddleview = new AdView(mAct);
            admiddleview.setAdSize(size);
            admiddleview.setAdUnitId(strAdID);
            mAct.addContentView(admiddleview, ad_params);
            admiddleview.loadAd(getAdRequest());
            admiddleview.setVisibility(View.VISIBLE);
            admiddleview.setVisibility(View.GONE);

            admiddleview.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();

                    if (adListenerMiddle != null)
                        adListenerMiddle.adClosed();
                }

                @Override
                public void onAdFailedToLoad(int i)
                {
                    super.onAdFailedToLoad(i);

                    // bMiddleLoaded stays false after a failure, which lets the next show request
                    // issue one reload if none was issued yet.
                    if (adListenerMiddle != null)
                        adListenerMiddle.adFailedToLoad();
                }

                @Override
                public void onAdLeftApplication()
                {
                    super.onAdLeftApplication();

                    if (adListenerMiddle != null)
                        adListenerMiddle.adLeftApplication();
                }

                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    bMiddleLoaded = true;
                    admiddleview.bringToFront();

                    if (adListenerMiddle != null)
                        adListenerMiddle.adLoaded();
                }

                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();

                    if (adListenerMiddle != null)
                        adListenerMiddle.adOpened();
                }
            });
        }
        catch (Exception ex)
        {
            if(admiddleview != null)
            {
                admiddleview.destroy();
                admiddleview = null;
            }
        }
    }

    public AdRequest getAdRequest()
    {
        return new AdRequest.Builder().build();
    }

    public AdView getBannerAd()
    {
        return adview;
    }

    public InterstitialAd getFullAd()
    {
        return fullview;
    }

    public AdView getMiddleAd()
    {
        return admiddleview;
    }

    public void fullOnlyView()
    {
        if (mAct == null)
        {
            return;
        }

        // Ad calls run on the UI thread; if the interstitial is not ready, nothing is shown now
        // and a new load is started for a later call.
        mAct.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (fullview == null)
                {
                    return;
                }

                if(bInterAdReady)
                {
                    fullview.show();
                }
                else
                {
                    fullview.loadAd(getAdRequest());
                }
            }
        });
    }

    public void bannerOnlyView(final boolean bShow)
    {
        if (mAct == null)
        {
            return;
        }

        mAct.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (adview == null)
                {
                    return;
                }

                if (bShow)
                {
                    adview.setVisibility(View.VISIBLE);
                }
                else
                {
                    adview.setVisibility(View.GONE);
                }
            }
        });
    }

    public void admobsView(final boolean bShowBanner, final boolean bShowMiddle, final boolean bShowFull)
    {
        if (mAct == null)
        {
            return;
        }

        mAct.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Each placement is handled independently in the order middle, interstitial,
                // banner, so the state of one never blocks another.
                if (admiddleview != null)
                {
                    if (bShowMiddle)
                    {
                        // Example: after createMiddleAd, the first show with no load yet sets
                        // requestCount to 1 and reloads; later shows only make the view visible
                        // until the next createMiddleAd.
                        if (!bMiddleLoaded && requestCount == 0)
                        {
                            requestCount = 1;
                            admiddleview.loadAd(getAdRequest());
                        }
                        admiddleview.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        admiddleview.setVisibility(View.GONE);
                    }
                }


                if(fullview != null && bShowFull)
                {
                    if (bInterAdReady)
                    {
                        fullview.show();
                    }
                    else
                    {
                        fullview.loadAd(getAdRequest());
                    }
                }


                // This early return comes last so a missing banner does not skip the middle or
                // interstitial handling above.
                if (adview == null)
                {
                    return;
                }

                if (bShowBanner)
                {
                    adview.setVisibility(View.VISIBLE);
                }
                else
                {
                    adview.setVisibility(View.GONE);
                }
            }
        });
    }

    public void middleOnlyView(final boolean bShow)
    {
        if (mAct == null)
        {
            return;
        }

        mAct.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (admiddleview == null)
                {
                    return;
                }

                if (bShow)
                {
                    // Shares requestCount with admobsView, so across both methods at most one
                    // extra load is made per creation.
                    if (!bMiddleLoaded && requestCount == 0)
                    {
                        requestCount = 1;
                        admiddleview.loadAd(getAdRequest());
                    }
                    admiddleview.setVisibility(View.VISIBLE);
                }
                else
                {
                    admiddleview.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Receives middle-ad events; each method is called from the matching AdListener callback on
     * the middle view.
     */
    public interface adListenerCallback
    {
        void adFailedToLoad();
        void adLeftApplication();
        void adClosed();
        void adOpened();
        void adLoaded();
    }
}
