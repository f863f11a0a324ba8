/*
 * Square ImageView that draws its drawable rotated about the view centre by the bearing angle,
 * which starts at 0.
 */
package com.renravex.compass.ISac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ISCompassView extends ImageView {

    private float bearing;
    Context context;

    private Drawable drawable = null;

    public ISCompassView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ISCompassView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        bearing = 0f;
        this.drawable = null;
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // Both sides take the smaller size, so 1080 by 720 measures as 720 by 720.
            if (mWidth <= mHeight) {
                mHeight = mWidth;
            } else if (mHeight < mWidth) {
                mWidth = mHeight;
            }
            setMeasuredDimension(mWidth, mWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable and its bounds are captured on the first draw only, so the image stays
        // scaled to the view size at that moment.
        if (drawable == null) {
            drawable = this.getDrawable();
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }
        // save and restore keep the rotation from affecting anything drawn later on the same
        // canvas.
        canvas.save();
        canvas.rotate(this.bearing, this.getWidth() / 2, this.getHeight() / 2);
        drawable.draw(canvas);
        canvas.restore();
    }

}
