package app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.Styleable;

/**
 * Holds the maximum width and height read from the BoundedView styleable attributes.
 */
public class BoundedViewAttributes {

    public int maxWidth = Integer.MAX_VALUE;
    public int maxHeight = Integer.MAX_VALUE;

    public BoundedViewAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, Styleable.BoundedView);
            // Index 1 feeds maxWidth and index 0 feeds maxHeight. An absent attribute falls back
            // to Integer.MAX_VALUE, the same as null attrs.
            maxWidth = attributes.getDimensionPixelSize(1, Integer.MAX_VALUE);
            maxHeight = attributes.getDimensionPixelSize(0, Integer.MAX_VALUE);
            attributes.recycle();
        }
    }
}
