/*
 * Tests for PushInfoBubbleShooterReceiver's reminder schedule, driven by the connectivity-change
 * broadcast and checked through notification id 1 and the shared preference file. Each case seeds
 * the file through closedGame(). networkChangePostsReminder() then commits that state, fires the
 * broadcast, reports whether a reminder appeared and cancels all notifications so the next case
 * starts empty. The helpers imported from EntryBubbleShooterActivityTest keep both test classes on
 * the same store file and hour clock.
 */
package com.drasavia.main.lib;

import static com.drasavia.main.lib.EntryBubbleShooterActivityTest.currentHour;
import static com.drasavia.main.lib.EntryBubbleShooterActivityTest.launch;
import static com.drasavia.main.lib.EntryBubbleShooterActivityTest.pushPreferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import bubble.shoot.bubbles.shooter.game.saga.world.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushInfoBubbleShooterReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The game closed hoursAgo after checkedCount reminders, on no known network. */
    private SharedPreferences.Editor closedGame(int checkedCount, long hoursAgo) {
        // clear() comes first so keys from an earlier case, such as NetworkType or
        // NotificationCleared, cannot change the outcome.
        return pushPreferences().edit().clear()
                .putBoolean("Opening", false)
                .putInt("OpenedCount", 1)
                .putInt("CheckedCount", checkedCount)
                .putLong("LastExitTime", currentHour() - hoursAgo);
    }

    private void networkChanges() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches the receiver only when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean networkChangePostsReminder(SharedPreferences.Editor state) {
        // commit() writes the state synchronously, so the receiver reads it when the broadcast
        // arrives.
        state.commit();
        networkChanges();
        boolean posted = shadowOf(notifications).getNotification(1) != null;
        notifications.cancelAll();
        return posted;
    }

    @Test
    public void reminderIsPostedAfterTheGameIsLeftAndClearedWhenDismissed() throws Exception {
        ActivityController<EntryBubbleShooterActivity> game =
                Robolectric.buildActivity(EntryBubbleShooterActivity.class).setup();
        // Pausing the activity is what stamps LastExitTime with the current hour.
        game.pause();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences pref = pushPreferences();
        assertEquals(currentHour(), pref.getLong("LastExitTime", 0));

        // Moving the exit 5 hours back passes the first 4-hour step, so the next network change is
        // due to post.
        pref.edit().putLong("LastExitTime", currentHour() - 5).commit();
        networkChanges();
        Notification reminder = shadowOf(notifications).getNotification(1);
        assertEquals(app.getString(R.string.app_name), reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.push_txt), reminder.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the reminder is expected to open the entry activity.
        assertEquals(EntryBubbleShooterActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, pref.getInt("CheckedCount", 0));
        assertFalse(pref.getBoolean("NotificationCleared", true));

        // deleteIntent is the intent that runs when the notification is dismissed, and the idle
        // lets the receiver handle it and set the flag back to true.
        reminder.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pref.getBoolean("NotificationCleared", false));
    }

    @Test
    public void remindersFollowTheSchedule() {
        // These are boundary pairs. With 0 reminders sent, 3 hours is too early and 4 hours is
        // due. With 4 sent, 335 hours is too early and 336 hours (2 × 168) is due.
        assertFalse(networkChangePostsReminder(closedGame(0, 3)));
        assertTrue(networkChangePostsReminder(closedGame(0, 4)));
        // From the fourth reminder on, each step is another 168 hours.
        assertFalse(networkChangePostsReminder(closedGame(4, 335)));
        assertTrue(networkChangePostsReminder(closedGame(4, 336)));
    }

    @Test
    public void nothingIsCheckedWhileOpenBeforeTheFirstOpeningOrOnTheSameNetwork() {
        // Each guard blocks a reminder on its own: the game being open, OpenedCount of 0, or a
        // stored NetworkType equal to the one the broadcast reports here.
        assertFalse(networkChangePostsReminder(closedGame(0, 5).putBoolean("Opening", true)));
        assertFalse(networkChangePostsReminder(closedGame(0, 5).putInt("OpenedCount", 0)));
        assertFalse(networkChangePostsReminder(closedGame(0, 5)
                .putInt("NetworkType", PushInfoBubbleShooterReceiver.MOBILE_TYPE)));
        // Only the third case's state remains at this point, and -1 as the default proves
        // CheckedCount still holds the seeded 0.
        assertEquals(0, pushPreferences().getInt("CheckedCount", -1));
    }

    @Test
    public void aDueStepWhileTheLastReminderShowsOnlyAdvancesTheCount() {
        // With 1 reminder sent, 12 hours is due, but the previous reminder is still showing, so
        // nothing is posted and CheckedCount moves from 1 to 2.
        assertFalse(networkChangePostsReminder(closedGame(1, 12).putBoolean("NotificationCleared", false)));
        assertEquals(2, pushPreferences().getInt("CheckedCount", 0));
    }

    @Test
    public void openingTheGameCancelsTheReminderAndRestartsTheSchedule() {
        // Three reminders sent and 200 hours since exit make a reminder due, giving launch() a
        // live notification to cancel.
        closedGame(3, 200).commit();
        networkChanges();
        assertNotNull(shadowOf(notifications).getNotification(1));

        launch();
        assertNull(shadowOf(notifications).getNotification(1));
        SharedPreferences pref = pushPreferences();
        assertEquals(0, pref.getInt("CheckedCount", -1));
        assertTrue(pref.getBoolean("NotificationCleared", false));
        // Launching removes LastExitTime entirely rather than resetting it, so the schedule
        // restarts from the next exit.
        assertFalse(pref.contains("LastExitTime"));
    }
}
