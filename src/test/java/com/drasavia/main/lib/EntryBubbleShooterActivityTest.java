/*
 * Robolectric tests that start EntryBubbleShooterActivity and then call it directly or through the
 * static Cocos2dxBubbleShooterAdvertisement methods, including calls from the native game. They
 * check the banner layout, the reminder preferences the activity writes, the store intent and when
 * interstitials are shown. launch() is the shared entry point, and the receiver tests import it
 * too. Interstitial showings are counted from log lines, because InterstitialAd.show() logs its ad
 * unit under the "InterstitialAd" tag.
 */
package com.drasavia.main.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bubble.shoot.bubbles.shooter.game.saga.world.R;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EntryBubbleShooterActivityTest {

    static EntryBubbleShooterActivity launch() {
        EntryBubbleShooterActivity activity = Robolectric.buildActivity(EntryBubbleShooterActivity.class).setup().get();
        // Idling runs work posted to the main looper, such as InterstitialAd.loadAd's completion,
        // so the first interstitial is already loaded when a test begins.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static SharedPreferences pushPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                PushInfoBubbleShooterReceiver.STORE_FILE_NAME, Activity.MODE_PRIVATE);
    }

    static long currentHour() {
        // Integer division by the receiver's HOUR_TO_MS gives whole hours, the unit LastExitTime
        // is stored and compared in.
        return System.currentTimeMillis() / PushInfoBubbleShooterReceiver.HOUR_TO_MS;
    }

    @Test
    public void launchShowsTheBannerAndMarksTheGameOpen() {
        EntryBubbleShooterActivity activity = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainBubbleShooterGameApplication);

        // The first child of the content view is expected to be the RelativeLayout frame the
        // activity builds, with the banner as that frame's first child.
        RelativeLayout frame = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        AdView banner = (AdView) frame.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // getRules() is indexed by the rule constant, and RelativeLayout.TRUE marks a rule as set
        // without an anchor view.
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

        SharedPreferences pref = pushPreferences();
        assertTrue(pref.getBoolean("Opening", false));
        assertEquals(1, pref.getInt("OpenedCount", 0));
        // The default of -1 makes the check prove that 0 was written rather than left absent.
        assertEquals(0, pref.getInt("CheckedCount", -1));
        assertTrue(pref.getBoolean("NotificationCleared", false));
    }

    @Test
    public void interstitialIsShownOnlyOnceLoaded() throws InterruptedException {
        EntryBubbleShooterActivity activity = launch();
        // The interstitial loaded during launch() is shown here, and show() clears its loaded
        // flag, so SetPlayerLevel finds nothing loaded and the count stays at 1.
        Cocos2dxBubbleShooterAdvertisement.gameStartPause();
        assertEquals(1, interstitialsShown(activity));
        Cocos2dxBubbleShooterAdvertisement.SetPlayerLevel("3");
        assertEquals(1, interstitialsShown(activity));

        // A new load completes only when the main looper idles, which is why the idle comes before
        // FailLevel.
        Cocos2dxBubbleShooterAdvertisement.interstialadload(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxBubbleShooterAdvertisement.FailLevel("3");
        assertEquals(2, interstitialsShown(activity));

        // The native game calls SetPlayerLevel from its render thread.
        Cocos2dxBubbleShooterAdvertisement.interstialadload(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // show() throws off the main thread, so the count reaching 3 shows the call is handed to
        // the main looper, and the idle after join() is what runs it.
        Thread renderThread = new Thread(() -> Cocos2dxBubbleShooterAdvertisement.SetPlayerLevel("4"));
        renderThread.start();
        renderThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, interstitialsShown(activity));
    }

    private static int interstitialsShown(Activity activity) {
        // Each log entry that holds the interstitial unit id from resources counts as one showing.
        String unit = activity.getString(R.string.admob_key_interstitial);
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            if (item.msg.contains(unit)) {
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void backKeySavesTheExitTimeAndKeepsTheGameRunning() {
        EntryBubbleShooterActivity activity = launch();
        // The back key is expected to record the exit without finishing the activity.
        activity.onBackPressed();
        assertFalse(pushPreferences().getBoolean("Opening", true));
        assertEquals(currentHour(), pushPreferences().getLong("LastExitTime", 0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showRateOpensTheStorePage() {
        EntryBubbleShooterActivity activity = launch();
        Cocos2dxBubbleShooterAdvertisement.showRate();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store page is a market: URI built from the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void showGameAdAddsABannerOnlyForANegativeIndex() {
        EntryBubbleShooterActivity activity = launch();
        View window = activity.getWindow().getDecorView();
        // After launch the only AdView is the bottom banner, so a second one can only come from
        // showGameAd.
        assertEquals(1, adViews(window));
        Cocos2dxBubbleShooterAdvertisement.showGameAd(2);
        assertEquals(1, adViews(window));
        Cocos2dxBubbleShooterAdvertisement.showGameAd(-1);
        assertEquals(2, adViews(window));
    }

    private static int adViews(View view) {
        // The count starts at the decor view and recurses through every ViewGroup child.
        int count = view instanceof AdView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += adViews(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
