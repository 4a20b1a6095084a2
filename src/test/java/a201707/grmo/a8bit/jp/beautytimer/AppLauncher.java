/*
 * Runs MainActivity under Robolectric through create, start, resume and visible, then prints its
 * title and the whole view tree from the decor view down. Each printed line gives the view's
 * class, its id name if it has one, quoted text for text views, and whether it is visible, gone or
 * invisible. Each nesting level adds two spaces of indent.
 */
package a201707.grmo.a8bit.jp.beautytimer;

import a201707.grmo.a8bit.jp.beautytimer.Activity.MainActivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: builds MainActivity through create, start and resume
 * and prints the views of the screen. Run with: mvn -B -q test -Dtest=AppLauncher (README.md)
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        System.out.println("Started " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Views without an id print none; getResourceEntryName gives the short name, such as
        // container.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " (" + shown + ")");
        // Recurses depth first in child order, so a view prints after its parent and before its
        // parent's next sibling.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
