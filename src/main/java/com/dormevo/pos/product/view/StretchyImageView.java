/*
 * An ImageView that keeps the drawable's aspect ratio when the parent fixes exactly one dimension.
 * onMeasure lets the base class measure first, then recomputes the free side from the fixed side
 * minus its padding.
 */
package com.dormevo.pos.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StretchyImageView extends ImageView {

    public StretchyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(getDrawable() == null) {
            return; //  nothing to do
        }
        int widthMode  = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int iw = getDrawable().getIntrinsicWidth();
        int ih = getDrawable().getIntrinsicHeight();
        // Drawables with no intrinsic size report -1, so sizes below 1 are clamped to 1, which
        // avoids a division by zero below.
        iw = iw>0 ? iw:1; ih = ih>0 ? ih:1;
        float ri = (float)iw / (float)ih ;

        boolean wExact = widthMode == MeasureSpec.EXACTLY;
        boolean hExact = heightMode == MeasureSpec.EXACTLY;

        // The width is scaled only when the width is not EXACTLY and the height is EXACTLY; the
        // height is scaled in the reverse case.
        boolean scaleW = !wExact && hExact;
        boolean scaleH = !hExact && wExact;

        final int pL = getPaddingLeft();
        final int pR = getPaddingRight();
        final int pT = getPaddingTop();
        final int pB = getPaddingBottom();

        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        if(scaleW && !scaleH) {  //  w is free, scale accordingly
            int ww = (int)( (h-pT-pB) * ri) + pL + pR;
            setMeasuredDimension(ww, h);
        } else if(scaleH && !scaleW) { //  same here
            // Example: a 200x100 drawable gives ri 2. With a width of 300 and 10px of padding on
            // each side, the content height is 280 / 2 = 140, plus the top and bottom padding.
            int hh = (int)( (w-pL-pR) / ri ) + pT + pB;
            setMeasuredDimension(w, hh);
        }
        // if both are free or both are fixed, the measured size is kept
    }
}
