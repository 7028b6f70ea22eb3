// Small replacement for SimpleRatingBar's ScaleRatingBar (not served by any registry here): a plain RatingBar.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ScaleRatingBar extends RatingBar {
    public ScaleRatingBar(Context c) { super(c); }

    public ScaleRatingBar(Context c, AttributeSet a) { super(c, a); }
}
