package a201707.grmo.a8bit.jp.beautytimer.common;

import a201707.grmo.a8bit.jp.beautytimer.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Confirm dialog. The positive button only runs its listener, which closes the dialog itself when
 * it wants to; the cancel button closes it.
 */
public class CustomDialogFragment extends DialogFragment {
    private String title;
    private String message;
    private String positiveBtnText;
    private View.OnClickListener positiveClickListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveBtnText(String positiveBtnText) {
        this.positiveBtnText = positiveBtnText;
    }

    public void setOnPositiveClickListener(View.OnClickListener listener) {
        this.positiveClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnText, null)
                .setNegativeButton(R.string.buttonCancel, null)
                .create();
        // Set after show, so a tap does not close the dialog by itself.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(positiveClickListener);
            }
        });
        return dialog;
    }
}
