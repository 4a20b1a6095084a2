/*
 * Shows the settings screen built from the preferences_setting XML, whose switch values live in
 * the default shared preferences. onActivityCreated logs the "8bitKawaii" copies next to the
 * screen's own values and puts the app's version name into the summary of the version entry.
 * onPause copies the sound, vibration and notification switches into "8bitKawaii" under the
 * setting keys, so those keys change only when this screen pauses.
 */
package a201707.grmo.a8bit.jp.beautytimer.Fragment;

import a201707.grmo.a8bit.jp.beautytimer.R;
import a201707.grmo.a8bit.jp.beautytimer.common.Common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;

public class SettingActivityFragment extends PreferenceFragment {

    private Context mContext;
    private Activity mActivity;

    private static final String TAG = "SettingActivityFragment";
    public SettingActivityFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // Kept for reading both preference files and the version name in the later callbacks.
        mActivity = getActivity();
        // The entries must be added here, before onActivityCreated, so that findPreference can
        // find "pref_version_name" there.
        addPreferencesFromResource(R.xml.preferences_setting);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Log.d(TAG, "onActivityCreated");

        setHasOptionsMenu(true);

        // This screen writes the default preferences; onPause copies them into "8bitKawaii",
        // where the timer reads them. Each key is logged from its own file. Absent keys read as
        // false.
        SharedPreferences pref = mActivity.getSharedPreferences("8bitKawaii", Context.MODE_PRIVATE);

        Log.d(TAG, "settingSoundKbn:" + pref.getBoolean("settingSoundKbn", false));
        Log.d(TAG, "settingVibrationKbn:" + pref.getBoolean("settingVibrationKbn", false));
        Log.d(TAG, "settingNotificationKbn:" + pref.getBoolean("settingNotificationKbn", false));

        final SharedPreferences disp_setting = PreferenceManager.getDefaultSharedPreferences(mActivity);
        Log.d(TAG, "pref_key_sound:" + disp_setting.getBoolean("pref_key_sound", false));
        Log.d(TAG, "pref_key_vibration:" + disp_setting.getBoolean("pref_key_vibration", false));
        Log.d(TAG, "pref_key_notification:" + disp_setting.getBoolean("pref_key_notification", false));

        // バージョン名を表示
        String StrVersionName = Common.getVersionName(mActivity);
        Log.d(TAG, "StrVersionName:" + StrVersionName);
        // findPreference returns the entry with this key from preferences_setting, and its summary
        // then shows the version string returned by Common.getVersionName.
        findPreference("pref_version_name").setSummary(StrVersionName);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Runs each time the screen leaves the foreground, so changes are copied however the user
        // leaves; a switch that was never set is copied as false.
        SharedPreferences disp_setting = PreferenceManager.getDefaultSharedPreferences(mActivity);
        mActivity.getSharedPreferences("8bitKawaii", Context.MODE_PRIVATE).edit()
                .putBoolean("settingSoundKbn", disp_setting.getBoolean("pref_key_sound", false))
                .putBoolean("settingVibrationKbn", disp_setting.getBoolean("pref_key_vibration", false))
                .putBoolean("settingNotificationKbn", disp_setting.getBoolean("pref_key_notification", false))
                .apply();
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
        mContext = context;
    }
}
