package com.prirofen.ticketsbait.progressviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.prirofen.ticketsbait.R;
import com.prirofen.ticketsbait.progressviews.utils.OnProgressViewListener;

/**
 * Gauge drawn as an open arc of 270 degrees: a bar in bar_color and, over it, the part reached by
 * the progress (0 to 100) in progress_color or a gradient. The percentage is drawn in the middle
 * only when text_size is given. Attributes come from the CircleProgressBar styleable.
 */
public class ArcProgressBar extends View {

    private static final float INICIO = 135f;
    private static final float BARRIDO = 270f;

    private final Paint pintaBarra = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pintaProgreso = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pintaTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    private float progreso;
    private boolean degradado;
    private int[] coloresDegradado;
    private OnProgressViewListener listener;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float densidad = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        pintaBarra.setColor(a.getColor(R.styleable.CircleProgressBar_bar_color, Color.LTGRAY));
        pintaBarra.setStrokeWidth(a.getDimension(R.styleable.CircleProgressBar_bar_width, 8 * densidad));
        progreso = limitar(a.getFloat(R.styleable.CircleProgressBar_progress, 0f));
        pintaProgreso.setColor(a.getColor(R.styleable.CircleProgressBar_progress_color, Color.BLUE));
        pintaProgreso.setStrokeWidth(a.getDimension(R.styleable.CircleProgressBar_progress_width, 8 * densidad));
        pintaTexto.setColor(a.getColor(R.styleable.CircleProgressBar_text_color, Color.BLACK));
        pintaTexto.setTextSize(a.getDimension(R.styleable.CircleProgressBar_text_size, 0f));
        a.recycle();
        pintaBarra.setStyle(Paint.Style.STROKE);
        pintaBarra.setStrokeCap(Paint.Cap.ROUND);
        pintaProgreso.setStyle(Paint.Style.STROKE);
        pintaProgreso.setStrokeCap(Paint.Cap.ROUND);
        pintaTexto.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressViewListener(OnProgressViewListener listener) {
        this.listener = listener;
    }

    /**
     * With activo true the progress arc is painted with the colors, from left to right; at least
     * two colors are needed. With false it goes back to progress_color.
     */
    public void setLinearGradientProgress(boolean activo, int[] colores) {
        degradado = activo;
        coloresDegradado = colores;
        aplicarDegradado();
        invalidate();
    }

    /**
     * Values outside 0 to 100 are clamped. The listener hears every change, and onFinish once 100
     * is reached.
     */
    public void setProgress(float progreso) {
        this.progreso = limitar(progreso);
        invalidate();
        if (listener != null) {
            listener.onProgressUpdate(this.progreso);
            if (this.progreso >= 100f) {
                listener.onFinish();
            }
        }
    }

    public void resetProgressBar() {
        setProgress(0f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float borde = Math.max(pintaBarra.getStrokeWidth(), pintaProgreso.getStrokeWidth()) / 2f;
        float lado = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float izquierda = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - lado) / 2f;
        float arriba = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - lado) / 2f;
        area.set(izquierda + borde, arriba + borde, izquierda + lado - borde, arriba + lado - borde);
        aplicarDegradado();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(area, INICIO, BARRIDO, false, pintaBarra);
        if (progreso > 0f) {
            canvas.drawArc(area, INICIO, BARRIDO * progreso / 100f, false, pintaProgreso);
        }
        if (pintaTexto.getTextSize() > 0f) {
            float y = area.centerY() - (pintaTexto.descent() + pintaTexto.ascent()) / 2f;
            canvas.drawText((int) progreso + "%", area.centerX(), y, pintaTexto);
        }
    }

    private void aplicarDegradado() {
        if (degradado && coloresDegradado != null && coloresDegradado.length > 1 && area.width() > 0f) {
            pintaProgreso.setShader(new LinearGradient(area.left, 0f, area.right, 0f, coloresDegradado, null,
                    Shader.TileMode.CLAMP));
        } else {
            pintaProgreso.setShader(null);
        }
    }

    private static float limitar(float valor) {
        return Math.max(0f, Math.min(100f, valor));
    }
}
