package app;

import fun.evvevel.memes.R;

/**
 * Styleable attribute sets. BoundedView: index 0 is the max height, 1 the max width.
 */
public final class Styleable {
    public static final int[] BoundedView = R.styleable.BoundedView;
}
