package com.renravex.compass.res;

import com.renravex.compass.R;

/**
 * Styleable arrays that the views read, declared in res/values/attrs.xml.
 */
public class StyleableIds {
    /**
     * Index 0 is the font's asset path (attribute fontPath).
     */
    public static final int[] CustomerTypefaceTextView = R.styleable.CustomerTypefaceTextView;
}
