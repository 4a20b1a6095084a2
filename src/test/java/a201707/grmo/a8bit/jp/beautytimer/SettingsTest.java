/*
 * Robolectric tests for the settings screen. The first test checks that the timer's settings
 * button starts it and that it shows three switch preferences and a version summary. The second
 * test sets the sound and vibration switches there, runs a short countdown on a newly built timer
 * screen, and checks that only the chosen alarm outputs occur. Playback is checked through the
 * shared list of recorded MediaPlayers, and vibration through the shadow vibrator.
 */
package a201707.grmo.a8bit.jp.beautytimer;

import static a201707.grmo.a8bit.jp.beautytimer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a201707.grmo.a8bit.jp.beautytimer.Activity.MainActivity;
import a201707.grmo.a8bit.jp.beautytimer.Activity.SettingActivity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // The player list is shared and static, so clearing it per test keeps players from earlier
        // tests out of the checks.
        setUpMedia();
    }

    /**
     * The preferences sit in a PreferenceFragment placed in the activity's content view; the cast
     * fails if anything else fills it.
     */
    private static PreferenceFragment fragment(SettingActivity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void settingsOpenFromTheTimerWithTheSwitchesAndTheVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click only records the start request, which the next line reads back.
        MainActivity.fab_setting.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        // The screen is built from that recorded intent, so the checks prove the intent itself
        // opens it.
        PreferenceFragment fragment = fragment(Robolectric.buildActivity(SettingActivity.class, intent).setup().get());
        assertTrue(fragment.findPreference("pref_key_sound") instanceof SwitchPreference);
        assertTrue(fragment.findPreference("pref_key_vibration") instanceof SwitchPreference);
        assertTrue(fragment.findPreference("pref_key_notification") instanceof SwitchPreference);
        assertEquals("1.0", fragment.findPreference("pref_version_name").getSummary());
    }

    @Test
    public void switchesTakeEffectOnTheTimer() {
        // Each switch is seen both on and off: first sound only, then vibration only.
        assertAlarm(true, false);
        assertAlarm(false, true);
    }

    /** Sets the two switches, then lets a two-second countdown end on the timer screen. */
    private void assertAlarm(boolean sound, boolean vibration) {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        ((SwitchPreference) fragment(settings.get()).findPreference("pref_key_sound")).setChecked(sound);
        ((SwitchPreference) fragment(settings.get()).findPreference("pref_key_vibration")).setChecked(vibration);
        // The settings activity is torn down before the timer screen is built, so the timer starts
        // after the switches have changed.
        settings.pause().stop().destroy();

        // This empties the list of the first case's players, so the check below sees only this
        // run's players.
        players.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        setTimeInDialog(main.findViewById(R.id.buttonSetTime), 0, 0, 2);
        main.findViewById(R.id.buttonStart).performClick();
        // The countdown lasts 2 s, and the clock moves 3 s, so zero is passed.
        idleFor(3);

        assertEquals(sound, players.stream().anyMatch(MediaPlayer::isPlaying));
        assertEquals(vibration, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // Destroying the screen keeps this run's timer from running into the next case.
        controller.pause().stop().destroy();
    }
}
