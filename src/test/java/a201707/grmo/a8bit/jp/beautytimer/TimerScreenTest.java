/*
 * Robolectric tests for the timer screen. Each test writes the sound, vibration and notification
 * flags to shared preferences, builds MainActivity, and drives it through the time dialog, the
 * Start, Reset and stop buttons, and the back key. It moves the main looper's clock forward so the
 * countdown runs. The six-digit display is read with digits, and sound, vibration and
 * notifications are checked through the recorded players and the shadow services. start fills the
 * fields that every helper reads, so start must run first in each test.
 */
package a201707.grmo.a8bit.jp.beautytimer;

import static a201707.grmo.a8bit.jp.beautytimer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a201707.grmo.a8bit.jp.beautytimer.Activity.MainActivity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class TimerScreenTest {
    /**
     * The controller, activity and root are set only by start(). Before that they are null, and
     * the helpers would fail.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View root;

    @Before
    public void setUp() {
        setUpMedia();
    }

    private void start(boolean sound, boolean vibration, boolean notification) {
        // commit writes synchronously, so the activity built on the next line already sees these
        // flags.
        context().getSharedPreferences("8bitKawaii", Context.MODE_PRIVATE).edit()
                .putBoolean("settingSoundKbn", sound)
                .putBoolean("settingVibrationKbn", vibration)
                .putBoolean("settingNotificationKbn", notification)
                .commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        root = activity.findViewById(R.id.container);
        // Work posted during setup runs here, so the first checks see the finished screen.
        idle();
    }

    private void setTime(int hour, int minute, int second) {
        setTimeInDialog(root.findViewById(R.id.buttonSetTime), hour, minute, second);
    }

    private boolean shown(int id) {
        View view = root.findViewById(id);
        // isShown is false if this view or any ancestor is hidden.
        return view.isShown();
    }

    private AlertDialog pressBack() {
        // A full press is sent, both down and up, as the hardware key would send it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // This returns the most recent framework AlertDialog, which is the confirm dialog raised
        // by back.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void startShowsTheTimerWithBothFloatingButtons() {
        start(false, false, false);
        assertTrue(shown(R.id.buttonSetTime));
        assertFalse(shown(R.id.buttonStart));
        assertEquals(View.VISIBLE, MainActivity.fab_favorite.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.fab_setting.getVisibility());
        // The six digits are hours, minutes and seconds, two digits each.
        assertEquals("000000", digits(root));
    }

    @Test
    public void setTimeShowsItsDigitsAndZeroChangesNothing() {
        start(false, false, false);
        setTime(1, 2, 3);
        assertEquals("010203", digits(root));
        assertTrue(shown(R.id.buttonStart));
        assertTrue(shown(R.id.buttonReset));
        assertFalse(shown(R.id.buttonSetTime));

        // The set time stays, and Start still counts down from it.
        setTime(0, 0, 0);
        assertEquals("010203", digits(root));
        // A zero entry is ignored, so one second after Start the display goes from 01:02:03 to
        // 01:02:02.
        root.findViewById(R.id.buttonStart).performClick();
        idleFor(1);
        assertEquals("010202", digits(root));
    }

    @Test
    public void countdownStopsResumesAndResets() {
        start(false, false, false);
        setTime(0, 1, 5);
        root.findViewById(R.id.buttonStart).performClick();
        idle();
        // The settings button is hidden while the countdown runs.
        assertEquals(View.GONE, MainActivity.fab_setting.getVisibility());
        // The display floors what is left, so it reads 01:04 as soon as the countdown runs.
        idleFor(3);
        // 1 min 5 s is floored to 01:04 at once, and three seconds later the display reads 01:01.
        assertEquals("000101", digits(root));

        // A second click on Start pauses the countdown, so ten idle seconds leave the display at
        // 01:01.
        root.findViewById(R.id.buttonStart).performClick();
        idleFor(10);
        assertEquals("000101", digits(root));

        // Resuming from 61 s, two seconds later the display reads 00:59.
        root.findViewById(R.id.buttonStart).performClick();
        idleFor(2);
        assertEquals("000059", digits(root));

        root.findViewById(R.id.buttonStart).performClick();
        // The countdown is paused, then Reset clears the display to zero and brings back the
        // set-time button.
        root.findViewById(R.id.buttonReset).performClick();
        assertEquals("000000", digits(root));
        assertTrue(shown(R.id.buttonSetTime));
    }

    @Test
    public void alarmAtZeroPlaysAndVibratesUntilStopped() {
        start(true, true, false);
        setTime(0, 0, 2);
        root.findViewById(R.id.buttonStart).performClick();
        idleFor(3);
        assertEquals("000000", digits(root));
        assertTrue(shown(R.id.buttonSoundStop));
        // The create listener appends players in order, so the last one is the alarm's player.
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertTrue(vibrator().isVibrating());
        // A repeat index of 0 makes the pattern loop from its start, so the vibration lasts until
        // it is canceled.
        assertEquals(0, vibrator().getRepeat());

        root.findViewById(R.id.buttonSoundStop).performClick();
        assertFalse(vibrator().isVibrating());
        // The shadow is asked because the stopped player may be released, and calling isPlaying
        // there would throw under the emulated device states.
        assertFalse(shadowOf(player).isReallyPlaying());
        // Stopping the alarm restores the set 00:00:02 and shows Start again.
        assertEquals("000002", digits(root));
        assertTrue(shown(R.id.buttonStart));
    }

    @Test
    public void alarmAfterOneWhoseSoundFailedPlaysItsOwnSound() throws IOException {
        // The default sound can't be read, so the first alarm is silent.
        unreadableAsset("audio/bell.aac");
        // Setting the data source of the default bell now throws, so the first alarm's player
        // never plays.
        start(true, false, false);
        setTime(0, 0, 2);
        root.findViewById(R.id.buttonStart).performClick();
        idleFor(3);
        MediaPlayer failed = players.get(players.size() - 1);
        assertFalse(failed.isPlaying());
        root.findViewById(R.id.buttonSoundStop).performClick();
        // Even a player that never played is released by Stop.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(failed).getState());

        // A favorite with another sound, handed over as the favorites list does.
        context().getSharedPreferences("8bitKawaii", Context.MODE_PRIVATE).edit()
                .putInt("favId", 1).putString("times", "00:00:02")
                .putInt("soundKbn", 1).putString("sound", "chime").commit();
        // The same activity instance goes on, so its second alarm must not reuse the failed
        // player.
        controller.pause().resume();
        root.findViewById(R.id.buttonStart).performClick();
        idleFor(3);
        // A newly created player for the favorite's sound plays.
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void alarmInTheBackgroundPostsANotificationThatOpensTheApp() {
        start(true, false, true);
        setTime(0, 0, 2);
        root.findViewById(R.id.buttonStart).performClick();
        // The app is in the background before the 2 s countdown ends, so the alarm fires there.
        controller.pause().stop();
        idleFor(3);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id the app posts it under.
        Notification notification = shadowOf(manager).getNotification(375640);
        assertEquals(activity.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(activity.getString(R.string.notification_message), shadowOf(notification).getContentText());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // With the notification flag on and the app in the background, no player is created at
        // all, even though sound is on.
        assertTrue(players.isEmpty());
    }

    @Test
    public void backKeyAsksAndOkClosesTheApp() {
        start(false, false, false);
        setTime(0, 0, 5);
        root.findViewById(R.id.buttonStart).performClick();
        AlertDialog dialog = pressBack();
        assertEquals(activity.getString(R.string.dialog_appli_finish_title), shadowOf(dialog).getTitle());
        // Back only asks for confirmation, and the activity keeps running until OK is pressed.
        assertFalse(activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // The display is captured after confirming, and it must not change over ten seconds, which
        // shows the countdown stopped.
        String left = digits(root);
        idleFor(10);
        assertEquals(left, digits(root));
    }

    @Test
    public void closingTheAppFromTheBackDialogEndsTheAlarmsVibration() {
        start(false, true, false);
        setTime(0, 0, 2);
        root.findViewById(R.id.buttonStart).performClick();
        idleFor(3);
        assertTrue(vibrator().isVibrating());

        // The app is closed from the dialog during a ringing alarm, then taken through destroy,
        // and the looping vibration must stop.
        pressBack().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        controller.pause().stop().destroy();
        assertFalse(vibrator().isVibrating());
    }
}
