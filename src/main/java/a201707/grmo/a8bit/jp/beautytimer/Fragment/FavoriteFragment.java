/*
 * Lists saved timer favourites from the favorite_tbl SQLite table and lets the user apply, edit or
 * delete one. onCreateView hands an empty list to the adapter, then setFavorites fills that list
 * and FavoriteData, a map from list position to the row's columns as strings. The tap and long-tap
 * handlers look rows up by ListView position in that map. A tap confirms through a dialog, writes
 * the favourite into the "8bitKawaii" preferences and finishes the activity. A long tap stores the
 * position in checkKey and opens an edit/delete menu whose choice comes back through onClickItem;
 * list and FavoriteData must stay aligned index for index, which the delete path keeps by shifting
 * map entries.
 */
package a201707.grmo.a8bit.jp.beautytimer.Fragment;

import a201707.grmo.a8bit.jp.beautytimer.Activity.FavoriteActivity;
import a201707.grmo.a8bit.jp.beautytimer.Adapter.FavoriteAdapter;
import a201707.grmo.a8bit.jp.beautytimer.R;
import a201707.grmo.a8bit.jp.beautytimer.common.CustomDialogFragment;
import a201707.grmo.a8bit.jp.beautytimer.common.Favorites;
import a201707.grmo.a8bit.jp.beautytimer.common.ItemDialogUtility;
import a201707.grmo.a8bit.jp.beautytimer.common.MySQLiteOpenHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the ItemDialogUtility listener because setLongtapAlert passes this fragment to the
 * menu dialog, and the chosen menu index comes back through onClickItem.
 */
public class FavoriteFragment extends Fragment implements ItemDialogUtility.Listener {
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Position of the last long-tapped row; onClickItem needs it because the menu callback
     * receives only the menu index, not the row.
     */
    private int checkKey;
    private int mColumnCount = 1;

    private Context mContext;
    private Activity mActivity;

    private static final String TAG = "FavoriteFragment";
    private FavoriteAdapter adapter;
    private ArrayList<Favorites> list;
    ListView listView;

    private View rootView;

    /**
     * Keys run from 0 in the same order as list, and each value holds id, title, time, icon, sound
     * and soundKbn as strings, so a ListView position finds its row directly.
     */
    private Map<Integer, Map<String, String>> FavoriteData = new HashMap<>();

    /**
     * Starts empty and is filled in onCreateView with edit at index 0 and delete at index 1; those
     * indexes are the which values that onClickItem switches on.
     */
    private ItemDialogUtility.ListItem[] items = new ItemDialogUtility.ListItem[0];

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FavoriteFragment() {
    }

    @SuppressWarnings("unused")
    public static FavoriteFragment newInstance() {
        FavoriteFragment fragment = new FavoriteFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments mColumnCount keeps its default of 1.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // Kept for the adapter, the preference writes and finish() in the click handlers below.
        mActivity = getActivity();

        // このフラグメントにオプションメニュー表示を知らせる
        setHasOptionsMenu(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // このフラグメントにオプションメニュー表示を知らせる
        setHasOptionsMenu(true);

        // The activity title shows the favourites caption while this fragment is on screen.
        getActivity().setTitle(getString(R.string.menu_favorite));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        // The favourites activity's static button is shown each time this list view is built.
        FavoriteActivity.fab_favorite.setVisibility(View.VISIBLE);

        // ダイアログメニューを準備します。
        items = new ItemDialogUtility.ListItem[]{
                new ItemDialogUtility.ListItem(
                        getString(R.string.menuEdit),
                        android.R.drawable.ic_menu_edit),
                new ItemDialogUtility.ListItem(
                        getString(R.string.menuDelete),
                        android.R.drawable.ic_menu_delete)};

        listView = rootView.findViewById(R.id.listView);
        // listに空のListインスタンスを設定して初期化
        list = new ArrayList<Favorites>();
        // adapterにlistを設定して結果表示の準備完了
        adapter = new FavoriteAdapter(mActivity);
        // The adapter holds this same list object, so later list.add and list.remove calls appear
        // once notifyDataSetChanged is called.
        adapter.setFavoriteList(list);
        listView.setAdapter(adapter);

        // お気に入り設定を取得
        setFavorites();

        // アイテムタップ時のイベント
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String strFavId;
                Integer intFavId;
                String strTime;
                String strSoundKbn;
                String strIcon;
                String strSound;
                String strTitle;
                String strMessage;
                String strButtonOK;
                String strButtonNG;

                String strLog = position + "番目のアイテムがクリックされました";

                // position comes straight from the ListView and is used as the map key; this works
                // because setFavorites fills list and FavoriteData in the same order, starting at
                // 0.
                Map<String, String> data = FavoriteData.get(position);

                strFavId = data.get("id");
                strTime = data.get("time");
                strIcon = data.get("icon");
                strSoundKbn = data.get("soundKbn");
                strSound = data.get("sound");

                strTitle = getResources().getString(R.string.alertTitle1);
                strMessage = getResources().getString(R.string.alertMessage1);
                strButtonOK = getResources().getString(R.string.buttonOK);
                strButtonNG = getResources().getString(R.string.buttonCancel);

                // setFavorites stores the id with String.valueOf of an int, so this parse gives
                // back that number for the preference write below.
                intFavId = Integer.parseInt(strFavId);

                final CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setTitle(strTitle);
                dialog.setMessage(strMessage);
                dialog.setPositiveBtnText(strButtonOK);
                // Only the OK button gets a listener; confirming stores this favourite's settings
                // and closes the activity.
                dialog.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try  {
                            SharedPreferences pref = mActivity.getSharedPreferences("8bitKawaii", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putInt("favId", intFavId);
                            editor.putString("times", strTime);
                            editor.putString("icon", strIcon);
                            // soundKbn is kept as a string in the map but stored as an int; if the
                            // parse fails, the catch below runs before apply and finish, so
                            // nothing is saved and the activity stays open.
                            editor.putInt("soundKbn", Integer.parseInt(strSoundKbn));
                            editor.putString("sound", strSound);
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so finish() right after still leaves the values
                            // readable.
                            editor.apply();
                            Log.d(TAG, "strSoundKbn:" + strSoundKbn);
                            mActivity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "post error:" + e.getMessage());
                        }
                    }
                });

                if (getActivity().getSupportFragmentManager() != null) {
                    dialog.show(getActivity().getSupportFragmentManager(), TAG);
                }
                Log.d(TAG, strLog);
            }

        });

        // アイテムロングタップ時のイベントハンドラ
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
                // アイテムキーを保存
                checkKey = i;
                // Same position-to-row lookup as the tap handler; the title becomes the heading of
                // the edit/delete menu.
                Map<String, String> data = FavoriteData.get(i);
                Integer favId;
                favId = Integer.parseInt(data.get("id"));
                String favTitle = data.get("title");

                // ダイアログを表示
                setLongtapAlert(favId, favTitle);

                // Returning true consumes the long press, so the normal item click does not fire
                // as well.
                return true;
            }
        });
        return rootView;
    }

    // 引数contextに入っているアプリコンテキストが、変数mContextに保存されます。
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    // 引数activityに入っているアクティビティコンテキストが、変数mContextに保存されます。
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Above LOLLIPOP_MR1 this overload returns without storing anything, leaving mContext to
        // the Context overload.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        onAttachContext(activity);
    }

    // contextには、アプリコンテキストまたはアクティビティコンテキストの、どちらか一方がセットされます。
    private void onAttachContext(Context context) {
        // setFavorites and setLongtapAlert use mContext to open the database and show the menu, so
        // it must be set before onCreateView runs.
        mContext = context;
    }

    private void setLongtapAlert(final int favId, final String alertTitle){
        // favId is not passed to the menu; onClickItem finds the row again through checkKey.
        ItemDialogUtility.show(mContext,  this, alertTitle, items);
    }

    /* お気に入り情報の取得 */
    private void setFavorites(){
        Log.d(TAG, "setFavorite");
        // Opens the database through the app's helper with an empty second argument and reads
        // every favourite row. The query has no ORDER BY, so rows come in the order SQLite returns
        // them, and each is appended to list and FavoriteData under keys 0, 1, 2 and so on.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(mContext, "");
        final SQLiteDatabase db = helper.getWritableDatabase();
        final StringBuilder sb = new StringBuilder();

        int cntRow = 1;
        String favTitle;
        sb.append("SELECT ");
        sb.append("id, title, time, icon, sound_kbn, sound ");
        sb.append(" FROM ");
        sb.append("favorite_tbl");
        Cursor cursor = db.rawQuery(sb.toString(), null);
        // On an empty table getCount is 0, so the loop below runs zero times and the list stays
        // empty.
        cursor.moveToFirst();

        // 取得データを全件分確認
        for(int i = 1; i <= cursor.getCount(); i++) {

            // cursorから値を取得
            int favId = cursor.getInt(cursor.getColumnIndex("id"));
            favTitle = cursor.getString(cursor.getColumnIndex("title"));
            String favTime = cursor.getString(cursor.getColumnIndex("time"));
            String favIcon = cursor.getString(cursor.getColumnIndex("icon"));
            String favSound = cursor.getString(cursor.getColumnIndex("sound"));
            String favSoundKbn = cursor.getString(cursor.getColumnIndex("sound_kbn"));

            Log.d(TAG, " id:" + favId +
                    " time:" + favTime +
                    " soundKbn:" + favSoundKbn +
                    " sound:" + favSound);

            // listにお気に入り情報を設定
            Favorites item = new Favorites();
            // The adapter item gets only title, time and icon; id, sound and soundKbn are kept in
            // FavoriteData alone.
            item.setTitle(favTitle);
            item.setTime(favTime);
            item.setIcon(favIcon);
            list.add(item);

            // Called once per row, so the view refreshes as each item is added.
            adapter.notifyDataSetChanged();
            Map<String,String> mapData = new HashMap<>();
            // cntRow starts at 1, so the first row gets position and key 0 and the third row gets
            // key 2.
            mapData.put("position", String.valueOf(cntRow - 1));
            mapData.put("id", String.valueOf(favId));
            mapData.put("title", favTitle);
            mapData.put("time", favTime);
            mapData.put("icon", favIcon);
            mapData.put("sound", favSound);
            mapData.put("soundKbn", favSoundKbn);
            FavoriteData.put((cntRow - 1), mapData); // keyを0スタートにするため1引く

            cntRow++;
            cursor.moveToNext();
        }
        // The cursor and database are closed before returning; the values already copied into list
        // and FavoriteData remain.
        cursor.close();
        db.close();
    }

    /**
     * which is the index of the chosen long-tap menu entry: 0 is edit and 1 is delete, in the
     * order of items, and any other value does nothing.
     */
    @Override
    public void onClickItem(int which) {
        String strFavId;
        Integer intFavId;
        String strFavTitle;
        String strTime;
        String strIcon;
        String strSound;
        String strSoundKbn;

        // checkKey was set by the long-tap handler before the menu opened, so this is the row the
        // menu was shown for.
        Map<String, String> data = FavoriteData.get(checkKey);

        strFavId = data.get("id");
        intFavId = Integer.parseInt(strFavId);
        strFavTitle = data.get("title");
        strTime = data.get("time");
        strIcon = data.get("icon");
        strSound = data.get("sound");
        strSoundKbn = data.get("soundKbn");

        Log.d(TAG, "item:" + which);

        Log.d(TAG, "title:" + strFavTitle);
        Log.d(TAG, "time:" + strTime);

        switch (which) {
            case 0:
                String module = "";
                Integer hour = 0;
                Integer minute = 0;
                Integer second = 0;

                // お気に入り編集のフラグメントに設定を渡す
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

                // Only the id carries real data. Hour, minute and second go out as 0 and the module
                // as empty.
                Fragment newDetailFragment = FavoriteEditFragment.newInstance(intFavId, hour, minute, second, module);
                // Replaces whatever sits in R.id.container of the activity layout with the edit
                // screen.
                fragmentTransaction.replace(R.id.container, newDetailFragment);

                // The back-stack entry named "list" lets the Back button return to this list from
                // the edit screen.
                fragmentTransaction.addToBackStack("list");
                fragmentTransaction.commit();
                break;

            case 1:
                //データベースから削除
                MySQLiteOpenHelper helper = new MySQLiteOpenHelper(mContext, "");
                final SQLiteDatabase db = helper.getWritableDatabase();
                // The id comes from a parsed int, so the where clause is plain digits such as
                // id=7, and every favourite row with that id is deleted.
                String whereClause = "id" + "=" + intFavId;
                db.delete("favorite_tbl", whereClause, null);
                db.close();

                String alertTitle = "削除します:" + String.valueOf(checkKey) +
                        "番目";

                Log.d(TAG, alertTitle);
                // remove(int) removes by index, so the rows after checkKey each move down one
                // position in list.
                list.remove(checkKey);
                // The rows below move up one position, so their data moves to the lower keys.
                for (int k = checkKey; k < list.size(); k++) {
                    // Example: with keys 0 to 3 and checkKey 1, list shrinks to 3 entries, key 1
                    // takes old key 2, key 2 takes old key 3, and the line after the loop drops
                    // key 3.
                    FavoriteData.put(k, FavoriteData.get(k + 1));
                }
                FavoriteData.remove(list.size());
                // The database row, the list entry and the map entry are all gone before the view
                // refreshes.
                adapter.notifyDataSetChanged();
                // 情報表示
                Snackbar.make(rootView, getString(R.string.completeMessage2), Snackbar.LENGTH_SHORT).show();
                break;

            default:

                break;
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
