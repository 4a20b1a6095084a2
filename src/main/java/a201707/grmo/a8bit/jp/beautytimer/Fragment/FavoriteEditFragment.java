/*
 * Edits one favorite timer entry (title, hh:mm:ss time, icon and alarm sound) and saves it to
 * favorite_tbl in the app's SQLite database. Arguments from newInstance seed the row id and time.
 * onCreateView then either applies a one-shot choice handed back through the "8bitKawaii"
 * SharedPreferences by the icon or sound picker fragments, or loads the stored row when editing an
 * existing entry. The time comes back from TimerDialogFragment through onActivityResult, and
 * checkValidation runs on title and time changes to switch the Save menu item on or off. Saving
 * asks for confirmation, inserts or updates the row, pops the back stack, and shows an
 * interstitial ad and a snackbar.
 */
package a201707.grmo.a8bit.jp.beautytimer.Fragment;

import a201707.grmo.a8bit.jp.beautytimer.Activity.FavoriteActivity;
import a201707.grmo.a8bit.jp.beautytimer.R;
import a201707.grmo.a8bit.jp.beautytimer.common.Common;
import a201707.grmo.a8bit.jp.beautytimer.common.CustomDialogFragment;
import a201707.grmo.a8bit.jp.beautytimer.common.ItemDialogUtility;
import a201707.grmo.a8bit.jp.beautytimer.common.MySQLiteOpenHelper;
import a201707.grmo.a8bit.jp.beautytimer.common.TimerDialogFragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

/**
 * タイマーのお気に入り登録編集
 */
public class FavoriteEditFragment extends Fragment implements  View.OnClickListener, ItemDialogUtility.Listener {
    private static final String TAG = "FavoriteEditFragment";
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_FAV_ID = "favId";
    private static final String ARG_HOUR = "hour";
    private static final String ARG_MINUTE = "minute";
    private static final String ARG_SECOND = "second";
    private static final String ARG_MODULE = "module";
    /**
     * Request code the timer dialog is targeted with; onActivityResult matches it to read the
     * chosen time.
     */
    private static final int REQUEST_CODE = 40;
    /**
     * Request code whose branch in onActivityResult reads the chosen ringtone URI from the default
     * preferences.
     */
    private static final int REQUEST_CODE_SOUND = 50;

    /**
     * Host context stored by onAttachContext; the SQLite helper and the snackbar colours depend on
     * it, and attaching happens before onCreateView uses it.
     */
    private Context mContext;
    private Resources mRes;
    private Activity mActivity;
    private OnFragmentInteractionListener mListener;


    /**
     * Row id in favorite_tbl: post updates that row when it is above zero and inserts otherwise,
     * and initialSetting loads the row only when it is non-zero.
     */
    private Integer favId;
    /**
     * Time parts live on the fragment instance, so they survive while picker fragments replace
     * this view; they are formatted as hh:mm:ss for both display and storage.
     */
    private int iHour = 0;
    private int iMinute = 0;
    private int iSecond = 0;
    private String module = "";
    /**
     * Icon key that must match an entry of entryvalues_icon_preference for the button label lookup
     * in onCreateView to find a name.
     */
    private String sIcon = "bunny";
    /**
     * For sound kind 1 a key from entryvalues_sound_preference, for kind 2 the URI string of an
     * audio file; onCreate replaces the empty start value with the default sound name.
     */
    private String sSound = "";
    /**
     * Display title of an external audio file, used only when iSoundKbn is 2; it is stored after
     * the URI behind a "----" separator.
     */
    private String sSoundName;
    private int iSoundKbn = 1;  // 1:Basic  2:external storage
    /**
     * Save item cached by onPrepareOptionsMenu; checkValidation enables it only for valid input
     * and null-checks it because validation can run before the menu is prepared.
     */
    public Menu menu;
    public MenuItem MenuPost;

    TextView textViewTime;
    EditText EditTextTitle;
    LinearLayout LinearLayoutTime;

    private View rootView;

    /**
     * Entries of the sound-source dialog; an entry's array position is the index that onClickItem
     * receives.
     */
    private ItemDialogUtility.ListItem[] items = {};

    private InterstitialAd mInterstitial;
    /**
     * Handed with the interstitial to Common.showInterstitial after each save.
     */
    private int Interval = 3;



    public FavoriteEditFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param favId favId.
     * @param hour hour.
     * @param minute minute.
     * @param second second.
     * @param module module.
     * @return A new instance of fragment FavoriteEditFragment.
     */
    public static FavoriteEditFragment newInstance(Integer favId, int hour, int minute, int second, String module) {
        // Packs the arguments into a Bundle so that onCreate can read them back, including when
        // the fragment is recreated from its saved arguments.
        FavoriteEditFragment fragment = new FavoriteEditFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_FAV_ID, favId);
        args.putInt(ARG_HOUR, hour);
        args.putInt(ARG_MINUTE, minute);
        args.putInt(ARG_SECOND, second);
        args.putString(ARG_MODULE, module);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new entry starts with the default built-in sound; onCreateView may later overwrite it
        // with a picker result or with the stored row.
        sSound = getString(R.string.default_sound_name);
        iSoundKbn = 1;
        if (getArguments() != null) {
            favId = getArguments().getInt(ARG_FAV_ID);         // int favId
            iHour = getArguments().getInt(ARG_HOUR);          // int iHour
            iMinute = getArguments().getInt(ARG_MINUTE);        // int iMinute
            iSecond = getArguments().getInt(ARG_SECOND);        // int iSecond
            module = getArguments().getString(ARG_MODULE);   // String module

            Log.d(TAG,"onCreate iHour:" + iHour);
            Log.d(TAG,"onCreate iMinute:" + iMinute);
            Log.d(TAG,"onCreate iSecond:" + iSecond);
            Log.d(TAG,"onCreate module:" + module);
        }
        // mActivity is later used to finish the screen after saving from the "main" module and to
        // open the picker hand-off preferences.
        mActivity = getActivity();
        mRes = getResources();

        // interstitial
        mInterstitial = Common.createInterstitialAdView(getContext(),mRes);
    }


    @Override
    public void onStart(){
        super.onStart();
        Log.d(TAG,"onStart");

        // interstitial
        mInterstitial = Common.loadInterstitialAd(mInterstitial);

    }

    @Override
    public void onStop(){
        super.onStop();

    }

    @Override
    public void onPause(){
        super.onPause();
        Log.d(TAG,"onPause");

    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The options menu is requested here as well as in onCreateView, and the activity title
        // switches to the favorite label while this fragment is shown.
        setHasOptionsMenu(true);
        mActivity.setTitle(getString(R.string.buttonFavorite));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        Log.d(TAG,"onCreateOptionsMenu");
        // 右カーナーのメニュー
        inflater.inflate(R.menu.menu_edit, menu);
        this.menu = menu;

        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        Log.d(TAG,"onPrepareOptionsMenu");
        // Looked up again each time the menu is prepared, so the cached item belongs to the
        // current menu.
        MenuPost = menu.findItem(R.id.action_save);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //　メニューの選択処理

        if (item.getItemId() == R.id.action_save) {
            Log.d(TAG,"tap action_save");
            if(checkValidation()) {
                Log.d(TAG,"登録確認処理");

                //メッセージ作成
                String alertTitle = getString(R.string.alertTitle2);
                String alertMessage = getString(R.string.alertMessage2);
                String positiveLabel = getString(R.string.buttonOK);
                String negativeLabel = getString(R.string.buttonCancel);
                //タッチ時のダイアログ作成
                final CustomDialogFragment mCustomDialogFragment = new CustomDialogFragment();
                mCustomDialogFragment.setTitle(alertTitle);
                mCustomDialogFragment.setMessage(alertMessage);
                mCustomDialogFragment.setPositiveBtnText(positiveLabel);

                // On OK, post writes the row and already pops one back-stack entry. The dialog
                // then closes. Module "main" finishes the whole activity; any other value pops
                // back to the entry named "edit" and keeps that entry, the same name the picker
                // transactions use.
                mCustomDialogFragment.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // はいをクリック
                        post();

                        // 戻る単位を切り替え
                        mCustomDialogFragment.dismiss();
                        if(module.equals("main")){
                            mActivity.finish();
                        }else{
                            getFragmentManager().popBackStack("edit",0);
                        }
                    }
                });

                if (getActivity().getSupportFragmentManager() != null) {
                    mCustomDialogFragment.show(getActivity().getSupportFragmentManager(), "FavoriteEditFragment");
                }

            }else{

                // error snack bar
                String msg = getString(R.string.errorMessage1);
                // The error snackbar is anchored to rootView and tinted with snackBarErrorColor;
                // checkValidation has already set the field error and the time notice.
                Snackbar snackBar = Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT);
                snackBar.getView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.snackBarErrorColor));
                snackBar.show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        Log.d(TAG,"onCreateView");

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_favorite_edit, container, false);
        FavoriteActivity.fab_favorite.setVisibility(View.INVISIBLE);

        textViewTime = rootView.findViewById(R.id.textViewTime);
        EditTextTitle = rootView.findViewById(R.id.editTextTitle);

        // edit text forcus
        EditTextTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    Log.d(TAG,"onForcus");
                    FavoriteActivity.mAdView.setVisibility(View.GONE);  // remove ad
                } else {
                    Log.d(TAG,"Forcus Out");
                    FavoriteActivity.mAdView.setVisibility(View.VISIBLE);   // visible ad
                }
            }
        });

        // edit textの編集監視
        EditTextTitle.addTextChangedListener(new TextWatcher() {
            int currentLength = 0;
            boolean keycodeFlag = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(after == 0){
                    keycodeFlag = true;
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentLength = s.toString().length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG,"after:"+s.toString());
                // Returns early when the text is shorter than currentLength or a removal was
                // flagged; the flag is cleared so the next insertion validates again.
                if(s.toString().length() < currentLength || keycodeFlag) {
                    keycodeFlag = false;
                    return;
                }
                Object[] spans = s.getSpans(0, s.length(), Object.class);
                if(spans != null) {
                    boolean hasUnderline = false;
                    for (Object span : spans) {
                        if (span instanceof UnderlineSpan) {
                            hasUnderline = true;
                        }
                    }
                }
                checkValidation();
            }


        });

        // Tapping the time row opens the timer dialog, whose result arrives in onActivityResult.
        LinearLayoutTime = rootView.findViewById(R.id.LayoutTimer);
        LinearLayoutTime.setClickable(true);
        LinearLayoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimeDialog();
            }
        });

        // set button click
        rootView.findViewById(R.id.buttonIcon).setOnClickListener(this);
        rootView.findViewById(R.id.buttonSound).setOnClickListener(this);
        Log.d(TAG,"favId:" + favId);


        // リソースからアイコン名、サンプル文言を取得
        Resources res = getResources();


        // Intent(アイコン・サウンドの選択)からの戻り値
        final SharedPreferences sp = mActivity.getSharedPreferences("8bitKawaii", Activity.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        String selectModule = sp.getString("module", "");
        String selectId = sp.getString("id", "");
        String selectUri = sp.getString("uri","");
        String selectAudioTitle = sp.getString("audio_title", "");

        // SharePreferenceクリア
        editor.putString("module", null);
        editor.putString("id", null);
        editor.putString("uri", null);
        editor.putString("audio_title", null);
        editor.apply();
        editor.commit();

        // "icon" sets the icon key, "sound" selects a built-in sound (kind 1) by key, and
        // "strage_audio" selects a device audio file (kind 2) with its URI and title. With no
        // choice, the stored row is loaded instead.
        if(selectModule.equals("icon")){
            sIcon = selectId;
        }else if(selectModule.equals("sound")){

            iSoundKbn = 1;
            sSound = selectId;

        }else if(selectModule.equals("strage_audio")){

            iSoundKbn = 2;
            sSound = selectUri;
            sSoundName = selectAudioTitle;

        }else {
            // 画面からの遷移により選択値なし
            initialSetting();
        }

        String[] entryIconValues = res.getStringArray(R.array.entryvalues_icon_preference);
        String[] entriesIcon = res.getStringArray(R.array.entries_icon_preference);

        // Parallel arrays: the label at the matching index of entries_icon_preference names the
        // icon. With no match the label stays null, and with duplicate values the last match wins.
        String sIconName = null;
        for (int i = 0; i < entryIconValues.length; i++) {
            if (entryIconValues[i].equals(sIcon)) {
                sIconName = entriesIcon[i];
            }
        }

        Button buttonIcon = rootView.findViewById(R.id.buttonIcon);
        Button buttonSound = rootView.findViewById(R.id.buttonSound);

        buttonIcon.setText(sIconName);

        // Kind 2 shows the stored file title. Otherwise the built-in key is mapped to its label
        // the same way as the icon, through a local name that leaves the field unchanged.
        if(iSoundKbn == 2){
            buttonSound.setText(sSoundName);
        }else {
            String[] entrySoundValues = res.getStringArray(R.array.entryvalues_sound_preference);
            String[] entriesSound = res.getStringArray(R.array.entries_sound_preference);

            String sSoundName = null;
            for (int i = 0; i < entrySoundValues.length; i++) {
                if (entrySoundValues[i].equals(sSound)) {
                    sSoundName = entriesSound[i];
                }
            }
            buttonSound.setText(sSoundName);
        }

        Log.d(TAG,"onCreateView strId:" + selectId);
        Log.d(TAG,"onCreateView sIcon:" + sIcon);
        Log.d(TAG,"onCreateView sSound:" + sSound);
        Log.d(TAG,"onCreateView iSoundKbn:" + iSoundKbn);
        // hh:mm:ss
        String sTime = String.format(Locale.JAPAN, "%02d:%02d:%02d",iHour,iMinute,iSecond).toLowerCase();
        setTime(sTime);

        return rootView;
    }

    @Override
    public void onClick(View view) {

        if(view != null){
            Log.d(TAG,"onClick getId:" + view.getId());
            // fragment transaction 設定
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            switch (view.getId()) {
                case R.id.buttonIcon:
                    Log.d(TAG,"icon Select");
                    fragmentTransaction.replace(R.id.container, ItemFragment.newInstance("icon",sIcon));  // module, Title
                    fragmentTransaction.addToBackStack("edit");
                    fragmentTransaction.commit();

                    break;

                case R.id.buttonSound:
                    Log.d(TAG,"sound Select");
                    selectSound();
                    break;

            }
        }
    }

    /**
     * Builds the two-entry source list (built-in sounds, device audio) and shows it with this
     * fragment as listener, so the choice comes back through onClickItem.
     */
    private void selectSound(){

        items = new ItemDialogUtility.ListItem[]{
                new ItemDialogUtility.ListItem(getString(R.string.select_audio1),R.drawable.sound),
                new ItemDialogUtility.ListItem(getString(R.string.select_audio2),R.drawable.terminal)
        };

        ItemDialogUtility.show(getContext(), this, getString(R.string.select_audio_title), items);
    }

    @Override
    public void onClickItem(int which){

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (which){
            case 0: // Basic

                fragmentTransaction.replace(R.id.container, ItemFragment.newInstance("sound",sSound));  // module, Title
                fragmentTransaction.addToBackStack("edit");
                fragmentTransaction.commit();
                break;
            case 1: // external storage

                fragmentTransaction.replace(R.id.container, SoundSelectFragment.newInstance("sound",sSound));  // module, Title
                fragmentTransaction.addToBackStack("edit");
                fragmentTransaction.commit();

                break;
        }
    }

    /**
     * 入力チェック
     *
     * @return true: エラーなし
     */
    private boolean checkValidation(){
        Log.d(TAG,"checkValidation Start");
        Boolean errorKbn = true;    // true: no error

        // ERROR　CHECK
        EditTextTitle.setError(null);
        textViewTime.setVisibility(View.INVISIBLE);

        if(MenuPost != null) {
            MenuPost.setEnabled(false);
        }

        // TITLE CHECK
        String sTitle = EditTextTitle.getText().toString();
        Log.d(TAG,"Validate title:" + sTitle);
        if (sTitle.isEmpty()) {
            EditTextTitle.setError(getString(R.string.errorEmpty));
            errorKbn = false;
        }

        // TIME CHECK
        Integer total = iHour + iMinute + iSecond;
        Log.d(TAG,"total:" + total);
        if (total == 0 ) {
            errorKbn = false;
            textViewTime.setVisibility(View.VISIBLE);
        }else{
            textViewTime.setVisibility(View.INVISIBLE);
        }

        if(errorKbn){
            if(MenuPost != null) {
                MenuPost.setEnabled(true);
            }
        }
        Log.d(TAG,"checkValidation errorKbn:" + errorKbn);
        return errorKbn;
    }

    /**
     * Writes the current fields to favorite_tbl: title, time as "hh:mm:ss", icon key, sound and
     * sound_kbn. For kind 2 the sound column holds the URI and the title joined by "----", the
     * form initialSetting splits apart again.
     */
    private void post(){

        // titleを取得
        String title = EditTextTitle.getText().toString();

        Log.d(TAG,"favId:" + favId);
        Log.d(TAG,"title:" + title);
        Log.d(TAG,"iHour:" + iHour);
        Log.d(TAG,"iMinute:" + iMinute);
        Log.d(TAG,"iSecond:" + iSecond);
        Log.d(TAG,"sIcon:" + sIcon);
        Log.d(TAG,"sSound:" + sSound);
        Log.d(TAG,"iSoundKbn:" + iSoundKbn);

        String sTime = String.format(Locale.JAPAN, "%02d:%02d:%02d",iHour,iMinute,iSecond).toLowerCase();

        //SQLiteデータベースヘルパークラスのインスタンスを作成
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(mContext,"");
        //データベースのインスタンスを取得
        SQLiteDatabase db = helper.getWritableDatabase();
        //INSERTするデータを作成
        ContentValues values = new ContentValues();

        values.put("title", title);
        values.put("time", sTime);
        values.put("icon", sIcon);
        if(iSoundKbn == 1) {
            values.put("sound", sSound);
        }else if(iSoundKbn == 2){
            values.put("sound", sSound + "----" + sSoundName);
        }
        values.put("sound_kbn", iSoundKbn);

        // A positive favId updates that row; otherwise a new row is inserted. backFragment runs
        // inside each try, before finally closes the database.
        if(favId > 0){
            String where = "id = " + favId;
            try {
                db.update("favorite_tbl", values, where, null);
                Log.d(TAG,"update susccess");
                backFragment();
            } finally {
                db.close();
            }
        }else {

            //INSERTを実行
            try {
                db.insert("favorite_tbl", null, values);
                Log.d(TAG,"insert susccess");
                backFragment();
            } finally {
                db.close();
            }
        }
    }

    /**
     * *  登録完了後は戻るボタンから戻ってきたのと同じ
     */
    private void backFragment(){
        // Pops one back-stack entry, the same as pressing Back, then shows the interstitial and a
        // success snackbar tinted snackBarColor on the still-held rootView.
        Log.d(TAG,"backFragment");
        getFragmentManager().popBackStack();

        //Interstitial
        Common.showInterstitial(mInterstitial,Interval);

        // success snack bar
        String msg = getString(R.string.completeMessage1);
        Snackbar snackBar = Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT);
        snackBar.getView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.snackBarColor));
        snackBar.show();

    }

    /**
     * *  修正表示の場合の初期値設定
     */
    private void initialSetting(){

        // Runs only when no picker choice was handed back. With a non-zero favId it reads that
        // favorite row and fills the icon, the sound and its kind, the time parts, the title field
        // and the digit images.
        if(favId != 0){
            //SQLiteデータベースヘルパークラスのインスタンスを作成
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(mContext,"");
            String sql;
            //データベースから読み取り可能なインスタンスを取得
            SQLiteDatabase db = helper.getReadableDatabase();
            //***SQLのWHERE句作成
            sql = "SELECT id, title, time, icon, sound_kbn, sound  FROM favorite_tbl"
                    + " WHERE id ='" + favId + "' ";

            //検索実行
            Cursor cursor = db.rawQuery(sql, null);

            //カーソルの先頭に移動
            cursor.moveToFirst();

            //データ件数分ループ
            for(int i = 1; i <= cursor.getCount(); i++) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                sIcon = cursor.getString(cursor.getColumnIndex("icon"));
                String sound = cursor.getString(cursor.getColumnIndex("sound"));
                iSoundKbn = cursor.getInt(cursor.getColumnIndex("sound_kbn"));

                Log.d(TAG, "id:" + id);
                Log.d(TAG, "title:" + title);
                Log.d(TAG, "time:" + time);
                Log.d(TAG, "icon:" + sIcon);
                Log.d(TAG, "sound:" + sound);
                Log.d(TAG, "sound_kbn:" + iSoundKbn);

                // 音声区分による外部ストレージの音声はタイトルを分割
                if(iSoundKbn == 1){
                    sSound = sound;
                }else if(iSoundKbn == 2){
                    // Kind 2 rows store "uri----title", so "A----B" gives sSound A and sSoundName
                    // B.
                    String[] arrSound = sound.split("----",0);
                    sSound = arrSound[0];
                    sSoundName = arrSound[1];
                }

                // 時間の設定
                String[] ar = time.split(":", 0);

                // セットする
                iHour = Integer.parseInt(ar[0]);
                iMinute = Integer.parseInt(ar[1]);
                iSecond = Integer.parseInt(ar[2]);

                //TextViewにセットする
                EditTextTitle.setText(title);
                setTime(time);
            }
            cursor.close();
            db.close();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,  Intent data ) {

        super.onActivityResult( requestCode, resultCode,data );

        Log.d(TAG,"onActivityResult");


        switch(requestCode) {

            case REQUEST_CODE:  //タイマー

                // The timer result is used only on RESULT_OK. The "hh:mm:ss" text in EXTRA_TEXT is
                // split into the three fields, and the digits are redrawn from it.
                if (resultCode != Activity.RESULT_OK) return;

                // 選択された時間を取得
                String sel_time = data.getStringExtra(Intent.EXTRA_TEXT);

                // 時間の設定
                String[] ar = sel_time.split(":", 0);

                // セットする
                iHour = Integer.parseInt(ar[0]);
                iMinute = Integer.parseInt(ar[1]);
                iSecond = Integer.parseInt(ar[2]);

                Log.d(TAG,"onActivityResult hour:" + iHour);
                Log.d(TAG,"onActivityResult minute:" + iMinute);
                Log.d(TAG,"onActivityResult second:" + iSecond);

                // タイマー用テキストの設定
                setTime(sel_time);
                // The note and the Save item follow the time that is shown.
                checkValidation();

                break;

            case REQUEST_CODE_SOUND:  //サウンド戻り時

                // Intent(アイコン・サウンドの選択)からの戻り値
                Log.d(TAG,"sound Back");

                // Reads the ringtone URI saved under pref_key_fav_audio in the default
                // preferences, shows that ringtone's title on the sound button and stores the URI
                // in sSound. An empty value changes nothing.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String defaultSound = pref.getString("pref_key_fav_audio","");    // selected KEY

                if(!defaultSound.equals("")){
                    Button buttonSound = rootView.findViewById(R.id.buttonSound);
                    Uri uri = Uri.parse(defaultSound);
                    Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                    String title = ringtone.getTitle(getActivity());
                    buttonSound.setText(title);

                    sSound = defaultSound;
                }
                break;

            default:
                break;
        }

    }

    /**
     * 時間設定ダイアログの表示
     */
    private void setTimeDialog(){

        // Opens TimerDialogFragment preset with the current time and targets this fragment with
        // REQUEST_CODE, so the dialog's result reaches onActivityResult.
        Log.d(TAG,"setTimerDialog");
        FragmentManager fragmentManager = getFragmentManager();
        // Create and show the dialog.
        TimerDialogFragment timerDialogFragment = TimerDialogFragment.newInstance(iHour,iMinute,iSecond);
        timerDialogFragment.setTargetFragment(this, REQUEST_CODE);
        timerDialogFragment.show(fragmentManager, timerDialogFragment.getClass().getSimpleName());
    }

    /**
     * 引数[string]をタイマーに表示
     *
     * @param string 00:00:00
     */
    public void setTime(String string){

        // Splitting on the empty string gives one element per character, so "12:34:56" yields
        // eight elements with the colons at indexes 2 and 5. Those are skipped, and num counts
        // digits only. Digit d at position N sets ImageView timerN to drawable "ndp"; the third
        // digit 3 goes to timer3 as n3p. Only that eight-character form lines up with timer1 to
        // timer6.
        Log.d(TAG,"setTime:" + string);
        int num = 1;
        String[] ar = string.split("",0);
        for (int i = 0; i < ar.length; i++) {
            String strId = "timer" + num;
            if (i == 2 || i == 5) { //":"の場合は次へ
                continue;
            }

            /*
             * resource idを取得
             * プレフィックス"n" "p"をつける(ex. "n9p")
             */
            int id = getResources().getIdentifier( strId, "id", getContext().getPackageName()) ;

            ImageView timer = rootView.findViewById(id);

            String prefix = "n" + ar[i] + "p";

            Log.d(TAG,strId + " " +prefix);
            int resID = getResources().getIdentifier(prefix, "drawable", getContext().getPackageName());
            timer.setImageResource(resID);

            // timer カウントアップ
            num++;
        }
    }

    private void setItems(String module, Integer id){
        // Looks up one row by id in icon_tbl for module "icon" or in sound_tbl for "sound" and
        // logs its id, title, res_name and icon columns; it changes no fields.
        Log.d(TAG,"setFavorite module:" + module);

        //SQLiteデータベースヘルパークラスのインスタンスを作成
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(mContext,"");
        String sql;
        String tableName = "";
        //データベースのインスタンスを取得
        SQLiteDatabase db = helper.getWritableDatabase();

        if(module.equals("icon")){
            tableName = "icon_tbl";
        }else if(module.equals("sound")) {
            tableName = "sound_tbl";
        }
        //***SQLのWHERE句作成
        sql = "SELECT id, title, res_name, icon  FROM " + tableName
                +" WHERE id = " + id ;

        //検索実行
        Cursor cursor =db.rawQuery(sql,null);

        //カーソルの先頭に移動
        cursor.moveToFirst();

        //データ件数分ループ
        for(int i=1; i<=cursor.getCount(); i++)
        {
            int selId = cursor.getInt(cursor.getColumnIndex("id"));
            String selTitle = cursor.getString(cursor.getColumnIndex("title"));
            String selResName = cursor.getString(cursor.getColumnIndex("res_name"));
            String selIcon = cursor.getString(cursor.getColumnIndex("icon"));

            Log.d(TAG, "id:" + selId);
            Log.d(TAG, "title:" + selTitle);
            Log.d(TAG, "res_name:" + selResName);
            Log.d(TAG, "icon:" + selIcon);
        }
        cursor.close();
        db.close();
    }

    /**
     * Forwards a URI to the host listener when one is set; onDetach clears the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Both attach overloads store the host context through onAttachContext; the Activity
        // overload does so only on API levels up to LOLLIPOP_MR1.
        super.onAttach(context);
        onAttachContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        onAttachContext(activity);
    }

    private void onAttachContext(Context context) {
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback a host can implement to receive a URI passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
