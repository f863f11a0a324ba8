package com.renravex.compass.ISac.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.renravex.compass.R;

// Text view that applies a font loaded from the assets folder
public class ISCustomerTypefaceTextView extends AppCompatTextView {
    String fontPath = null;
    Context context;

    /**
     * This constructor reads no attributes, so the default typeface stays until
     * setTypeface(String) is called.
     */
    public ISCustomerTypefaceTextView(Context context) {
        super(context, null);
        this.context = context;
    }

    public ISCustomerTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadFontFromAttributes(attrs);
    }

    private void loadFontFromAttributes(AttributeSet attrs) {
        // Only the fontPath attribute is read; if that attribute is absent, fontPath stays
        // null and no font is loaded.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomerTypefaceTextView);
        fontPath = typedArray.getString(R.styleable.CustomerTypefaceTextView_fontPath);
        // The array is recycled as soon as the string is copied out, so it must not be read after
        // this line.
        typedArray.recycle();
        if (!TextUtils.isEmpty(fontPath)) {
            Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), fontPath);
            setTypeface(typeface);
        }
    }

    public void setTypeface(String font) {
        // A null or empty name is ignored, which keeps both the current typeface and fontPath.
        if (TextUtils.isEmpty(font)) {
            return;
        }
        fontPath = font;
        Typeface type = Typeface.createFromAsset(this.context.getAssets(), font);
        setTypeface(type);
    }
}
