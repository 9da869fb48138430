/*
 * Custom view that turns finger strokes into one smoothed Path and keeps it both on screen and in
 * an off-screen bitmap. A touch down moves the path to the point, and moves add quadratic curves
 * once the finger travels at least TOLERANCE pixels. onDraw repaints the bitmap white with the
 * whole path on each frame, and obtenerbitmap hands that bitmap out. clean reports whether nothing
 * has been drawn since creation or the last clear, and a burst of multi-pointer events clears
 * everything.
 */
package com.prirofen.ticketsbait;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class CanvasVista extends View {

    private Paint paint;
    private Canvas mcanvas;
    private Bitmap bitmap;
    private Path path;
    private float mX, mY;
    /**
     * Minimum movement in pixels on either axis before a point is added; smaller jitter is
     * dropped.
     */
    private static final float TOLERANCE = 5;

    private TextView textView;

    private int totalclick = 0;
    int click2 = 0;
    long duration = 0;
    final int MAX = 300; // max duration in ms for the multi-touch gesture that clears the canvas
    /**
     * True until a finger goes down, and true again after clearCanvas.
     */
    private boolean limpio=true;

    public CanvasVista(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Recreated on each size change, so earlier bitmap content is lost; before the first size
        // change obtenerbitmap returns null.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mcanvas = new Canvas();

        mcanvas.setBitmap(bitmap);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Wiping to white before redrawing means the bitmap always holds exactly the current path
        // on a white background.
        mcanvas.drawRGB(255, 255, 255);
        mcanvas.drawPath(path, paint);

        canvas.drawPath(path, paint);
    }

    private void startTouch(float x, float y) {
        path.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private void moveTouch(float x, float y) {

        float diffrentX = Math.abs(x - mX);
        float diffrentY = Math.abs(y - mY);

        if (diffrentX >= TOLERANCE || diffrentY >= TOLERANCE) {
            // The last point is the control point and the midpoint is the end: last (0,0) and new
            // (10,4) add a curve ending at (5,2).
            path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            // The last point moves only when the tolerance is passed, so small steps add up until
            // one crosses it.
            mX = x;
            mY = y;
        }
    }

    private void upTouch(int a) {


    }

    public void clearCanvas() {
        path.reset();
        invalidate();
        // The bitmap becomes transparent here, but the next onDraw paints it white again.
        bitmap.eraseColor(Color.TRANSPARENT);
        limpio=true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // a touch with more than one pointer clears the canvas
        if (event.getPointerCount() > 1) {

            // Starting from zero, click2 rises by one per multi-pointer event and totalclick adds
            // it, giving 1, 3, 6, 10, 15, 21, so the check below first passes on the sixth such
            // event.
            click2++;
            totalclick += click2;

            if (totalclick == click2) {
                // starttime is set on the first multi-pointer event after totalclick was reset, so
                // the measured duration covers the whole count.
                starttime = System.currentTimeMillis();

            }
            if (totalclick > 20) {
                // The canvas clears only if those events arrived within MAX ms of starttime; the
                // counters restart either way.
                duration += System.currentTimeMillis() - starttime;
                if (duration <= MAX) {
                    clearCanvas();
                    // A finger still moving goes on from where it is, not from the origin.
                    startTouch(x, y);
                    click2 = 0;
                }

                totalclick = 0;
                duration = 0;

            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                limpio=false;
                startTouch(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                moveTouch(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                upTouch(1);
                invalidate();
                break;

        }
        // Consuming every event keeps the following moves and ups coming to this view.
        return true;
    }
    public boolean clean(){
        return limpio;
    }

    long starttime = 0;

    public Bitmap obtenerbitmap() {
        // Returns the field itself, so later drawing changes the bitmap the caller holds.
        return this.bitmap;
    }
}
