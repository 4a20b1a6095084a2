/*
 * Shows the settings screen titled menu_setting, putting SettingActivityFragment into the window's
 * content view through the framework fragment manager, only when there is no saved state.
 */
package a201707.grmo.a8bit.jp.beautytimer.Activity;

import a201707.grmo.a8bit.jp.beautytimer.Fragment.SettingActivityFragment;
import a201707.grmo.a8bit.jp.beautytimer.R;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the settings (SettingActivityFragment).
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_setting);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingActivityFragment()).commit();
        }
    }
}
