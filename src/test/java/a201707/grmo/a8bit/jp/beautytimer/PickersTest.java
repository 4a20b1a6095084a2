/*
 * Checks the icon and sound pickers opened from the favorite form. setUp opens a new form from the
 * list with 0:00:02 and the title Tea, so each test can save right away. The icon test, the
 * built-in sound test and the storage sound test each end with a saved row compared through
 * favorites(). The storage test also registers MediaProvider as the media authority and walks
 * through the permission request. It then runs the timer to check that the alarm plays the chosen
 * Uri.
 */
package a201707.grmo.a8bit.jp.beautytimer;

import static a201707.grmo.a8bit.jp.beautytimer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a201707.grmo.a8bit.jp.beautytimer.Activity.FavoriteActivity;
import a201707.grmo.a8bit.jp.beautytimer.Activity.MainActivity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private FavoriteActivity activity;

    /** The device's part: a media store with two audio items. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider started.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title"});
            cursor.addRow(new Object[]{1L, "Song A"});
            cursor.addRow(new Object[]{2L, "Song B"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        setUpMedia();
        activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        idle();
        // Opens an empty form, as a user does with the list's add button.
        FavoriteActivity.fab_favorite.performClick();
        idle();
        // Two seconds, short enough for the storage test to reach zero within idleFor(3).
        setTimeInDialog(activity.findViewById(R.id.LayoutTimer), 0, 0, 2);
        ((EditText) activity.findViewById(R.id.editTextTitle)).setText("Tea");
    }

    private ListView listView() {
        return activity.findViewById(R.id.listView);
    }

    private String rowTitle(int position) {
        // getView builds the row directly, so the row need not be laid out on screen.
        return ((TextView) listView().getAdapter().getView(position, null, listView()).findViewById(R.id.title))
                .getText().toString();
    }

    private void tap(int position) {
        listView().performItemClick(null, position, position);
        idle();
    }

    private String buttonText(int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks Save and confirms the dialog in a single step.
     */
    private void save() {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void iconListShowsEveryIconAndTheChosenOneIsSaved() {
        activity.findViewById(R.id.buttonIcon).performClick();
        idle();
        // Seven icons in all; Heart is the fifth, at position 4.
        assertEquals(7, listView().getAdapter().getCount());
        assertEquals("Heart", rowTitle(4));
        tap(4);
        // Tapping an icon returns to the form, whose icon button now shows the chosen name.
        assertEquals("Heart", buttonText(R.id.buttonIcon));
        save();
        // The icon is stored by its name, heart, while the sound keeps the form's default, bell.
        assertEquals(Arrays.asList("Tea|00:00:02|heart|1|bell"), favorites());
    }

    @Test
    public void builtInSoundPreviewsPlaysAndTheSelectedOneIsSaved() {
        activity.findViewById(R.id.buttonSound).performClick();
        idle();
        // Item 0 of the sound menu opens the built-in list; item 1 opens the storage list.
        pickDialogItem(0);
        assertEquals(3, listView().getAdapter().getCount());
        assertEquals("Chime", rowTitle(1));

        tap(1);
        // A tap on a built-in sound opens a menu where item 1 previews the sound and item 0
        // selects it.
        pickDialogItem(1);
        // The most recently created player is the preview.
        MediaPlayer preview = players.get(players.size() - 1);
        assertTrue(preview.isPlaying());

        tap(1);
        pickDialogItem(0);
        assertEquals("Chime", buttonText(R.id.buttonSound));
        save();
        // The built-in chime is stored by name, with 1 in the fourth field.
        assertEquals(Arrays.asList("Tea|00:00:02|bunny|1|chime"), favorites());
    }

    /**
     * The fixed screen size makes heights real, so the test can check that the form is laid out
     * before and after the picker.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void backFromAPreviewStopsItAndShowsTheFormAgain() {
        assertTrue(activity.findViewById(R.id.editTextTitle).getHeight() > 0);
        assertTrue(activity.findViewById(R.id.timer1).getHeight() > 0);
        activity.findViewById(R.id.buttonSound).performClick();
        idle();
        pickDialogItem(0);
        assertEquals(3, listView().getChildCount());
        tap(1);
        pickDialogItem(1);
        MediaPlayer preview = players.get(players.size() - 1);

        // Back is sent as a key down and key up pair, as a real press would be.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // END is the state after release, so leaving the preview frees its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
        // After going back, the form is laid out again with its sound button.
        assertTrue(activity.findViewById(R.id.buttonSound).getHeight() > 0);
    }

    @Test
    public void storageSoundIsListedSavedAndPlayedByTheTimer() {
        // Registers the provider under the media authority, so MediaStore's external audio Uri
        // resolves to it.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        activity.findViewById(R.id.buttonSound).performClick();
        idle();
        pickDialogItem(1);
        // Nothing is listed until reading the storage is allowed.
        assertEquals(0, listView().getAdapter().getCount());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Granting the permission in the shadow, then calling onRequestPermissionsResult with the
        // request's own code, stands in for the system's answer; the activity passes it on to the
        // fragment that asked.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Both provider rows are listed, and Song B is row 1 with id 2.
        assertEquals(2, listView().getAdapter().getCount());
        assertEquals("Song B", rowTitle(1));

        // A storage row is chosen with a single tap, without the menu that the built-in list
        // shows.
        tap(1);
        assertEquals("Song B", buttonText(R.id.buttonSound));
        save();
        // The stored sound joins the content Uri and the title; the Uri ends in the row id 2, and
        // the fourth field is 2.
        assertEquals(Arrays.asList("Tea|00:00:02|bunny|2|content://media/external/audio/media/2----Song B"), favorites());

        // Applied from the list, the favorite's sound is what the timer plays at zero.
        tap(0);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // commit writes at once, so the timer created next reads the sound setting as on.
        context().getSharedPreferences("8bitKawaii", Context.MODE_PRIVATE).edit()
                .putBoolean("settingSoundKbn", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonStart).performClick();
        // Three seconds covers the two-second countdown.
        idleFor(3);
        MediaPlayer alarm = players.get(players.size() - 1);
        assertTrue(alarm.isPlaying());
        // The alarm plays the content Uri saved from the storage list, not a built-in file.
        assertEquals(Uri.parse("content://media/external/audio/media/2"), shadowOf(alarm).getSourceUri());
    }
}
