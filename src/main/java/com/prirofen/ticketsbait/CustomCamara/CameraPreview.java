package com.prirofen.ticketsbait.CustomCamara;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Vista previa de la camara (API android.hardware.Camera) para CamaraCustomizada y PreviewScanCus.
 * The activity opens, configures and releases the camera; this view only gives it a surface to
 * draw on and restarts the preview on that surface. It never releases the camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    /**
     * Borrowed from the activity. This view never opens or releases it.
     */
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    /**
     * La superficie ya existe: la camara dibuja en ella y la vista previa arranca.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The preview display must be set before startPreview, or the camera has nowhere to
            // draw.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d("MensajeCamara", "Error en la vista previa: " + e.getMessage());
        } catch (RuntimeException e) {
            // The activity may have released the camera already.
            Log.d("MensajeCamara", "Camara no disponible: " + e.getMessage());
        }
    }

    /**
     * Al cambiar la superficie se detiene la vista previa y se vuelve a iniciar sobre ella, con
     * la misma rotacion de 90 grados que usa la actividad en vertical.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // With no surface yet there is nothing to restart. surfaceCreated starts the preview when
        // the surface appears.
        if (mHolder.getSurface() == null) {
            return;
        }
        try {
            // Stopped before it is pointed at the changed surface. An exception here only means no
            // preview was running.
            mCamera.stopPreview();
        } catch (Exception e) {
            // No habia vista previa activa
        }
        try {
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.d("MensajeCamara", "Error al reiniciar la vista previa: " + e.getMessage());
        }
    }

    /**
     * The activity releases the camera (releaseCamera) before removing this view, so nothing is
     * done with the camera here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
