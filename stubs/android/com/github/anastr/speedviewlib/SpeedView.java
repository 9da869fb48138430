// Stand-in for SpeedView of com.github.anastr:speedviewlib (not served by Maven Central): a small
// gauge view with only the members the app calls.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 270 degree gauge whose arc is split in three sections: low, medium and high. The low section
 * ends at lowSpeedPercent and the medium one at mediumSpeedPercent (87), as in the library, and
 * the needle rests at the minimum speed.
 */
public class SpeedView extends View {

    private int lowSpeedPercent = 60;
    private int mediumSpeedPercent = 87;
    private int lowSpeedColor = 0xff00ff00;
    private int mediumSpeedColor = 0xffffff00;
    private int highSpeedColor = 0xffff0000;

    private static final float START_DEGREE = 135f;
    private static final float SWEEP_DEGREE = 270f;

    private final Paint arcoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint agujaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arco = new RectF();

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcoPaint.setStyle(Paint.Style.STROKE);
        agujaPaint.setColor(Color.DKGRAY);
        agujaPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLowSpeedColor(int lowSpeedColor) {
        this.lowSpeedColor = lowSpeedColor;
        invalidate();
    }

    /**
     * Where the low section ends, in percent of the arc. As in the library it must lie in
     * [0, 100] and not pass the medium section's end; otherwise it throws and nothing changes.
     */
    public void setLowSpeedPercent(int lowSpeedPercent) {
        if (lowSpeedPercent < 0 || lowSpeedPercent > 100) {
            throw new IllegalArgumentException("lowSpeedPercent must be between [0, 100]");
        }
        if (lowSpeedPercent > mediumSpeedPercent) {
            throw new IllegalArgumentException("lowSpeedPercent must be smaller than mediumSpeedPercent");
        }
        this.lowSpeedPercent = lowSpeedPercent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ancho = getWidth() - getPaddingLeft() - getPaddingRight();
        float alto = getHeight() - getPaddingTop() - getPaddingBottom();
        float lado = Math.min(ancho, alto);
        if (lado <= 0) {
            return;
        }
        float grosor = lado / 10f;
        float cx = getPaddingLeft() + ancho / 2f;
        float cy = getPaddingTop() + alto / 2f;
        float radio = (lado - grosor) / 2f;
        arco.set(cx - radio, cy - radio, cx + radio, cy + radio);
        arcoPaint.setStrokeWidth(grosor);

        float bajo = SWEEP_DEGREE * lowSpeedPercent / 100f;
        float medio = SWEEP_DEGREE * mediumSpeedPercent / 100f;
        arcoPaint.setColor(lowSpeedColor);
        canvas.drawArc(arco, START_DEGREE, bajo, false, arcoPaint);
        arcoPaint.setColor(mediumSpeedColor);
        canvas.drawArc(arco, START_DEGREE + bajo, medio - bajo, false, arcoPaint);
        arcoPaint.setColor(highSpeedColor);
        canvas.drawArc(arco, START_DEGREE + medio, SWEEP_DEGREE - medio, false, arcoPaint);

        // Aguja en la velocidad minima
        double angulo = Math.toRadians(START_DEGREE);
        // The needle never leaves the arc's start: this stub keeps no speed, whereas the library's
        // needle follows the speed set on it.
        float largo = radio - grosor;
        agujaPaint.setStrokeWidth(grosor / 3f);
        canvas.drawLine(cx, cy, cx + (float) (largo * Math.cos(angulo)), cy + (float) (largo * Math.sin(angulo)), agujaPaint);
        canvas.drawCircle(cx, cy, grosor / 2f, agujaPaint);
    }
}
