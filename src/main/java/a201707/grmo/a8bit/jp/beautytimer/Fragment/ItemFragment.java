/*
 * Shows the entries of one catalogue table, icon_tbl or sound_tbl depending on the module
 * argument, and saves the user's pick in the "8bitKawaii" preferences. onCreate reads module and
 * name from the arguments; onCreateView gives the adapter an empty list, and setItems fills it
 * along with ItemData, a position-keyed map of each row's id, title, res_name and icon. Display
 * names come from matching res_name against an entryvalues string array and taking the entry at
 * the same index. An icon tap saves at once and pops the back stack. A sound tap opens a menu to
 * save or to preview the asset, and the preview uses a single MediaPlayer field that audioStop
 * releases before each new preview, on every tap and on Back.
 */
package a201707.grmo.a8bit.jp.beautytimer.Fragment;

import a201707.grmo.a8bit.jp.beautytimer.Adapter.ItemAdapter;
import a201707.grmo.a8bit.jp.beautytimer.R;
import a201707.grmo.a8bit.jp.beautytimer.common.Items;
import a201707.grmo.a8bit.jp.beautytimer.common.MySQLiteOpenHelper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A fragment representing a list of Items.
 */
public class ItemFragment extends Fragment {
    private static final String ARG_MODULE = "module";
    private static final String ARG_NAME = "name";

    private static final String TAG = "ItemFragment";
    private ItemAdapter adapter;
    private ArrayList<Items> list;

    /**
     * Compared with equals in setItems and in the tap handler, so it must be set from the
     * arguments before onCreateView runs; it chooses both the table and the string arrays.
     */
    private String module;
    private String name;

    private View rootView;

    /**
     * Keys run from 0 in the same order as list, so a ListView position finds its row's id, title,
     * res_name and icon.
     */
    private Map<Integer, Map<String, String>> ItemData = new HashMap<>();

    /**
     * Only cleared in onDetach; onButtonPressed forwards to it only while it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    private Context mContext;
    private Activity mActivity;

    /**
     * Null while nothing is loaded; audioSetup creates a new player, and audioStop releases it and
     * sets the field back to null.
     */
    private MediaPlayer mediaPlayer;

    public ItemFragment() {
    }

    /**
     * module selects the table and the string arrays. Only "icon" and "sound" are handled in
     * setItems and the tap handler.
     */
    @SuppressWarnings("unused")
    public static ItemFragment newInstance(
            String module, String name) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODULE, module);
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come only from the Bundle built in newInstance.
        if (getArguments() != null) {
            module = getArguments().getString(ARG_MODULE);
            name = getArguments().getString(ARG_NAME);
        }
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item, container, false);
        ListView listView = rootView.findViewById(R.id.listView);
        // listに空のListインスタンスを設定して初期化
        list = new ArrayList<Items>();
        // adapterにlistを設定して結果表示の準備完了
        adapter = new ItemAdapter(mActivity);
        // The adapter holds this same list object, so rows added by setItems appear after
        // notifyDataSetChanged.
        adapter.setItemList(list);
        listView.setAdapter(adapter);

        // アイテム情報を取得
        setItems();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any preview from an earlier tap is stopped and released before this tap is
                // handled.
                audioStop();

                Map<String, String> data = ItemData.get(position);

                final Integer itemId;
                String strItemId = data.get("id");
                String resName = data.get("res_name");
                itemId = Integer.parseInt(strItemId);
                String title = null;
                String icon = data.get("icon");

                // The arrays start empty, so if module is neither "icon" nor "sound" the lookup
                // below finds nothing and title stays null.
                String entries[] = new String[0];
                String entryvalues[] =new String[0];
                if(module.equals("icon")){
                    entryvalues = getResources().getStringArray(R.array.entryvalues_icon_preference);
                    entries = getResources().getStringArray(R.array.entries_icon_preference);
                }else if(module.equals("sound")){
                    entryvalues = getResources().getStringArray(R.array.entryvalues_sound_preference);
                    entries = getResources().getStringArray(R.array.entries_sound_preference);
                }

                // タイトル取得
                for (int i = 0; i < entryvalues.length; i++) {
                    if(entryvalues[i].equals(resName)) {
                        title = entries[i];
                    }
                }

                Log.d(TAG, "itemId:" + itemId);
                Log.d(TAG, "name:" + title);
                Log.d(TAG, "icon:" + icon);

                if(module.equals("sound")) {
                    // Index 0 of this menu saves and index 1 previews, matching the switch cases
                    // below.
                    final String items[] = getResources().getStringArray(R.array.item_select); // 選択肢配列の読み込み
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(getString(R.string.alertTitle1));
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "which:" + which);
                            switch (which) {
                                case 0:
                                    SharedPreferences pref = mActivity.getSharedPreferences("8bitKawaii", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    // res_name is stored under the key "id", not the numeric row
                                    // id; after saving, popBackStack returns to the previous
                                    // screen.
                                    editor.putString("module", module);
                                    editor.putString("id", resName);
                                    editor.apply();
                                    getFragmentManager().popBackStack();
                                    break;
                                case 1:
                                    // A res_name of, for example, bell becomes audio/bell.aac,
                                    // opened from the app's assets; the dialog closes and this
                                    // list stays on screen.
                                    String strPath = "audio/" + resName + ".aac";
                                    audioPlay(strPath);
                                    break;
                            }
                        }
                    });
                    builder.show();
                }else {
                    // Icons have no preview, so the choice is saved and the screen closes at once.
                    SharedPreferences pref = mActivity.getSharedPreferences("8bitKawaii", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("module", module);
                    editor.putString("id", resName);
                    editor.apply();
                    // commit writes the same edits synchronously, so the values are on disk before
                    // popBackStack runs.
                    editor.commit();
                    getFragmentManager().popBackStack();
                }
            }
        });

        // アイテムロングタップ時のイベントハンドラ
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
                // Returning true consumes long presses, so they do nothing and do not fall through
                // to the tap handler.
                return true;
            }
        });

        // The root view must be focusable and hold focus to receive the Back key through the key
        // listener below.
        rootView.setFocusableInTouchMode(true);
        rootView .setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is handled, so one press stops the audio and pops once;
                // every other event, including the key-down, returns false and passes on.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)){
                    Log.d(TAG, "戻るボタン");
                    audioStop();
                    getFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
        // フォーカスをリクエストする
        rootView.requestFocus();

        return rootView;
    }

    /* アイテム情報の取得 */
    private void setItems() {
        Log.d(TAG, "setFavorite");
        // Reads every row of the table chosen by module, in the order SQLite returns them,
        // resolves each display name from the string arrays, and appends the row to list and
        // ItemData under keys 0, 1, 2 and so on.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(mContext, "");
        final SQLiteDatabase db = helper.getReadableDatabase();
        final StringBuilder sb = new StringBuilder();

        int cntRow = 1;
        sb.append("SELECT ");
        sb.append("id, title, res_name, icon ");
        sb.append(" FROM ");
        if (module.equals("icon")) {
            sb.append("icon_tbl");
        } else if (module.equals("sound")) {
            sb.append("sound_tbl");
        }

        Cursor cursor = db.rawQuery(sb.toString(), null);
        // On an empty table getCount is 0 and the loop below runs zero times.
        cursor.moveToFirst();

        // 取得データを全件分確認
        for (int i = 1; i <= cursor.getCount(); i++) {

            // cursorから値を取得
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String resName = cursor.getString(cursor.getColumnIndex("res_name"));
            String icon = cursor.getString(cursor.getColumnIndex("icon"));

            // タイトルを取得
            String entries[] = new String[0];
            String entryvalues[] =new String[0];

            Log.d(TAG, "id:" + id);
            Log.d(TAG, "title:" + title);
            Log.d(TAG, "res_name:" + resName);
            Log.d(TAG, "icon:" + icon);

            // The arrays are loaded again for each row; they depend only on module.
            if ( module.equals("icon")) {
                entryvalues = getResources().getStringArray(R.array.entryvalues_icon_preference);
                entries = getResources().getStringArray(R.array.entries_icon_preference);
            } else if (module.equals("sound")){
                entryvalues = getResources().getStringArray(R.array.entryvalues_sound_preference);
                entries = getResources().getStringArray(R.array.entries_sound_preference);
            }


            // タイトル取得
            String itemName = null;
            // Same lookup as in the tap handler: the last entry whose value equals res_name gives
            // the name, and with no match itemName stays null.
            for (int j = 0; j < entryvalues.length; j++) {
                if(entryvalues[j].equals(resName)) {
                    itemName = entries[j];
                }
            }
            Log.d(TAG, "name:" + itemName);

            // listにアイテム情報を設定
            Items item = new Items();
            item.setId(id);
            // The adapter shows the name resolved from the string array; the title column from the
            // table is kept only in ItemData.
            item.setTitle(itemName);
            item.setIcon(icon);
            list.add(item);

            adapter.notifyDataSetChanged();
            Map<String, String> mapData = new HashMap<>();
            mapData.put("id", String.valueOf(id));
            mapData.put("title", title);
            mapData.put("res_name", resName);
            mapData.put("icon", icon);
            // cntRow starts at 1, so the first row gets key 0 and the fourth row gets key 3.
            ItemData.put((cntRow - 1), mapData);

            cntRow++;
            cursor.moveToNext();
        }
        // The cursor and database are closed before returning; list and ItemData keep the copied
        // values.
        cursor.close();
        db.close();
    }

    /**
     * Forwards the uri only while a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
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
        // setItems and audioSetup use mContext for the database and the assets, so it must be set
        // before onCreateView.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds a new player from an asset path and prepares it synchronously. It returns false when
     * opening or preparing throws an IOException, leaving the unprepared player in mediaPlayer for
     * audioStop to release.
     */
    private boolean audioSetup(String strFileName) {
        Log.d(TAG, "audioSetup:" + strFileName);
        mediaPlayer = new MediaPlayer();
        boolean ret = true;
        try {
            AssetFileDescriptor afd = mContext.getAssets().openFd(strFileName);
            mediaPlayer.setDataSource(
                    afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player no longer needs the descriptor once setDataSource returns, so it is
            // closed before prepare.
            afd.close();
            // While this activity is in front, the volume keys then adjust the music stream that
            // the preview plays on.
            mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
        } catch (IOException e1) {
            Log.d(TAG, "ERROR: e1:" + e1);
            ret = false;
        }
        return ret;
    }

    private void audioPlay(String strFileName) {
        // Stopping first means only one preview plays at a time.
        audioStop();
        // 解放したプレイヤーは再利用できないため読み込み直す
        if (!audioSetup(strFileName)) {
            Log.d(TAG, "audioPlay Error: read audio file");
            return;
        }
        Log.d(TAG, "audioPlay Read audio file");

        // A start failure is logged and the player stays in the field, so the next audioStop still
        // releases it.
        try {
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "media player start error:" + e.getMessage());
        }
        // The completion listener only logs; the finished player stays in mediaPlayer until the
        // next audioStop.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "end of audio");
            }
        });
    }

    /**
     * Stops a playing preview, then releases the player in any state: a finished preview, or one
     * that failed to open or prepare, so that the next audioPlay builds a new one.
     */
    private void audioStop(){
        Log.d(TAG, "audio Stop");
        if(mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
