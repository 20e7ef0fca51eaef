/* Stand-in for Google Mobile Ads' banner AdView (an ad service, not rebuilt here): a blank "Ad" box. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    /** Completes at once with a blank ad; like the real banner, it needs a request. */
    public void loadAd(AdRequest request) {
        java.util.Objects.requireNonNull(request, "adRequest");
        setText("Ad");
    }
}
