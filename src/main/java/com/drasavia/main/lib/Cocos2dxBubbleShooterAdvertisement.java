/*
 * Static bridge between the Cocos2d-x game and the AdMob banner and interstitial, plus a
 * store-rating shortcut. `init` and `interstialadload` must run first, because they fill the
 * shared static fields (`activity`, `mContext`, `view`, `interstitial`) that every other method
 * reads. The banner is created hidden and becomes visible only when `showAdsBottomCenter`
 * positions it. The pause, fail and set-level callbacks show the interstitial when one has loaded.
 * The interstitial reloads itself after each close, so later callbacks can show a fresh ad.
 */
package com.drasavia.main.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import bubble.shoot.bubbles.shooter.game.saga.world.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

public class Cocos2dxBubbleShooterAdvertisement {
    static String TAG = "Cocos2dxBubbleShooterAdvertisement";
    /**
     * Set only by `init`. `showGameAd` and `showRate` build views and intents from it; `showRate`
     * does nothing while it is still null.
     */
    static Activity mContext = null;
    static Dialog mExitDialog = null;

    static private AdView view;
    static private Activity activity;
    private static boolean isLoadInterstitialAds;
    private static InterstitialAd interstitial;
    private static String admob_key_unit;
    private static String admob_key_interstitial;

    /**
     * Reads both ad unit ids from string resources and stores the activity in both static fields.
     * It then replaces the static banner with a new `BANNER`-sized `AdView` and starts loading an
     * ad into it. The caller must add the returned view to a layout; it stays `GONE`, taking no
     * space, until `showAdsPosition` makes it visible.
     */
    public static AdView init(Activity act) {
        admob_key_unit = act.getString(R.string.bannerid);
        admob_key_interstitial = act.getString(R.string.admob_key_interstitial);
        activity = act;
        mContext = act;
        if (view != null) {
            view = null;
        }
        view = new AdView(activity);
        view.setAdUnitId(admob_key_unit);
        view.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        view.loadAd(adRequest);
        view.setVisibility(View.GONE);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        return view;
    }
    /**
     * Builds a new interstitial for the given activity and starts its first load. The listener
     * keeps `isLoadInterstitialAds` in step with load, failure and close events.
     */
    public static void interstialadload(Activity act) {
        activity = act;
        Log.d("phanson","");
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getResources().getString(R.string.admob_key_interstitial));
        interstitial.loadAd(new AdRequest.Builder().build());
        interstitial.setAdListener(new AdListener() {

            public void onAdLoaded() {
                isLoadInterstitialAds = true;
            }

            public void onAdFailedToLoad(int errorCode) {
                isLoadInterstitialAds = false;
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
                // Requests the next ad as soon as one is dismissed, so a later
                // `showInterstitialOnUiThread` finds a loaded ad. The flag stays false until
                // `onAdLoaded` fires again.
                interstitial.loadAd(new AdRequest.Builder().build());
                isLoadInterstitialAds = false;
            }

            public void onAdOpened() {
            }
        });
    }
    public static void showAdsBottomCenter() {
        showAdsPosition(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM);
    }



    /**
     * Each rule is a `RelativeLayout` verb set to `TRUE`, so these params take effect only when
     * the banner's parent is a `RelativeLayout`. Callers must be on the UI thread because this
     * changes a view. If `init` has not run, the view is null and nothing happens.
     */
    private static void showAdsPosition(final int horizontalRule, final int verticalRule) {
                    if ( view != null) {
                        view.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(horizontalRule,RelativeLayout.TRUE);
                        params.addRule(verticalRule,RelativeLayout.TRUE);
                        view.setLayoutParams(params);
                    }
    }

    /**
     * Only a negative index builds, loads and shows a smart banner over the activity's content.
     * Any other index only logs.
     */
    public static void showGameAd(int index) {
        Log.d(TAG, "showGameAd==============>start adv " + index + " order");
        if (index < 0) {
            // The full-screen frame holds a `RelativeLayout` with bottom gravity, which pins the
            // smart banner to the bottom edge over the game view.
            final FrameLayout frame = new FrameLayout(mContext);
            final RelativeLayout rlayout = new RelativeLayout(mContext);
            AdView mAdView = new AdView(mContext.getApplicationContext());
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(mContext.getResources().getString(R.string.bannerid));
            rlayout.setGravity(Gravity.BOTTOM);
            rlayout.addView(mAdView);
            frame.addView(rlayout);
            mAdView.loadAd(new AdRequest.Builder().build());
            // Views may only be attached on the UI thread, so the overlay is posted there. Every
            // negative-index call adds another overlay.
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mContext.addContentView(frame, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });
        }
    }

    public static void showDevAds(final int x, final int y, final int width, final int height) {
    }

    public static void hideDevAds() {
    }

    public static void devAdClick() {
    }

    public static void showRate() {
        Log.e(TAG, "show rate!!!!");
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                    } catch (Exception e) {
                        Log.e(TAG, "call market is not found!! pkg =" + mContext.getPackageName());
                    }
                }
            });
        }
    }

    public static void nativeAdHide() {
    }

    public static void nativeAdShow(final int x, final int width, final int fullScale, final int itemWidth) {
    }

    public static void showBanner(boolean isVisible) {
    }

    public static void setResumeAdOffNextTime() {
        Log.d(TAG, "set Resume Ad Off Next Time");
    }

    public static void freeAd() {
        Log.d(TAG, "AdListener::freeAd==============>");
    }

    /**
     * Interstitial calls must run on the main thread, so the check is posted there. This needs
     * `activity` and `interstitial` from `interstialadload`. If no ad has finished loading,
     * nothing is shown and nothing is queued.
     */
    private static void showInterstitialOnUiThread() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
    }

    /**
     * Called when the game pauses; shows a loaded interstitial at that moment.
     */
    public static void gameStartPause() {
        showInterstitialOnUiThread();
        Log.e("play", "pause");
    }
    public static void gameStartAgain(){

    }

    public static void EntryLevel(String v){
        Log.e("play", "entry");
    }

    public static void PassLevel(String v) {
        Log.e("play", "next");
    }

    /**
     * Shows a loaded interstitial when a level is lost; `PassLevel` shows none.
     */
    public static void FailLevel(String v){
        showInterstitialOnUiThread();
        Log.e("play", "over");
    }

    /**
     * Requires interstialadload to have run first. Like gameStartPause, it shows the interstitial
     * on the UI thread whenever one has loaded.
     */
    public static void SetPlayerLevel(String v) {
        showInterstitialOnUiThread();
        Log.e("play", "game");
    }

    public static void showExitDialog(){

    }

    @SuppressWarnings("unused")
    public static void ShowAdVideo() {
    }

    /**
     * Implemented in the game's native library. Java declares it so it can call back into native
     * code.
     */
    public native static void adVideoPlayCompleted();

    /**
     * Only logs the event name and entry count; `map` must not be null.
     */
    public static void OnEvent(String item, HashMap<String, String> map) {
        Log.d(TAG, "OnEvent=================>item="+item + " map size = " + map.size());
    }

    @SuppressWarnings("unused")
    public static void OnEvent(String item) {

    }

    @SuppressWarnings("unused")
    public static void OnEvent(String item, String value) {

    }
    @SuppressWarnings("unused")
    public static void UserPay(double coin, double rmb, int source) {

    }
    @SuppressWarnings("unused")
    public static void UserPayProp(double rmb, String prop, int num, double coin, int source) {

    }
    @SuppressWarnings("unused")
    public static void BuyPropByCoin(String prop, int num, double coin) {

    }
    @SuppressWarnings("unused")
    public static void UseProp(String prop, int num, int source) {

    }
    @SuppressWarnings("unused")
    public static void ExtraBonus(String gift, int num, double coin, int source) {

    }
    @SuppressWarnings("unused")
    public static void ExtraBonus(double coin, int source) {

    }

    /**
     * The three loop-control methods are native entry points into the game engine.
     */
    public native static void pauseMainGameLoop();

    public native static void resumeMainGameLoop();

    public native static void endMainLoop();
}
