package a201707.grmo.a8bit.jp.beautytimer;

import static org.robolectric.Shadows.shadowOf;

import a201707.grmo.a8bit.jp.beautytimer.common.CustomNumberPicker;
import a201707.grmo.a8bit.jp.beautytimer.common.MySQLiteOpenHelper;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: the host's media set-up, the time dialog, the digits and the database. */
final class TestSupport {
    /** Every MediaPlayer the app creates, in order. */
    static final List<MediaPlayer> players = new ArrayList<>();

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The host's part: every data source has one second of media, an asset is known by its place
     * in the package, and a player used in the wrong state throws as a device's does.
     */
    static void setUpMedia() {
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
    }

    /** The host's part: the asset can't be read, as a damaged file. */
    static void unreadableAsset(String path) throws IOException {
        try (AssetFileDescriptor afd = context().getAssets().openFd(path)) {
            ShadowMediaPlayer.addException(DataSource.toDataSource("asset@" + afd.getStartOffset()), new IOException(path));
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest appcompat AlertDialog. */
    static void clickDialogButton(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
        idle();
    }

    /** Opens the time dialog with opener, sets the given time and clicks its positive button. */
    static void setTimeInDialog(View opener, int hour, int minute, int second) {
        opener.performClick();
        idle();
        Dialog dialog = latestDialog();
        ((CustomNumberPicker) dialog.findViewById(R.id.numberPickerHour)).setValue(hour);
        ((CustomNumberPicker) dialog.findViewById(R.id.numberPickerMinute)).setValue(minute);
        ((CustomNumberPicker) dialog.findViewById(R.id.numberPickerSecond)).setValue(second);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
    }

    /** The six digits that timer1..timer6 show, e.g. "010203". */
    static String digits(View root) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            int id = root.getResources().getIdentifier("timer" + i, "id", root.getContext().getPackageName());
            ImageView view = root.findViewById(id);
            int resId = shadowOf(view.getDrawable()).getCreatedFromResId();
            sb.append(root.getResources().getResourceEntryName(resId).replaceAll("[np]", ""));
        }
        return sb.toString();
    }

    /** Whether a shown view under root reads text, as a snackbar's does. */
    static boolean showsText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks an item of the latest list dialog. */
    static void pickDialogItem(int which) {
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, which, which);
        idle();
    }

    static long insertFavorite(String title, String time, String icon, int soundKbn, String sound) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("time", time);
        values.put("icon", icon);
        values.put("sound_kbn", soundKbn);
        values.put("sound", sound);
        return new MySQLiteOpenHelper(context(), "").getWritableDatabase().insert("favorite_tbl", null, values);
    }

    /** The favorites as "title|time|icon|sound_kbn|sound", in id order. */
    static List<String> favorites() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = new MySQLiteOpenHelper(context(), "").getReadableDatabase().rawQuery(
                "SELECT title, time, icon, sound_kbn, sound FROM favorite_tbl ORDER BY id", null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2) + "|"
                    + cursor.getInt(3) + "|" + cursor.getString(4));
        }
        cursor.close();
        return rows;
    }

    private TestSupport() {
    }
}
