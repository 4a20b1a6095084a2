/*
 * Checks the favorites list with two seeded rows, Tea at 00:03:00 and Egg at 00:07:00. setUp opens
 * the list as a user would: it clicks the timer's favorites button and starts FavoriteActivity
 * with the intent that click sent. The timer is paused and stopped behind the list. apply taps a
 * row, confirms, and brings the timer back through restart, start and resume, so a test can read
 * what the timer now holds. The tests cover row layout, applying a row, deleting one and opening
 * the edit form.
 */
package a201707.grmo.a8bit.jp.beautytimer;

import static a201707.grmo.a8bit.jp.beautytimer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a201707.grmo.a8bit.jp.beautytimer.Activity.FavoriteActivity;
import a201707.grmo.a8bit.jp.beautytimer.Activity.MainActivity;
import a201707.grmo.a8bit.jp.beautytimer.Fragment.FavoriteEditFragment;
import a201707.grmo.a8bit.jp.beautytimer.Fragment.MainFragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private ActivityController<MainActivity> main;
    private FavoriteActivity activity;
    private ListView listView;

    @Before
    public void setUp() {
        setUpMedia();
        insertFavorite("Tea", "00:03:00", "heart", 1, "chime");
        insertFavorite("Egg", "00:07:00", "egg", 1, "beep");
        // setup brings MainActivity to resumed, the state in which its favorites button is
        // clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.fab_favorite.performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Pause and stop put the timer in the background state it has while the list is on top.
        main.pause().stop();
        activity = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        idle();
        listView = activity.findViewById(R.id.listView);
    }

    private View row(int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    private void longTap(int position) {
        // The listener is called directly, with the position also passed as the row id.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, position, position);
        idle();
    }

    /** Taps a row, confirms, and comes back to the timer screen. */
    private MainFragment apply(int position) {
        // performItemClick with a null view still reaches the list's item click listener.
        listView.performItemClick(null, position, position);
        idle();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Confirming an apply finishes the list screen.
        assertTrue(activity.isFinishing());
        // restart, start and resume is the order Android uses when a stopped activity returns to
        // the front.
        main.restart().start().resume();
        idle();
        // The container still holds the MainFragment added on the first setup.
        return (MainFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The fixed screen size gives the ListView room to lay out both rows, so child count and row
     * heights are real values.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listShowsTitleTimeAndIconOfEachFavorite() {
        // The rows laid out on the screen, above the banner.
        assertEquals(2, listView.getChildCount());
        View tea = listView.getChildAt(0);
        assertTrue(tea.getHeight() > 0);
        assertEquals("Tea", ((TextView) tea.findViewById(R.id.title)).getText().toString());
        assertEquals("00:03:00", ((TextView) tea.findViewById(R.id.time)).getText().toString());
        // The drawable's shadow records the resource it was built from, so the stored icon name
        // heart must map to R.drawable.heart.
        assertEquals(R.drawable.heart, shadowOf(((ImageView) tea.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        View egg = listView.getChildAt(1);
        assertEquals("Egg", ((TextView) egg.findViewById(R.id.title)).getText().toString());
        assertEquals(R.drawable.egg, shadowOf(((ImageView) egg.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void applyingAFavoriteGivesTheTimerItsTimeAndSound() {
        MainFragment timer = apply(1);
        // Egg is row 1, so its 00:07:00 appears as the digits 000700.
        assertEquals("000700", digits(timer.getView()));
        // The start button and the sound stay when the screen is resumed again later.
        main.pause().resume();
        assertTrue(timer.getView().findViewById(R.id.buttonStart).isShown());
        assertEquals("000700", digits(timer.getView()));
        // SoundFilePath is private and read by reflection; the stored sound name beep becomes the
        // path audio/beep.aac.
        assertEquals("audio/beep.aac", ReflectionHelpers.getField(timer, "SoundFilePath"));
    }

    @Test
    public void deleteRemovesTheRowAndTheRemainingRowStillApplies() {
        // A long tap on Tea followed by item 1 of the menu deletes it.
        longTap(0);
        pickDialogItem(1);
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("Egg", ((TextView) row(0).findViewById(R.id.title)).getText().toString());
        // The database keeps only Egg, and the completion message is on screen.
        assertEquals(Arrays.asList("Egg|00:07:00|egg|1|beep"), favorites());
        assertTrue(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.completeMessage2)));

        // The remaining row, now at position 0, applies itself and not the deleted one.
        assertEquals("000700", digits(apply(0).getView()));
    }

    @Test
    public void editOpensTheFormFilledWithTheFavorite() {
        // Records the close-guard error count first, so a cursor or database left open by the form
        // would raise the count.
        int open = ShadowCloseGuard.getErrors().size();
        longTap(1);
        pickDialogItem(0);
        FavoriteEditFragment form = (FavoriteEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("Egg", ((EditText) form.getView().findViewById(R.id.editTextTitle)).getText().toString());
        assertEquals("000700", digits(form.getView()));
        // Opening the form hides the list's add button.
        assertEquals(View.INVISIBLE, FavoriteActivity.fab_favorite.getVisibility());
        // The form closes the cursor and the database it read the favorite from.
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }
}
