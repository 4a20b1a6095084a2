package a201707.grmo.a8bit.jp.beautytimer.Activity;

import a201707.grmo.a8bit.jp.beautytimer.Fragment.FavoriteEditFragment;
import a201707.grmo.a8bit.jp.beautytimer.Fragment.FavoriteFragment;
import a201707.grmo.a8bit.jp.beautytimer.R;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Shows the favorites list, or the favorite form when the timer registers its time (module
 * "regist").
 */
public class FavoriteActivity extends AppCompatActivity {
    static final String TAG = "FavoriteActivity";

    /**
     * Shown by the list and hidden by the form.
     */
    public static ExtendedFloatingActionButton fab_favorite;
    /**
     * Hidden by the form while the title is typed.
     */
    public static AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        fab_favorite = findViewById(R.id.fab_favorite);
        mAdView = findViewById(R.id.adView);
        fab_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new favorite; module is not "main", so a save returns to the list.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, FavoriteEditFragment.newInstance(0, 0, 0, 0, ""))
                        .addToBackStack("list")
                        .commit();
            }
        });
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String module = intent.getStringExtra("module");
            Log.d(TAG, "onCreate module:" + module);
            Fragment fragment;
            if ("regist".equals(module)) {
                fragment = FavoriteEditFragment.newInstance(0, intent.getIntExtra("hour", 0),
                        intent.getIntExtra("minute", 0), intent.getIntExtra("second", 0), "main");
            } else {
                fragment = FavoriteFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
