// Stand-in for Google Mobile Ads' banner AdView, which no registry here serves: an empty view group that shows no ads
// and, with no child, takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
