package com.prirofen.ticketsbait;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Vista previa de la camara para el escaner en ciclo (EscannerCiclo). It holds a SurfaceView that
 * fills it. Once both the surface and a camera are there, the camera draws on the surface, sends
 * its frames to the PreviewCallback and starts the first autofocus; the AutoFocusCallback keeps
 * the focus loop going from then on. The activity opens and releases the camera.
 */
public class PreviewCamara extends FrameLayout implements SurfaceHolder.Callback {

    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Camera.PreviewCallback mPreviewCallback;
    private Camera.AutoFocusCallback mAutoFocusCallback;
    /**
     * Records whether the holder's surface exists. setCamera uses it to decide whether the preview
     * can start at once.
     */
    private boolean superficieLista = false;

    public PreviewCamara(Context context, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        mPreviewCallback = previewCallback;
        mAutoFocusCallback = autoFocusCallback;

        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
    }

    /**
     * Asigna la camara; null la quita. With a camera and a ready surface the preview starts at
     * once, otherwise it starts when the surface is created.
     */
    public void setCamera(Camera camera) {
        mCamera = camera;
        if (mCamera != null && superficieLista) {
            iniciarVistaPrevia();
        }
    }

    /**
     * Muestra la superficie; la vista previa arranca cuando la superficie se crea.
     */
    public void showSurfaceView() {
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Oculta la superficie, lo que la destruye.
     */
    public void hideSurfaceView() {
        mSurfaceView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        superficieLista = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview starts here rather than in surfaceCreated, so it is set up again on every
        // size change.
        superficieLista = true;
        if (mCamera != null) {
            iniciarVistaPrevia();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        superficieLista = false;
        // The activity stops and releases the camera; the callbacks are only taken off here.
        if (mCamera != null) {
            try {
                // The frame callback is removed before stopping, so no frame reaches it once the
                // surface is gone.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (Exception e) {
                Log.d("MensajeCiclo", e.toString());
            }
        }
    }

    /**
     * Reinicia la vista previa sobre la superficie, en vertical, con las devoluciones de llamada
     * de cuadro y de enfoque.
     */
    private void iniciarVistaPrevia() {
        try {
            // Stopping first allows setPreviewDisplay to be called again when the surface changes
            // during a running preview.
            mCamera.stopPreview();
        } catch (Exception e) {
            // No habia vista previa activa
        }
        try {
            // Rotates the preview by 90 degrees so it displays upright on a portrait screen.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
            // Only the first focus is requested here. Later ones depend on the AutoFocusCallback.
            mCamera.autoFocus(mAutoFocusCallback);
        } catch (IOException e) {
            Log.d("MensajeCiclo", "Error en la vista previa: " + e.getMessage());
        } catch (RuntimeException e) {
            // autoFocus fails on cameras without autofocus; the preview itself keeps running.
            Log.d("MensajeCiclo", e.toString());
        }
    }
}
