package app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import fun.evvevel.memes.R;

/**
 * Holds the maximum width and height read from the BoundedView styleable attributes.
 */
public class BoundedViewAttributes {

    public int maxWidth = Integer.MAX_VALUE;
    public int maxHeight = Integer.MAX_VALUE;

    public BoundedViewAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);
            // An absent attribute falls back to Integer.MAX_VALUE, the same as null attrs.
            maxWidth = attributes.getDimensionPixelSize(R.styleable.BoundedView_bounded_maxWidth, Integer.MAX_VALUE);
            maxHeight = attributes.getDimensionPixelSize(R.styleable.BoundedView_bounded_maxHeight, Integer.MAX_VALUE);
            attributes.recycle();
        }
    }
}
