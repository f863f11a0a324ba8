/*
 * A bubble-level view that draws a background dial and a ball bitmap placed according to two tilt
 * angles in radians. Callers pass angles to updateLevel, which ignores changes of 0.08 or less. It
 * converts the angles to a ball position with ballPosition and, when isOutsideCircle reports the
 * point outside, pulls it back onto the inner circle with clampToRadius, then asks for a redraw
 * through postInvalidate. onDraw paints the background only on its first call and the ball at
 * ballPoint on every call. All positions are ball top-left corners, so centerPoint is where the
 * ball sits when level.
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
import android.view.View;

import com.renravex.compass.ISac.Utils.AppUtils;
import com.renravex.compass.R;

public class LevelView extends View {
    /**
     * Half the scaled background width, in pixels; this is the dial radius.
     */
    private float radius = 0;
    public Bitmap bgBitmap;
    private Bitmap ballBitmap;
    private Paint paint = new Paint();

    public float scale = 1;
    /**
     * Half the scaled ball width, used to turn a ball-centre position into its top-left corner.
     */
    private float ballHalfSize;
    private PointF centerPoint = new PointF();//即里层那个圆的圆心位置
    private PointF ballPoint = new PointF();//小球的位置

    /**
     * 上次的角度，变化不超过阈值时不重新计算
     */
    private double lastAngleX = 0, lastAngleY = 0;
    /**
     * 画一次背景就够了
     */
    private boolean bgDrawn = false;
    private Context context;

    public LevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // Only a screen exactly 480 pixels wide uses the 0.8 scale.
        if(AppUtils.getScreenWidth(context)==480){
            scale = 0.8f;
        }
        bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_level_bg_img);
        ballBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_level_img);
        radius = bgBitmap.getWidth() * scale / 2;
        ballHalfSize = ballBitmap.getWidth() * scale / 2;
        // Offsetting by the ball's half size puts the ball's middle on the dial centre; ballPoint
        // starts in that level position.
        centerPoint.set(radius - ballHalfSize, radius - ballHalfSize);
        ballPoint.set(radius - ballHalfSize, radius - ballHalfSize);
        Log.e("getScreenWidth", AppUtils.getScreenWidth(context) + "");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured as a square of the scaled background width, whatever the parent offers.
        setMeasuredDimension((int) (bgBitmap.getWidth() * scale), (int) (bgBitmap.getWidth() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画背景
        if (!bgDrawn) {
            RectF rectF = new RectF();
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = bgBitmap.getWidth() * scale;
            rectF.bottom = bgBitmap.getWidth() * scale;
            canvas.drawBitmap(bgBitmap, null, rectF, paint);
            bgDrawn = true;
        }
        //画小球
        drawBall(canvas);
    }

    /**
     * 判断小球的位置是否在中心
     */
    private boolean isAtCenter(PointF ball) {
        if (ball == null) {
            return false;
        }
        // Within 3 px on both axes counts as centred, so the tolerance is a square, not a circle.
        return Math.abs(ball.x - centerPoint.x) < 3 && Math.abs(ball.y - centerPoint.y) < 3;
    }

    private void drawBall(Canvas canvas) {

        if (ballPoint != null) {
            canvas.save();
            Log.e("气泡","花完了");
            // Translating to ballPoint and drawing at the origin puts the ball's top-left there;
            // save and restore keep the translation from affecting later drawing.
            canvas.translate(ballPoint.x, ballPoint.y);
            canvas.drawBitmap(ballBitmap, 0, 0, paint);
            canvas.restore();
        }

    }

    /**
     * 计算出小球的位置
     *
     * @param pitch 俯仰角
     * @param roll  翻滚角
     */
    private PointF ballPosition(double pitch, double roll, double R) {
        // 传感器x、y轴转化成onDraw的Canvas的x、y轴
        double x = -R * Math.sin(pitch);
        // x follows the sine of pitch and reaches R at 90 degrees, while y is linear in roll, R
        // per pi/2 radians; with R = 160 and roll = 0.5, y = -0.5 * 101.86 ≈ -50.9.
        double y = -roll * (R / Math.toRadians(90));
        // Canvas坐标系转化成圆心的坐标系
        x = centerPoint.x - x;
        // Subtracting flips both signs, so positive pitch moves the ball right by R sin(pitch) and
        // positive roll moves it down; the example above ends 50.9 px below centerPoint.y.
        y = centerPoint.y - y;
        return new PointF((float) x, (float) y);
    }

    public void updateLevel(double angleY, double angleX) {
        // The update runs when either angle has moved more than 0.08 since the last update; both
        // stored angles are then replaced together.
        if (Math.abs(lastAngleX - angleX) > 0.08 || Math.abs(lastAngleY - angleY) > 0.08) {
            this.lastAngleX = angleX;
            this.lastAngleY = angleY;
            // How far the ball's top-left may move from centerPoint and keep the ball inside the
            // dial, for example 160 - 16 = 144.
            final float innerRadius = radius - ballHalfSize;
            // angleY is used as pitch and angleX as roll; the full radius is passed, so the raw
            // point can go past innerRadius and is clamped next.
            ballPoint = ballPosition(angleY, angleX, radius);
            if (isOutsideCircle(ballPoint, innerRadius)) {
                // clampToRadius changes ballPoint in place.
                clampToRadius(ballPoint, innerRadius);
            }

            if (isAtCenter(ballPoint)) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(VISIBLE);
            }
            // postInvalidate, unlike invalidate, may be called from a thread other than the UI
            // thread.
            postInvalidate();
        }
    }

    /**
     * 判断圆点是否出界
     */
    private boolean isOutsideCircle(PointF p, float r) {
        // Compares the squared distance from centerPoint with r squared, which needs no square
        // root; a point exactly on the circle counts as inside.
        return (p.x - centerPoint.x) * (p.x - centerPoint.x) + (centerPoint.y - p.y) * (centerPoint.y - p.y) - r * r > 0;
    }

    /**
     * 将点映射到圆上
     *
     * @param p 圆点
     * @param r 圆半径
     */
    private PointF clampToRadius(PointF p, double r) {
        // Keeps the direction of the point from centerPoint and sets its distance to r, so an
        // offset of (300, 0) with r = 144 becomes (144, 0).
        double tan2 = Math.atan2(p.y - centerPoint.y, p.x - centerPoint.x);
        if (tan2 < 0) {// 映射Activity坐标系，使得0～2pi，顺时针增大
            // Adding 2π leaves cos and sin unchanged, so the clamped point is the same either way.
            tan2 += Math.PI * 2;
        }
        float x = (float) (centerPoint.x + Math.cos(tan2) * r);
        float y = (float) (centerPoint.y + r * Math.sin(tan2));
        p.set(x, y);
        return p;
    }

}
