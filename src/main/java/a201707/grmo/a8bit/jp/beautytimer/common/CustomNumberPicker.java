/*
 * A NumberPicker with no added behavior; its single constructor takes attributes so layouts can
 * inflate it.
 */
package a201707.grmo.a8bit.jp.beautytimer.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The number picker of timer_dialog.
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
