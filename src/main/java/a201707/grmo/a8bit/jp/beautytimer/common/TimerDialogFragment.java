/*
 * Shows a dialog with three number wheels for hours (0 to 23) and for minutes and seconds (0 to
 * 59), and hands the picked time back to the target fragment. newInstance has to run before the
 * dialog is built, because it stores the starting time in static fields that onCreateDialog reads.
 * onCreate has to run before onCreateDialog too, since it caches the Activity used to inflate the
 * layout and build the AlertDialog. On the positive button the three values become two-digit
 * fields, delivered straight to the target fragment's onActivityResult with RESULT_OK and the
 * target request code.
 */
package a201707.grmo.a8bit.jp.beautytimer.common;

import a201707.grmo.a8bit.jp.beautytimer.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Locale;

/**
 * Dialog for picking hours, minutes and seconds; the chosen time is sent
 * to the target fragment as "HH:mm:ss".
 */
public class TimerDialogFragment extends DialogFragment {
    static final String TAG = "TimerDialogFragment";

    private OnTimerDialogListener mListener;
    private Activity mActivity;
    private Context mContext;

    private static final String ARG_HOUR = "hour";
    private static final String ARG_MINUTE = "minute";
    private static final String ARG_SECOND = "second";
    /**
     * These are static and so shared by every instance: each newInstance call overwrites the time
     * that any dialog shows when it next builds its view.
     */
    private static int mHour;
    private static int mMinute;
    private static int mSecond;

    public TimerDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the dialog with the given initial time.
     *
     * @param hour hour
     * @param minute minute
     * @param second second
     * @return A new instance of fragment TimerDialogFragment.
     */
    public static TimerDialogFragment newInstance(int hour, int minute, int second) {
        Log.d(TAG, "hour:" + hour);
        Log.d(TAG, "minute:" + minute);
        Log.d(TAG, "second:" + second);

        mHour = hour;
        mMinute = minute;
        mSecond = second;

        TimerDialogFragment fragment = new TimerDialogFragment();
        Bundle args = new Bundle();
        // The arguments bundle stays empty, so the starting time reaches onCreateDialog only
        // through the static fields set above.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached here because onCreateDialog needs it both for the layout inflater and for the
        // AlertDialog builder.
        mActivity = getActivity();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Log.d(TAG, "tag:" + tag);
        super.show(manager, tag);

    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "hour:" + mHour);
        Log.d(TAG, "minute:" + mMinute);
        Log.d(TAG, "second:" + mSecond);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Inflated without a parent because builder.setView attaches it to the dialog later.
        View v = inflater.inflate(R.layout.timer_dialog, null, false);

        // 時
        final CustomNumberPicker npH = v.findViewById(R.id.numberPickerHour);
        // The range is set before setValue so the starting value is checked against 0 to 23.
        npH.setMaxValue(23);
        npH.setMinValue(0);
        npH.setValue(mHour);

        // 分
        final CustomNumberPicker npM = v.findViewById(R.id.numberPickerMinute);
        npM.setMaxValue(59);
        npM.setMinValue(0);
        npM.setValue(mMinute);

        // 秒
        final CustomNumberPicker npS = v.findViewById(R.id.numberPickerSecond);
        npS.setMaxValue(59);
        npS.setMinValue(0);
        npS.setValue(mSecond);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        /** アラートダイアログのタイトルを設定します */
        builder.setTitle(getString(R.string.buttonSetTime));

        String label = getString(R.string.buttonTimeDone);
        String cancel = getString(R.string.buttonTimeCancel);

        /** アラートダイアログの肯定ボタンがクリックされた時に呼び出されます */
        builder.setPositiveButton(label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "getTargetRequestCode():" + getTargetRequestCode());

                Intent intent = new Intent();
                Fragment fragment = getTargetFragment();
                // With no target fragment the click only closes the dialog, and the picked time is
                // dropped.
                if (fragment == null) {
                    return;
                }
                intent.putExtra(Intent.EXTRA_TEXT,
                        String.format(Locale.JAPAN,"%02d:%02d:%02d",npH.getValue(), npM.getValue(), npS.getValue()));
                // Calling onActivityResult directly means the target receives the result
                // synchronously, inside this click handler.
                fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
        });

        /** アラートダイアログの否定ボタンを設定します */
        builder.setNegativeButton(cancel, null);

        builder.setView(v);

        return builder.create();
    }

    public interface OnTimerDialogListener {
        void OnTimerDialogClick(int value);
    }
}
