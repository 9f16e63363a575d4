// Stand-in for the Facebook Audience Network SDK (not served here): only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * The AdChoices icon: a small square of its own size, whatever room it is offered.
 */
public class AdChoicesView extends View {
    /**
     * Ignores nativeAd and expandable, which the SDK uses.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }
}
