/*
 * A RelativeLayout that sizes itself to a square as wide as the level background image and paints
 * that image in onDraw. The constructor decodes both level bitmaps and works out the centre and
 * ball offsets, using a 0.8 scale on screens exactly 480 pixels wide. onMeasure and onDraw both
 * use the scaled background width for width and height.
 */
package com.renravex.compass.ISac.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renravex.compass.ISac.Utils.AppUtils;
import com.renravex.compass.R;

public class CustomRelative extends RelativeLayout {

    private float center = 0;
    private Bitmap bgBitmap, ballBitmap;
    private Paint paint = new Paint();

    private float scale = 1;
    /**
     * 当前view层次中的第一个子view
     */
    private ImageView childView;
    private double pitch = -90, roll = -90;


    private PointF centerPoint = new PointF();
    private float halfSize;
    private PointF ballPoint = new PointF();

    private Context context;

    public CustomRelative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        loadBitmaps(context);
    }


    public CustomRelative(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadBitmaps(Context context) {
        // Only a width of exactly 480 pixels gives the 0.8 scale; any other width keeps 1.
        if(AppUtils.getScreenWidth(context)==480){
            scale = 0.8f;
        }
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_level_bg_img);
        ballBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_level_img);
        // center is half the scaled background width: a 400 px bitmap at scale 0.8 gives 160, and
        // with a 40 px ball halfSize is 16, so both points start at (144, 144).
        center = bgBitmap.getWidth() * scale / 2;
        halfSize = ballBitmap.getWidth() * scale / 2;
        centerPoint.set(center - halfSize, center - halfSize);
        ballPoint.set(center - halfSize, center - halfSize);

        Log.e("getScreenWidth", AppUtils.getScreenWidth(context) + "");

        childView = (ImageView) getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the parent measured with a square of the scaled width; the bitmap
        // height is never read.
        setMeasuredDimension((int) (bgBitmap.getWidth() * scale), (int) (bgBitmap.getWidth() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画背景
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = bgBitmap.getWidth() * scale;
        rectF.bottom = bgBitmap.getWidth() * scale;

        // A null source rectangle scales the whole bitmap into rectF, so a non-square image is
        // stretched to the square.
        canvas.drawBitmap(bgBitmap, null, rectF, paint);


    }
}
