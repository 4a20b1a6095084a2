/*
 * Runs a countdown timer screen. The user sets a time through a dialog, or a time is loaded from
 * the shared preferences; a CountDownTimer is then started and stopped, and the remaining time is
 * drawn as one digit image per view. The int Kbn records the screen state, and setButton maps it
 * to the visible button rows, floating buttons and animation; onClick, the dialog result, the
 * timer callbacks and the lifecycle methods move it between states. The default* fields hold the
 * set time, and the i* fields hold the remaining time that onTick updates and timerStart reads.
 * When the countdown ends, a looping vibration and sound play until the stop button is pressed, or
 * a notification is posted if the fragment was stopped and notifications are enabled.
 */
package a201707.grmo.a8bit.jp.beautytimer.Fragment;

import a201707.grmo.a8bit.jp.beautytimer.Activity.FavoriteActivity;
import a201707.grmo.a8bit.jp.beautytimer.Activity.MainActivity;
import a201707.grmo.a8bit.jp.beautytimer.R;
import a201707.grmo.a8bit.jp.beautytimer.common.MySQLiteOpenHelper;
import a201707.grmo.a8bit.jp.beautytimer.common.TimerDialogFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MainFragment extends Fragment implements View.OnClickListener{


    private Activity mActivity;
    private OnFragmentInteractionListener mListener;
    private CountDown countdown;
    private LinearLayout buttonLayout1, buttonLayout2, buttonLayout3, buttonLayout4;
    private View rootView;
    private ImageView animationImageView;
    /**
     * Screen state passed to setButton: 5 shows only the first row, 1 shows rows 2 and 3, 2 is
     * running, 3 shows row 3 and 4 shows row 4. It starts at 5 until a time is set or loaded.
     */
    private int Kbn = 5;
    private Context mContext;

    private static final String ARG_SOUNDS = "sounds";
    private static final String ARG_METHOD = "method";
    private static final String ARG_VIBES = "vibes";
    private static final String ARG_BOOL_RESUME = "boolResume";

    /**
     * Request code given to the time dialog as its target request, so onActivityResult can match
     * the returned time.
     */
    private static final int REQUEST_CODE = 37;

    /**
     * Log_tag
     */
    static final String TAG = "MainFragment";
    static final String TAG2 = "Main/Life Fragment";


    String strMethod;




    /**
     * Remaining time: each onTick overwrites it, timerStart reads it, and onFinish puts the set
     * time back into it.
     */
    private int iHour = 0;
    private int iMinute = 0;
    private int iSecond = 0;
    private int nHour = 0;
    private int nMinute = 0;
    private int nSecond = 0;
    /**
     * Time last set by the dialog or a loaded favorite. onFinish restores the remaining time from
     * it, and the favorite button sends it.
     */
    private int defaultHour = 0;
    private int defaultMinute = 0;
    private int defaultSecond = 0;

    private Vibrator vib;
    /**
     * Vibrator pattern of alternating wait and vibrate lengths in milliseconds, starting with a
     * 1000 ms wait; onFinish repeats it from index 0 until it is cancelled.
     */
    private long[] pattern = {1000, 200, 1000, 200, 1000, 200};
    /**
     * 1 makes audioSetup read SoundFilePath as an asset path, 2 makes it read it as a URI.
     */
    private int iSoundKbn = 1;
    private String strTime = "00:00:00";
    private boolean boolRunning = false;
    /**
     * True between onStop and the next onResume, so onFinish can tell that the fragment is in the
     * background.
     */
    private boolean boolResume = false;

    /**
     * These start true, but setInitial reloads each one from the preferences with a default of
     * false.
     */
    private Boolean settingSoundKbn = true;
    private Boolean settingVibrationKbn = true;
    private boolean settingNotificationKbn = false;
    private MediaPlayer mediaPlayer;
    /**
     * Empty until setDatas fills it from a loaded favorite or with the default asset sound.
     */
    private String SoundFilePath = "";

    public MainFragment() {
        Log.d(TAG, "MainFragment");
    }

    /**
     * Only the method string is read back in onCreate; the sound and vibration ints are stored in
     * the arguments alongside it.
     */
    public static MainFragment newInstance(String method, int sounds, int vibes) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_METHOD, method);
        args.putInt(ARG_SOUNDS, sounds);
        args.putInt(ARG_VIBES, vibes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG2, "onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            strMethod = getArguments().getString(ARG_METHOD);
        } else {
            // Without arguments, "none" is used so that setInitial can call equals on strMethod
            // without a null value.
            strMethod = "none";
        }
        if (savedInstanceState != null) {
            // A restored true flag makes onActivityCreated skip its setDatas call once.
            boolResume = savedInstanceState.getBoolean(ARG_BOOL_RESUME);
        }
        mActivity = getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Log.d(TAG2, "onSaveInstanceState");
        savedInstanceState.putBoolean(ARG_BOOL_RESUME, boolResume);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView");
        // The view is inflated only once and the same rootView is returned on later calls, so the
        // widget fields and listeners stay bound to it.
        if (rootView == null) {
            // Empties the container before the first inflate, so only this view sits in it.
            container.removeAllViews();
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            buttonLayout1 = rootView.findViewById(R.id.buttonLayout1);
            buttonLayout2 = rootView.findViewById(R.id.buttonLayout2);
            buttonLayout3 = rootView.findViewById(R.id.buttonLayout3);
            buttonLayout4 = rootView.findViewById(R.id.buttonLayout4);
            animationImageView = rootView.findViewById(R.id.animationImageView);
            rootView.findViewById(R.id.buttonSetTime).setOnClickListener(this);
            rootView.findViewById(R.id.buttonStart).setOnClickListener(this);
            rootView.findViewById(R.id.buttonReset).setOnClickListener(this);
            rootView.findViewById(R.id.buttonFavo).setOnClickListener(this);
            rootView.findViewById(R.id.buttonSoundStop).setOnClickListener(this);
            // The root view must be focusable in touch mode to receive the back key; a back key
            // release opens the exit dialog and consumes the event.
            rootView.setFocusableInTouchMode(true);
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean boolReturn = false;
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                        Log.d(TAG, "Kbn=" + Kbn);
                        setDialog();
                        boolReturn = true;
                    }
                    return boolReturn;
                }
            });
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG,"onActivityCreated");
        Log.d(TAG,"onActivityCreated boolResume:" + boolResume);
        // After a restore with the flag set, setDatas is skipped here and the flag is cleared;
        // onResume still calls setDatas in either case.
        if (!boolResume) {
            setDatas();
        } else {
            boolResume = false;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // The result must hold three ':'-separated integers, or parseInt throws. A
                // 00:00:00 result changes nothing: the set time and the buttons stay as they were.
                if (data.getStringExtra(Intent.EXTRA_TEXT).equals("00:00:00")) {
                    return;
                }
                // Fills all three triples from the result, e.g. "01:30:00" gives hour 1, minute
                // 30, second 0, so the next start counts down 5,400,000 ms.
                strTime = data.getStringExtra(Intent.EXTRA_TEXT);
                String times[] = strTime.split(":", 0);
                defaultHour = Integer.parseInt(times[0]);
                nHour = defaultHour;
                iHour = defaultHour;
                defaultMinute = Integer.parseInt(times[1]);
                nMinute = defaultMinute;
                iMinute = defaultMinute;
                defaultSecond = Integer.parseInt(times[2]);
                nSecond = defaultSecond;
                iSecond = defaultSecond;
                if (!(iHour+iMinute+iSecond == 0)) {
                    setTime(strTime);
                    setButton(1);
                    Kbn = 1;
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG2, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Marks the fragment as stopped. onFinish checks this flag to choose the notification over
        // sound and vibration.
        boolResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Clears the background flag and reloads preferences and any pending favorite. setDatas
        // does nothing while the timer runs.
        boolResume = false;
        setDatas();
    }

    /**
     * Exit dialog opened by the back key. OK cancels a running countdown when the state is 2, then
     * finishes the host activity; Cancel only logs.
     */
    private void setDialog() {
        String title;
        String message;
        title = getString(R.string.dialog_appli_finish_title);
        message = getString(R.string.dialog_appli_finish_message);
        Log.d(TAG,"Kbn:" + Kbn);
        Log.d(TAG,"boolRunning:" + boolRunning);
        new AlertDialog.Builder(mActivity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(getString(R.string.buttonOK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG,"OK");
                    if (Kbn == 2) {
                        if (boolRunning) {
                            timerStop();
                        }
                    }
                    mActivity.finish();
                }
            })
            .setNegativeButton(R.string.buttonCancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG,"Cancel");
                }
            })
            .show();
    }

    // クリックイベント
    @Override
    public void onClick(View v) {
        if (v != null) {
            Log.d(TAG,"onClick getId:" + v.getId());
            switch (v.getId()) {
                case R.id.buttonReset:
                    // Zeroes every time triple and shows 00:00:00, then returns to state 5.
                    timeReset();
                    setButton(5);
                    Kbn = 5;
                    break;
                case R.id.buttonFavo:
                    // Opens the favorites screen in "regist" mode with the set time, not the
                    // remaining time.
                    Intent intent = new Intent(mActivity.getApplication(), FavoriteActivity.class);
                    intent.putExtra("module", "regist");
                    intent.putExtra("hour", defaultHour);
                    intent.putExtra("minute", defaultMinute);
                    intent.putExtra("second", defaultSecond);
                    startActivity(intent);
                    break;
                case R.id.buttonSetTime:
                    setTimeDialog();
                    break;
                case R.id.buttonStart:
                    // Start and stop share one button. State 2 is set first; when the timer was
                    // already running, it is stopped and the state falls back to 1.
                    Kbn = 2;
                    if (!boolRunning) {
                        timerStart();
                    } else {
                        timerStop();
                        Kbn = 1;
                    }
                    break;
                case R.id.buttonSoundStop:
                    // State 2 stays set after onFinish takes the sound path, so this releases the
                    // looping player only in that case.
                    if (Kbn == 2) {
                        audioStop();
                    }
                    if (settingVibrationKbn) {
                        vib.cancel();
                    }
                    // Redraws the remaining time, which onFinish has reset to the set time, then
                    // clears the running flag and button rows through setInitial before showing
                    // state 1.
                    setTime(String.format(Locale.JAPAN, "%02d:%02d:%02d", iHour, iMinute, iSecond));
                    setInitial();
                    setButton(1);
                    Kbn = 1;
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 初期設定
     */
    private void setInitial() {
        Log.d(TAG, "setInitial strMethod:" + strMethod);
        // vib is first assigned here. The button handler, onFinish and onDestroy call it, so
        // setInitial must have run before them; setDatas runs it from onActivityCreated and
        // onResume.
        vib = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // For the "notification" method, any playing alarm sound and vibration are ended on every
        // setup.
        if (strMethod.equals("notification")) {
            audioStop();
            vib.cancel();
        }
        SharedPreferences prefer = mActivity.getSharedPreferences("8bitKawaii", Context.MODE_PRIVATE);
        // Each setting defaults to false when the key is absent, so sound, vibration and
        // notification stay off until they are saved as true.
        settingSoundKbn = prefer.getBoolean("settingSoundKbn", false);
        settingVibrationKbn = prefer.getBoolean("settingVibrationKbn", false);
        settingNotificationKbn = prefer.getBoolean("settingNotificationKbn", false);
        Log.d(TAG, "setInitial settingSoundKbn:" + settingSoundKbn);
        Log.d(TAG, "setInitial settingVibrationKbn:" + settingVibrationKbn);
        Log.d(TAG, "setInitial settingNotificationKbn:" + settingNotificationKbn);
        // Clears the running flag and hides rows 2 to 4; the caller's setButton then decides what
        // shows.
        boolRunning = false;
        buttonLayout2.setVisibility(View.GONE);
        buttonLayout3.setVisibility(View.GONE);
        buttonLayout4.setVisibility(View.GONE);
        setAnimation(1);
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(mContext,"");
        SQLiteDatabase db = helper.getWritableDatabase();
        // Reads the favorites table but only logs the first row's id and title; nothing here uses
        // the result.
        Cursor cursor =  db.rawQuery("SELECT id, title, time, icon, sound_kbn, sound  FROM favorite_tbl",null);
        if (cursor.moveToFirst()) { // ResultSetの1行目が存在する場合
            int nowId = cursor.getInt(cursor.getColumnIndex("id"));
            String nowTitle = cursor.getString(cursor.getColumnIndex("title"));
            Log.d(TAG, "id:" + nowId);
            Log.d(TAG, "title:" + nowTitle);
        } else {
            Log.d(TAG, "no data");
        }
        cursor.close();
        db.close();
        Button button = rootView.findViewById(R.id.buttonStart);
        // The start button may still read "stop" from timerStart, so its label is reset here.
        button.setText(R.string.buttonStart);
    }

    /**
     * 時刻設定ダイアログ表示
     */
    private void setTimeDialog() {
        FragmentManager fm = getFragmentManager();
        // The dialog opens at the remaining time, and its target is this fragment with
        // REQUEST_CODE, so the chosen time comes back through onActivityResult.
        TimerDialogFragment tdFragment = TimerDialogFragment.newInstance(iHour, iMinute, iSecond);
        tdFragment.setTargetFragment(MainFragment.this, REQUEST_CODE);
        tdFragment.show(fm, tdFragment.getClass().getSimpleName());
        checkRootView();
    }

    /**
     * 時刻設定リセット
     */
    private void timeReset() {
        defaultHour = 0;
        nHour = 0;
        iHour = 0;
        defaultMinute = 0;
        nMinute = 0;
        iMinute = 0;
        defaultSecond = 0;
        nSecond = 0;
        iSecond = 0;
        setTime(String.format(Locale.JAPAN, "%02d:%02d:%02d", iHour, iMinute, iSecond));
    }

    private void setDatas() {
        Log.d(TAG, "setDatas");
        // Skipped while counting down, so returning to the screen does not reset a running timer
        // or its buttons.
        if (!boolRunning) {
            setInitial();
            setButton(Kbn);
            SharedPreferences sp = mActivity.getSharedPreferences("8bitKawaii", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            // A non-zero favId means the preferences carry a time, sound and sound kind to load.
            // With 0 the stored time and buttons stay as they are.
            Integer nowFavId = sp.getInt("favId", 0);
            Log.d(TAG, "setDatas favId:" + nowFavId);
            if (nowFavId != 0) {
                strTime = sp.getString("times", "00:00:00");
                String nowSound = sp.getString("sound", getString(R.string.default_sound_name));
                // The stored time must be "HH:MM:SS" with three integer fields, or parseInt
                // throws.
                String times[] = strTime.split(":");
                defaultHour = Integer.parseInt(times[0]);
                nHour = defaultHour;
                iHour = defaultHour;
                defaultMinute = Integer.parseInt(times[1]);
                nMinute = defaultMinute;
                iMinute = defaultMinute;
                defaultSecond = Integer.parseInt(times[2]);
                nSecond = defaultSecond;
                iSecond = defaultSecond;
                iSoundKbn = sp.getInt("soundKbn", 1);
                if (iSoundKbn == 1) {
                    SoundFilePath = "audio/" + nowSound + ".aac";
                } else {
                    // For sound kind 2, only the part of the stored name before the first "----"
                    // is used as the URI string.
                    SoundFilePath = nowSound.split("----")[0];
                }
                setTime(strTime);
                setButton(1);
                Kbn = 1;
            } else if (SoundFilePath.isEmpty()) {
                // The default sound is set once, so a resume keeps a favorite's sound.
                SoundFilePath = "audio/" + getString(R.string.default_sound_name) + ".aac";
            }
            // The favorite keys are removed whether or not they were read, so a loaded favorite is
            // applied only once and a later resume does not reload it.
            ed.remove("favId");
            ed.remove("times");
            ed.remove("icon");
            ed.remove("sound");
            ed.remove("soundKbn");
            ed.apply();
            ed.commit();
        }
    }

    /**
     * 値チェック（ログ）
     */
    private void checkRootView() {
        Log.d(TAG, "checkRootView rootView:" + rootView);
        Log.d(TAG, "checkRootView hour:" + iHour);
        Log.d(TAG, "checkRootView minute:" + iMinute);
        Log.d(TAG, "checkRootView second:" + iSecond);
    }


    /**
     * Hides all four rows and shows both floating buttons of MainActivity, then shows what the
     * given state needs. Only state 2 hides the floating buttons while counting down.
     */
    private void setButton(Integer iKbn) {
        Log.d(TAG, "setButton int:" + iKbn);
        buttonLayout1.setVisibility(View.GONE);
        buttonLayout2.setVisibility(View.GONE);
        buttonLayout3.setVisibility(View.GONE);
        buttonLayout4.setVisibility(View.GONE);
        MainActivity.fab_favorite.show();
        MainActivity.fab_setting.show();
        if (iKbn == 1) {
            buttonLayout2.setVisibility(View.VISIBLE);
            buttonLayout3.setVisibility(View.VISIBLE);
        } else if (iKbn == 2) {
            MainActivity.fab_favorite.hide();
            MainActivity.fab_setting.hide();
            buttonLayout2.setVisibility(View.VISIBLE);
            setAnimation(3);
        } else if (iKbn == 3) {
            buttonLayout3.setVisibility(View.VISIBLE);
            setAnimation(1);
        } else if (iKbn == 4) {
            buttonLayout4.setVisibility(View.VISIBLE);
        } else if (iKbn == 5) {
            buttonLayout1.setVisibility(View.VISIBLE);
            setAnimation(1);
        }
    }

    /**
     * 残り時間表示
     */
    public void setTime(String strTime) {
        String nowStr = "";
        // Expects "HH:MM:SS". Entries 2 and 5 of the split array are skipped as the colons, and
        // every other entry from index 0 on is drawn with drawable "n<char>" into views timer1,
        // timer2 and so on, in order.
        String[] strings = strTime.split("");
        // For "01:05:09" the split gives eight entries; entries 0, 1, 3, 4, 6 and 7 draw n0, n1,
        // n0, n5, n0 and n9 into timer1 to timer6.
        int nImageNum = 1;
        for (int i = 0; i < strings.length; i++) {
            String nowId = "timer" + nImageNum;
            if (!(i == 2 || i == 5)) {
                try {
                    int imageId = MainFragment.this.getResources().getIdentifier(nowId, "id", mContext.getPackageName());
                    ImageView imageView = rootView.findViewById(imageId);
                    nowStr = "n" + strings[i];
                    int numId = MainFragment.this.getResources().getIdentifier(nowStr, "drawable", mContext.getPackageName());
                    imageView.setImageResource(numId);
                    // The counter advances only after a successful draw, so an exception before
                    // this line sends the next digit to the same view.
                    nImageNum++;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "setTime Error:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Values 1 to 3 select one of three bunny animations. The background is cleared first, then
     * the new one is cast to AnimationDrawable and started.
     */
    private void setAnimation(Integer iAnim) {
        animationImageView.destroyDrawingCache();
        animationImageView.setBackground(null);
        if (iAnim == 1) {
            animationImageView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.animation_bunny1));
        } else if (iAnim == 2) {
            animationImageView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.animation_bunny2));
        } else if (iAnim == 3) {
            animationImageView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.animation_bunny3));
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) animationImageView.getBackground();
        animationDrawable.start();
    }

    /**
     * 処理開始
     */
    private void timerStart() {
        boolRunning = true;
        Button button = rootView.findViewById(R.id.buttonStart);
        button.setText(R.string.buttonStop);
        setButton(2);
        // The countdown runs from the remaining time, so stop and start again resumes it. For
        // example, 0:02:05 gives (0 + 120 + 5) × 1000 = 125,000 ms, computed in int arithmetic.
        int ml = ((iHour * 60 * 60) + (iMinute * 60) + iSecond) * 1000;
        // Ticks every 1000 ms; each call creates a new CountDown that replaces the reference held
        // in countdown.
        countdown = new CountDown(ml, 1000);
        countdown.start();
    }

    /**
     * 処理停止
     */
    private void timerStop() {
        boolRunning = false;
        Button button = rootView.findViewById(R.id.buttonStart);
        button.setText(R.string.buttonStart);
        // countdown must have been created by timerStart first; here the callbacks are cancelled
        // and the display keeps the last tick.
        countdown.cancel();
        setButton(1);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Inner timer bound to this fragment: each tick writes the remaining time to the i* fields and
     * redraws it, and the finish callback raises the alarm.
     */
    class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Puts the set time back as the remaining time, so the next start runs the full time
            // again, while the display shows 00:00:00 in state 4.
            nHour = defaultHour;
            nMinute = defaultMinute;
            nSecond = defaultSecond;
            iHour = defaultHour;
            iMinute = defaultMinute;
            iSecond = defaultSecond;
            MainFragment.this.setTime(String.format(Locale.JAPAN, "%02d:%02d:%02d", 0, 0, 0));
            MainFragment.this.setButton(4);
            Log.d(TAG, "boolResume:" + boolResume);
            // With notifications enabled and the fragment stopped, the screen returns to state 1
            // showing the set time and only a notification is posted. Otherwise vibration and
            // sound are used, and boolRunning stays true until the stop button runs setInitial.
            if (settingNotificationKbn && boolResume) {
                MainFragment.this.setTime(String.format(Locale.JAPAN, "%02d:%02d:%02d", iHour, iMinute, iSecond));
                MainFragment.this.setInitial();
                MainFragment.this.setButton(1);
                Kbn = 1;
                notice();
            } else {
                if (settingVibrationKbn) {
                    // Repeat index 0 loops the pattern until vib.cancel() is called from the stop
                    // button, onDestroy or setInitial.
                    vib.vibrate(pattern, 0);
                }
                if (settingSoundKbn) {
                    Log.d(TAG, "SoundFilePath:" + SoundFilePath);
                    if (SoundFilePath != null) {
                        audioPlay(SoundFilePath);
                    }
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // TimeUnit truncates, so 3,725,400 ms gives hour 1, minute 62 - 60 = 2 and second 3725
            // - 3600 - 120 = 5, shown as "01:02:05".
            long hour = TimeUnit.HOURS.convert(millisUntilFinished, TimeUnit.MILLISECONDS);
            long minute = TimeUnit.MINUTES.convert(millisUntilFinished, TimeUnit.MILLISECONDS) - hour * 60;
            long second = TimeUnit.SECONDS.convert(millisUntilFinished, TimeUnit.MILLISECONDS) - hour * 60 * 60 - 60 * minute;
            iHour = (int) hour;
            iMinute = (int) minute;
            iSecond = (int) second;
            MainFragment.this.setTime(String.format(Locale.JAPAN, "%02d:%02d:%02d", iHour, iMinute, iSecond));
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 on, mContext is left to onAttach(Context); on older releases this overload
        // also stores it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        onAttachContext(activity);
    }

    private void onAttachContext(Context context) {
        mContext = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Releases the alarm player and ends a looping vibration when the fragment is destroyed.
        audioStop();
        // vib is assigned by setInitial; this call relies on setInitial having run before.
        vib.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    /**
     * Releases any earlier player and builds a new one. Kind 1 reads an asset file descriptor and
     * kind 2 a URI; the result is true only when prepare succeeds. Other kinds leave the player
     * without a source and return false.
     */
    private boolean audioSetup(String strFilePath) {
        Log.d(TAG, "iSoundKbn:" + iSoundKbn + "  audioSetup:" + strFilePath);
        // 状態によっては一度現在のmediaPlayer解放
        boolean boolReturn = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // インスタンス作成
        mediaPlayer = new MediaPlayer();
        if (iSoundKbn == 1) {
            try {
                AssetFileDescriptor afd = mContext.getAssets().openFd(strFilePath);
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                // Makes the device volume keys adjust the music stream that the alarm plays on.
                mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                boolReturn = true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "audioSetup Error:" + e.toString());
                boolReturn = false;
            }
        } else if (iSoundKbn == 2) {
            Uri uri = Uri.parse(strFilePath);
            try {
                mediaPlayer.setDataSource(mContext.getApplicationContext(), uri);
                mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                boolReturn = true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "audioSetup ERROR:" + e.toString());
                boolReturn = false;
            }
        }
        // Looping is set whatever the outcome, so a started alarm keeps playing until audioStop.
        mediaPlayer.setLooping(true);
        return boolReturn;

    }

    private void audioPlay(String strFilePath) {
        Log.d(TAG, "iSoundKbn:" + iSoundKbn + "  audioPlay:" + strFilePath);
        // アイテム読み込み
        // 別のファイルを再生している場合は終了して開放: audioSetup releases the old player, also
        // one whose setup failed, and reads the file into a new one.
        if (!audioSetup(strFilePath)) {
            Log.d(TAG, "audioPlay Error: read audio file");
            return;
        }
        Log.d(TAG, "audioPlay Read audio file");
        // 再生
        try {
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d(TAG,"end of audio");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "audioSetup ERROR:" + e.toString());
        }
    }


    private void audioStop() {
        Log.d(TAG, "audioStop");
        // mediaPlayerを解放
        if (mediaPlayer != null) {
            // Exceptions during stop, reset or release are only logged. In that case mediaPlayer
            // is not set to null.
            try {
                // A playing player is stopped first. Any player, also one whose setup failed, is
                // then released and cleared.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }catch (Exception e) {
                Log.e(TAG, "audioStop Error:" + e.getMessage());
                Log.e(TAG, "audioStop Error:" + e.toString());
            }
        }
    }

    /**
     * 通知
     */
    private void notice() {
        Log.d(TAG, "notice");
        String strTitle;
        String strBtn;
        Resources resources = mContext.getResources();
        strBtn = getString(R.string.notification_message);
        NotificationCompat.Builder notificationBuilder;
        NotificationManagerCompat notificationManager;
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Tapping the notification opens MainActivity in a new task; FLAG_ONE_SHOT lets the intent
        // fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(mActivity.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        // From API 26 on, a notification needs a channel. Creating it with the same id again keeps
        // the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            strTitle = resources.getString(R.string.app_name);
            // The same number serves as the channel id here and as the notification id in notify,
            // so a new alarm notice replaces an earlier one still showing.
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(375640), strTitle, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(false);
            NotificationManager systemNotificationManager = mContext.getSystemService(NotificationManager.class);
            systemNotificationManager.createNotificationChannel(notificationChannel);
        }
        notificationBuilder = new NotificationCompat.Builder(mContext, String.valueOf(375640));
        notificationBuilder.setSmallIcon(R.drawable.notification_num);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.notification));
        notificationBuilder.setColor(ContextCompat.getColor(mContext, R.color.colorMain));
        notificationBuilder.setContentTitle(resources.getString(R.string.app_name));
        notificationBuilder.setTicker(strBtn);
        notificationBuilder.setContentText(strBtn);
        notificationBuilder.setAutoCancel(true);
        // The vibration pattern is added only when the vibration setting is on.
        // setDefaults(DEFAULT_ALL) below also asks for the default sound, vibration and lights.
        if (settingVibrationKbn) {
            notificationBuilder.setVibrate(pattern);
        }
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        // A failure to post the notification is only logged.
        try {
            notificationManager = NotificationManagerCompat.from(mContext);
            notificationManager.notify(375640, notificationBuilder.build());
        } catch (Exception e) {
            Log.e(TAG, "setNotification Error:" + e.getMessage());
        }
    }
}
