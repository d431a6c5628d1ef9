/*
 * Game activity that places a banner over the Cocos2d-x view and keeps the reminder receiver's
 * shared preferences in step with the app's lifecycle. On resume it marks the game as open through
 * `PushInfoBubbleShooterReceiver`. On pause and back press it clears the open flag and saves the
 * exit hour, which the receiver later measures reminder delays from. A leaderboard helper is
 * loaded by class name through reflection, and the `onStart`, `onStop` and `onActivityResult`
 * calls are forwarded to it only if it was created. It also reports app activation and
 * deactivation to Facebook app events.
 */
package com.drasavia.main.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import bubble.shoot.bubbles.shooter.game.saga.world.R;

import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.lang.reflect.Method;

public class EntryBubbleShooterActivity extends Cocos2dxActivity {

    String TAG = "EntryBubbleShooterActivity";
    /**
     * Created during construction on the main thread, so posted runnables run on the main looper
     * after the current lifecycle callback returns.
     */
    Handler mHandler = new Handler();
    /**
     * Stays null when the leaderboard class cannot be loaded; every forwarding call checks this
     * first.
     */
    Object mLeaderboardObj = null;
    SharedPreferences mSharedPreferences = null;
    private RelativeLayout frame = null;
    /**
     * Loads the interstitial, then wraps the banner from `init` in a `RelativeLayout` that is full
     * width and as tall as its content, and adds it over the game view. `showBannerBottomCenter`
     * then unhides the banner at the bottom. The preferences are opened here because the later
     * pause and back handlers write to them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxBubbleShooterAdvertisement.interstialadload(EntryBubbleShooterActivity.this);
        frame = new RelativeLayout(EntryBubbleShooterActivity.this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        frame.addView(Cocos2dxBubbleShooterAdvertisement.init(EntryBubbleShooterActivity.this));
        EntryBubbleShooterActivity.this.getWindow().addContentView(frame, layoutParams);
        showBannerBottomCenter();
        mSharedPreferences = getSharedPreferences(
                PushInfoBubbleShooterReceiver.STORE_FILE_NAME,
                Activity.MODE_PRIVATE);
        InitLeaderboard(savedInstanceState);
    }

    void showBannerBottomCenter() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxBubbleShooterAdvertisement.showAdsBottomCenter();
            }
        });
    }
    /**
     * If the class is absent, the outer catch skips leaderboards silently and `mLeaderboardObj`
     * stays null. If the class loads but its `onCreate(Bundle, Activity, String)` call fails, the
     * error is logged and the object is kept.
     */
    void InitLeaderboard(Bundle savedInstanceState) {
        try {
            Class leaderboardClass = Class
                    .forName("com.drasavia.games.leaderboards.GameLeaderboards");
            mLeaderboardObj = leaderboardClass.newInstance();
            try {
                Method method = mLeaderboardObj.getClass().getMethod("onCreate",
                        Bundle.class, Activity.class, String.class);
                method.invoke(mLeaderboardObj, savedInstanceState, this,
                        getString(R.string.leaderboard_high_levels));
            } catch (Exception e) {
                Log.e(TAG, "MainBubbleShooterActivity:: on init leader board error msg "
                        + e.getMessage());
            }
        } catch (Exception e) {

        }
    }
    /**
     * Records the same exit state as `onPause` but does not call `super`, so the default back
     * handling does not finish the activity here.
     */
    @Override
    public void onBackPressed() {
        Log.e("game","backpress");
        SharedPreferences.Editor localEditor = mSharedPreferences.edit();
        localEditor.putBoolean(PushInfoBubbleShooterReceiver.OPENING_KEY, false);
        localEditor.putLong(PushInfoBubbleShooterReceiver.LAST_EXIT_TIME_KEY,
                System.currentTimeMillis() / PushInfoBubbleShooterReceiver.HOUR_TO_MS);
        localEditor.commit();
        PushInfoBubbleShooterReceiver.debugPrint("activity", "pushNotify::on back pressed  so save time");
    }
    protected void onStart() {
        super.onStart();
        if (mLeaderboardObj != null) {
            try {
                Method method = mLeaderboardObj.getClass().getMethod("onStart",
                        Activity.class);
                method.invoke(mLeaderboardObj, this);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onResume() {

        Log.e("EntryBubbleShooterActivity", "onResume:==========1==>");
        super.onResume();
        // Re-runs both ad setups with this activity, which replaces the static banner and
        // interstitial references.
        Cocos2dxBubbleShooterAdvertisement.init(EntryBubbleShooterActivity.this);
        Cocos2dxBubbleShooterAdvertisement.interstialadload(EntryBubbleShooterActivity.this);
        AppEventsLogger.activateApp(this);
        // Posted so it runs after `onResume` finishes. It marks the game as open, resets the
        // reminder counters and cancels any shown reminder.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                PushInfoBubbleShooterReceiver.updateOpenGameStatus(EntryBubbleShooterActivity.this);

            }
        });
        Log.e("EntryBubbleShooterActivity", "onResume:=======2=====>");
    }
    @Override
    protected void onPause() {

        // The preference write is posted and therefore runs after `super.onPause()` returns. Once
        // it lands, the receiver sees the game as closed and has an exit hour to measure from.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                SharedPreferences.Editor localEditor = mSharedPreferences
                        .edit();
                localEditor.putBoolean(
                        PushInfoBubbleShooterReceiver.OPENING_KEY, false);
                localEditor.putLong(PushInfoBubbleShooterReceiver.LAST_EXIT_TIME_KEY,
                        System.currentTimeMillis() / PushInfoBubbleShooterReceiver.HOUR_TO_MS);
                localEditor.commit();
                PushInfoBubbleShooterReceiver.debugPrint("activity", "pushNotify::on pause  so save time");
            }
        });

        super.onPause();
        AppEventsLogger.deactivateApp(this);

    }
    protected void onStop() {
        super.onStop();
        if (mLeaderboardObj != null) {
            try {
                Method method = mLeaderboardObj.getClass().getMethod("onStop");
                method.invoke(mLeaderboardObj);
            } catch (Exception e) {

            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mLeaderboardObj != null) {
            try {
                Method method = mLeaderboardObj.getClass().getMethod(
                        "onActivityResult", int.class, int.class, Intent.class);
                method.invoke(mLeaderboardObj, requestCode, resultCode, data);
            } catch (Exception e) {

            }
        }
    }

}
