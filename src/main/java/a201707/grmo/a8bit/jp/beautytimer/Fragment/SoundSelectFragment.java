/*
 * Lists the audio items of the device's media store and hands the tapped one back to the favorite
 * form. onCreateView binds an empty list to ItemAdapter and fills it through setAudios. That
 * happens at once if reading storage is already allowed, or after onRequestPermissionsResult
 * reports the grant. setAudios appends one Items row to list and one content Uri to uriList per
 * media row. A tap at position n writes uriList[n] and the title of list[n] to the "8bitKawaii"
 * preferences under module "strage_audio", then pops the back stack.
 */
package a201707.grmo.a8bit.jp.beautytimer.Fragment;

import a201707.grmo.a8bit.jp.beautytimer.Adapter.ItemAdapter;
import a201707.grmo.a8bit.jp.beautytimer.R;
import a201707.grmo.a8bit.jp.beautytimer.common.Items;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Lists the audio on the device's storage. A tap hands its Uri and title to the favorite form
 * through "8bitKawaii" (module "strage_audio") and goes back.
 */
public class SoundSelectFragment extends Fragment {
    /**
     * Argument keys; module and name are only logged in onCreate and do not change what is listed.
     */
    private static final String ARG_MODULE = "module";
    private static final String ARG_NAME = "name";
    /**
     * Matched in onRequestPermissionsResult, so only the answer to this fragment's own request
     * fills the list.
     */
    private static final int REQUEST_CODE_PERMISSION = 60;

    private static final String TAG = "SoundSelectFragment";
    private ItemAdapter adapter;
    private ArrayList<Items> list;
    /**
     * The content Uri of each row, in list order.
     */
    private ArrayList<Uri> uriList = new ArrayList<>();

    /**
     * Taken in onCreate, so it is set before onCreateView uses it for the adapter, the permission
     * check and the preferences.
     */
    private Activity mActivity;

    public SoundSelectFragment() {
    }

    public static SoundSelectFragment newInstance(String module, String name) {
        SoundSelectFragment fragment = new SoundSelectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODULE, module);
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Log.d(TAG, "module:" + getArguments().getString(ARG_MODULE));
            Log.d(TAG, "name:" + getArguments().getString(ARG_NAME));
        }
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_item, container, false);
        ListView listView = rootView.findViewById(R.id.listView);
        list = new ArrayList<Items>();
        adapter = new ItemAdapter(mActivity);
        adapter.setItemList(list);
        listView.setAdapter(adapter);

        // ストレージの読み取り許可がなければ要求し、許可後に読み込む
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            setAudios();
        } else {
            // Nothing is listed until the user answers; a grant arrives in
            // onRequestPermissionsResult, which calls setAudios.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences pref = mActivity.getSharedPreferences("8bitKawaii", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("module", "strage_audio");
                // The same position indexes both lists, since setAudios appends to list and
                // uriList in the same loop step.
                editor.putString("uri", uriList.get(position).toString());
                editor.putString("audio_title", list.get(position).getTitle());
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the screen shown after the pop can already read these values.
                editor.apply();
                // Returns to the fragment beneath on the back stack instead of starting a new
                // screen.
                getFragmentManager().popBackStack();
            }
        });
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial or an empty result, which Android gives when the request is interrupted, leaves
        // the list empty.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAudios();
        }
    }

    /* ストレージの音声を取得 */
    private void setAudios() {
        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Only _ID and TITLE are asked for, with no selection and the provider's default order.
        Cursor cursor = mActivity.getContentResolver().query(contentUri,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE}, null, null, null);
        // query returns null when the provider cannot be reached; the list then stays empty and
        // the adapter is not notified.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            Log.d(TAG, "id:" + id + " title:" + title);
            Items item = new Items();
            item.setId(id);
            item.setTitle(title);
            // Not an icon name the adapter knows, so the row shows the alarm image.
            item.setIcon("sound");
            list.add(item);
            uriList.add(ContentUris.withAppendedId(contentUri, id));
        }
        cursor.close();
        // Told once after the loop, so the list redraws a single time with every row.
        adapter.notifyDataSetChanged();
    }
}
