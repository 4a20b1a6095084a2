/*
 * Shows an AlertDialog whose rows come from ListItem entries, each drawn by an ArrayAdapter with
 * the item's text and its icon at the start. A tap passes the row's index in the items array to
 * Listener.onClickItem, and the dialog closes by the builder's default for list items.
 */
package a201707.grmo.a8bit.jp.beautytimer.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * List dialog with an icon on each item. The chosen index goes to the listener.
 */
public class ItemDialogUtility {

    public interface Listener {
        void onClickItem(int which);
    }

    public static class ListItem {
        final String text;
        final int iconResId;

        public ListItem(String text, int iconResId) {
            this.text = text;
            this.iconResId = iconResId;
        }

        /**
         * ArrayAdapter fills text1 from toString, so this text becomes the row's label.
         */
        @Override
        public String toString() {
            return text;
        }
    }

    public static void show(Context context, final Listener listener, String title, final ListItem[] items) {
        ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(
                context, android.R.layout.select_dialog_item, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                // Runs for every row, including recycled views, so the icon is set again each
                // time; a resource id of 0 leaves the start side empty.
                textView.setCompoundDrawablesWithIntrinsicBounds(items[position].iconResId, 0, 0, 0);
                return textView;
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into items, so 1 means the second entry.
                        listener.onClickItem(which);
                    }
                })
                .show();
    }
}
