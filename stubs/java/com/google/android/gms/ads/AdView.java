// Stand-in for the ads SDK's banner view (no registry here serves that SDK, and ads are not
// rebuilt): a plain empty view that layouts can name. No ad is ever loaded or drawn, so the
// banner measures 0 x 0 and takes no room from the rest of the screen.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd(AdRequest request) {
    }
}
