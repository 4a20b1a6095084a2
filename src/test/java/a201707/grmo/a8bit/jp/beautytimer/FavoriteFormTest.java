/*
 * Checks the favorite form end to end under Robolectric in four cases: creating a favorite from
 * the timer, creating one from the list, editing an existing row, and rejecting an empty title or
 * a zero time. The tests drive the real views and menu and confirm the save dialog with its
 * positive button. They then compare the stored rows returned by favorites(), as pipe-joined
 * strings.
 */
package a201707.grmo.a8bit.jp.beautytimer;

import static a201707.grmo.a8bit.jp.beautytimer.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import a201707.grmo.a8bit.jp.beautytimer.Activity.FavoriteActivity;
import a201707.grmo.a8bit.jp.beautytimer.Activity.MainActivity;
import a201707.grmo.a8bit.jp.beautytimer.Fragment.FavoriteEditFragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFormTest {
    private FavoriteActivity activity;

    /**
     * setup runs the activity to resumed; idle follows so the fragment committed in onCreate is
     * attached before the test looks up its views.
     */
    private void openList() {
        activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        idle();
    }

    /**
     * The list and the form both live in the container, so each lookup goes through whichever
     * fragment is shown at that moment.
     */
    private View form() {
        return activity.findViewById(R.id.container);
    }

    private void typeTitle(String title) {
        EditText editText = form().findViewById(R.id.editTextTitle);
        editText.setText(title);
    }

    /**
     * Save is a menu item, so it is clicked through the activity's shadow rather than a view.
     */
    private void save() {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
    }

    private ListView listView() {
        return activity.findViewById(R.id.listView);
    }

    @Test
    public void registeringFromTheTimerInsertsItsTimeAndClosesBackToTheTimer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        setTimeInDialog(main.findViewById(R.id.buttonSetTime), 0, 5, 0);
        main.findViewById(R.id.buttonFavo).performClick();
        // Starts FavoriteActivity with the exact intent MainActivity sent, so it opens in regist
        // mode carrying the 0:05:00 set on the timer.
        activity = Robolectric.buildActivity(FavoriteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("000500", digits(form()));

        typeTitle("Noodles");
        save();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Noodles|00:05:00|bunny|1|bell"), favorites());
        // The form was opened with module main, so saving finishes the activity and returns to the
        // timer instead of showing the list.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewFavoriteFromTheListTakesTheFormsOwnTimeAndIsListed() {
        openList();
        // The list's add button opens an empty form whose module is not main, so the save below
        // returns to the list.
        FavoriteActivity.fab_favorite.performClick();
        idle();
        FavoriteEditFragment fragment = (FavoriteEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        typeTitle("Tea");
        // A title alone keeps Save disabled while the time is still zero.
        assertFalse(fragment.MenuPost.isEnabled());
        // The time set after the title enables Save and hides the note.
        setTimeInDialog(form().findViewById(R.id.LayoutTimer), 0, 3, 30);
        assertEquals("000330", digits(form()));
        assertTrue(fragment.MenuPost.isEnabled());
        assertEquals(View.INVISIBLE, form().findViewById(R.id.textViewTime).getVisibility());
        save();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("Tea|00:03:30|bunny|1|bell"), favorites());
        // Not finishing: the list is shown again with the new row and its add button visible.
        assertFalse(activity.isFinishing());
        assertEquals(1, listView().getAdapter().getCount());
        assertEquals(View.VISIBLE, FavoriteActivity.fab_favorite.getVisibility());
    }

    @Test
    public void editingUpdatesTheFavoriteWithoutANewRow() {
        // Seeded before the activity starts, so the list reads it when it is created.
        insertFavorite("Egg", "00:07:00", "egg", 1, "beep");
        openList();
        // The long-tap listener is called directly with a null view; position 0 is the only row.
        listView().getOnItemLongClickListener().onItemLongClick(listView(), null, 0, 0);
        idle();
        // Item 0 of the long-tap menu opens the form filled with the row.
        pickDialogItem(0);
        typeTitle("Soft egg");
        save();
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        // Only the title changes; the time, icon and sound read from the row are saved back
        // unchanged.
        assertEquals(Arrays.asList("Soft egg|00:07:00|egg|1|beep"), favorites());
        assertEquals("Soft egg", ((TextView) listView().getAdapter().getView(0, null, listView())
                .findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anEmptyTitleOrAZeroTimeShowsItsErrorAndSavesNothing() {
        openList();
        FavoriteActivity.fab_favorite.performClick();
        idle();
        typeTitle("Tea");
        // The title is set but the time is still zero, so the time note shows and the error
        // message appears on screen.
        save();
        assertEquals(View.VISIBLE, form().findViewById(R.id.textViewTime).getVisibility());
        assertTrue(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.errorMessage1)));

        setTimeInDialog(form().findViewById(R.id.LayoutTimer), 0, 1, 0);
        typeTitle("");
        // With a time but an empty title, the error sits on the title field and the time note
        // stays hidden.
        save();
        assertEquals(activity.getString(R.string.errorEmpty),
                ((EditText) form().findViewById(R.id.editTextTitle)).getError().toString());
        assertEquals(View.INVISIBLE, form().findViewById(R.id.textViewTime).getVisibility());
        // Neither rejected save stores a row.
        assertEquals(Collections.emptyList(), favorites());
    }
}
