/*
 * Hosts the timer screen: onCreate inflates the layout, stores the two floating buttons in static
 * fields so MainFragment can reach them, wires them to open FavoriteActivity and SettingActivity,
 * and adds MainFragment to the container only on a fresh start.
 */
package a201707.grmo.a8bit.jp.beautytimer.Activity;

import a201707.grmo.a8bit.jp.beautytimer.Fragment.MainFragment;
import a201707.grmo.a8bit.jp.beautytimer.R;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Shows the timer (MainFragment) with the favorites and settings buttons.
 */
public class MainActivity extends AppCompatActivity {
    static final String TAG = "MainActivity";

    /**
     * MainFragment hides these while a countdown runs.
     */
    public static ExtendedFloatingActionButton fab_favorite;
    /**
     * Like fab_favorite, this is overwritten on each onCreate, so both fields point at the views
     * of the most recently created MainActivity.
     */
    public static ExtendedFloatingActionButton fab_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_main);
        // Assigned before the fragment transaction is committed, so MainFragment finds both
        // buttons set.
        fab_favorite = findViewById(R.id.fab_favorite);
        fab_setting = findViewById(R.id.fab_setting);
        fab_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FavoriteActivity.class));
            }
        });
        fab_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        // On recreation the fragment manager restores MainFragment itself, and replacing it again
        // would discard that restored fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new MainFragment()).commit();
        }
    }
}
