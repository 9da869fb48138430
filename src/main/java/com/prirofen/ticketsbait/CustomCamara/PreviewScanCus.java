/*
 * Captures a photo from a live camera preview, reads printed text from a band of it with Tesseract
 * OCR, and returns four labelled values to the calling activity. The scan button autofocuses and
 * takes a JPEG. identificarTexto saves the JPEG, rotates it by the accelerometer-tracked
 * orientation, crops it to the band that DrawFocusRect outlines on a transparent overlay, and runs
 * OCR on a single-thread executor. The parsed values go back to the main thread through mExecutor,
 * which then shows an editable confirmation dialog. The camera and sensor listener are opened in
 * onPostResume and released in onPause. The flags safeToTakePicture and fotoProceso, shared by the
 * button, touch and result code, stop overlapping captures.
 */
package com.prirofen.ticketsbait.CustomCamara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.prirofen.ticketsbait.R;
import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class PreviewScanCus extends Activity implements SensorEventListener, SurfaceHolder.Callback {

    /**
     * Tesseract engine, or null when init failed; identificarTexto checks for null before running
     * OCR.
     */
    private TessBaseAPI tessBaseAPI;
    /**
     * Main-thread executor that receives each scan result from the background thread; cancelarHilo
     * sets it to null.
     */
    private Executor mExecutor;
    private ImageView flashImagen, camaraImagen;
    private RelativeLayout rotatingImage;
    private Camera mCamera;
    private CameraPreview mPreview;
    private SensorManager sensorManager = null;
    /**
     * degrees is the angle the buttons were last rotated to, and the start angle of the next
     * animation; it is -1 before the first sensor event. orientation holds an ExifInterface
     * constant chosen from the accelerometer, and 0 until the first reading.
     */
    private int degrees = -1, orientation;
    /**
     * safeToTakePicture is set only once a preview is running, and cleared as soon as a picture is
     * requested. fotoProceso is true from the capture until the scan result is handled, and blocks
     * touch zoom and focus meanwhile.
     */
    private boolean safeToTakePicture = false, flashMode = false,fotoProceso = false;
    private Camera.Parameters parameters;
    /**
     * dir is the internal JPEG path shared by the capture and the crop. progressoScan is written
     * by the OCR progress callback on the worker thread and read by the UI refresh runnable.
     */
    private String dir,tipoImagen,idIndicador,idLista, rutaFoto, guardaFoto,progressoScan = "0";
    private Canvas canvas;
    private Paint paint;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    /**
     * contIntentos is incremented once per finished scan, whether it succeeded or failed; after
     * three scans the manual-entry path opens.
     */
    private int numeroFoto, cameraId,idFoto,contIntentos = 0;
    private SharedPreferences shared;
    /**
     * Finger distance from the previous pinch event, used by handleZoom to decide the zoom
     * direction.
     */
    private float mDist = 0;
    private ExifInterface exif;
    private ScheduledExecutorService backgroundExecutor;
    private Handler handler;
    private Runnable actualizarTextoRunnable;

    /**
     * The third takePicture callback receives the JPEG bytes, so identificarTexto always gets
     * encoded JPEG data.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            identificarTexto(data);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_scan_cus);

        mExecutor = ContextCompat.getMainExecutor(this);
        File file = new File(String.valueOf(getFilesDir()));
        String absolutePath = file.getAbsolutePath();
        // Called during recognition; it stores the percent as a string for the progress dialog to
        // show.
        TessBaseAPI.ProgressNotifier progressNotifier = progress -> {
            progressoScan = String.valueOf(progress.getPercent());
        };
        tessBaseAPI = new TessBaseAPI(progressNotifier);
        boolean isInitialized = false;
        try {
            // The data path is the app files directory, and the language string combines two
            // trained models joined by '+'.
            isInitialized = tessBaseAPI.init(absolutePath, "eng+spa_old", 2);
        } catch (IllegalArgumentException e) {
            // init throws when the tessdata folder or a language file is missing; that is a
            // failed init too.
        }
        if (!isInitialized) {
            // If init fails, the engine is recycled and dropped; identificarTexto then reads no
            // text, so the scan counts as failed and the values can be typed in by hand.
            tessBaseAPI.recycle();
            tessBaseAPI = null;
        }

        // The capture and the cropped band both overwrite this one file, so each scan replaces the
        // previous image.
        dir = getFilesDir() + "/fotoCpr.jpg";

        surfaceView = findViewById(R.id.overlay);
        // The overlay sits above the camera preview and is cleared to transparent, so only the
        // stroked rectangle covers the picture.
        surfaceView.setZOrderOnTop(true);
        holder = surfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);

        rotatingImage = findViewById(R.id.btnScan);
        flashImagen = findViewById(R.id.flash);
        camaraImagen = findViewById(R.id.side);

        // getExtras must be non-null, because these calls do not guard against a missing bundle.
        Bundle extras = getIntent().getExtras();
        numeroFoto = extras.getInt("numero");
        idLista = extras.getString("idLista");
        idFoto = extras.getInt("fotoid");
        idIndicador = extras.getString("idIndicador");

        tipoImagen = extras.getString("tipoImagen");

        shared = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        rutaFoto = Environment.getExternalStorageDirectory().getAbsolutePath() + "/doc.jpg";
        // Takes the seventh character of the stored DT string, so that value must have at least
        // seven characters or charAt throws.
        guardaFoto = Character.toString(shared.getString("DT", "").charAt(6));

        Log.d("MensajeFotoMultipleC", "Datos: " + idIndicador + " --------- " + tipoImagen);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // The flash button starts hidden.
        flashImagen.setVisibility(View.GONE);

        // Camera index 0 is opened first; the switch button toggles between 0 and 1.
        cameraId = 0;

        // The switch button only appears when the device reports more than one camera.
        if (!numeroCamaras())
            camaraImagen.setVisibility(View.GONE);

        // The picture is taken inside the autofocus callback, so the shot follows a focus attempt.
        // If autoFocus itself throws, the catch below tries to take the picture directly.
        rotatingImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // get an image from the camera
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {

                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {

                            // Clearing safeToTakePicture right after takePicture blocks a second
                            // shot before the scan ends. The failed-scan path and the dialog's
                            // cancel button set it again.
                            if (safeToTakePicture) {

                                try {
                                    camera.takePicture(null, null, mPicture);
                                    safeToTakePicture = false;
                                    fotoProceso = true;

                                } catch (Exception e2) {
                                    Log.d("MensajeCamara", e2.getMessage());
                                    fotoProceso = false;
                                }
                            } else {

                                Log.d("MensajeCamara", "No es seguro");
                                fotoProceso = false;
                            }
                        }
                    });

                } catch (Exception e) {

                    // Fallback used when autoFocus threw; it applies the same gate as the
                    // callback.
                    try {
                        if (safeToTakePicture) {

                            try {
                                mCamera.takePicture(null, null, mPicture);
                                safeToTakePicture = false;
                                fotoProceso = true;


                            } catch (Exception e2) {
                                Log.d("MensajeCamara", e2.getMessage());
                                fotoProceso = false;
                            }
                        } else {

                            Log.d("MensajeCamara", "No es seguro");
                            fotoProceso = false;

                        }

                    } catch (Exception e3) {
                        // Any exception that escapes the fallback ends up here, and the user sees
                        // a permission toast.
                        fotoProceso = false;
                        Toast.makeText(getApplicationContext(), "No tiene permisos para tomar la foto", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        camaraImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the index between 0 and 1; this is reached only when two or more cameras
                // exist.
                if (cameraId == 0) {

                    cameraId = 1;
                } else {

                    cameraId = 0;
                }

                // The new camera starts with its flash off.
                flashMode = false;
                flashImagen.setImageResource(R.drawable.flash_trans);
                // Releasing first frees the old camera and removes its preview view, so
                // createCamera can open the new index and add a fresh preview.
                releaseCamera();
                createCamera();
            }
        });

        flashImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles torch mode on the parameters object read by the last createCamera, then
                // applies the whole object to the camera.
                if (!flashMode) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    flashImagen.setImageResource(R.drawable.flash);
                    flashMode = true;
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashImagen.setImageResource(R.drawable.flash_trans);
                    flashMode = false;
                }

                mCamera.setParameters(parameters);
            }
        });

    }

    /**
     * The flash button is shown only if four things hold: the device has a flash, the current
     * flash mode is non-null, supported flash modes are listed, and more than one focus mode is
     * supported.
     */
    private void showFlashButton(Camera.Parameters params) {
        boolean showFlash = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH) && params.getFlashMode() != null
                && params.getSupportedFlashModes() != null
                && params.getSupportedFocusModes().size() > 1;

        Log.d("MensajeFlash", "Flash " + showFlash);
        flashImagen.setVisibility(showFlash ? View.VISIBLE
                : View.GONE);
    }

    private boolean numeroCamaras() {
        if (Camera.getNumberOfCameras() > 1) {
            //Existen las dos camaras
            return true;
        } else {
            //Solo existe la camara principal
            return false;
        }
    }

    /**
     * Opens the camera at cameraId, picks preview and picture sizes, and starts the preview. The
     * preview view is inserted at index 0 so the layout's other children stay on top. If
     * setParameters or startPreview throws, up to two more attempts change only the preview size.
     * If the open fails, a toast is shown and the activity finishes.
     */
    private void createCamera() {

        mCamera = getCameraInstance(cameraId);

        if (mCamera != null) {

            parameters = mCamera.getParameters();
            List<Camera.Size>
                    pictureSizes = parameters.getSupportedPictureSizes();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

            boolean exitList1930 = false;
            boolean exitList2050 = false;
            int tamañoSelecWidth = 0;
            int tamañoSelecHeight = 0;
            String cadenaTamaño = "";

            // Holds each supported preview size with width of at most 1280, as a "width,height"
            // string, in the camera's listed order.
            ArrayList<String> cadenasWH2 = new ArrayList<>();

            Log.d("MensajeCamara", "Tamaño lista " + pictureSizes.size());

            for (Camera.Size sizeSel2: sizes) {
                cadenaTamaño = cadenaTamaño + sizeSel2.width+"   "+sizeSel2.height+"\n";

                Log.d("MensajeFotoTamañoSelecc", sizeSel2.height+"   "+sizeSel2.width);

                if (sizeSel2.width <= 1280) {

                    String  nombre = sizeSel2.width+","+sizeSel2.height;
                    cadenasWH2.add(nombre);

                }
            }

            // The first entry that fits any of three width/height bands wins. For example,
            // 1280x720 fits the first band, 960x720 the second and 720x480 the third. An entry
            // whose width is in a band but whose height is not is skipped, and the loop moves on.
            for (String nombre: cadenasWH2) {
                String[] elementos = nombre.split(",");

                if (Integer.parseInt(elementos[0]) <= 1290 && Integer.parseInt(elementos[0]) > 1200) {
                    if (Integer.parseInt(elementos[1]) <= 720 && Integer.parseInt(elementos[1]) >  700) {
                        tamañoSelecHeight = Integer.parseInt(elementos[1]);
                        tamañoSelecWidth = Integer.parseInt(elementos[0]);

                        break;
                    }
                } else if (Integer.parseInt(elementos[0]) <= 961 && Integer.parseInt(elementos[0]) > 900) {
                    if (Integer.parseInt(elementos[1]) <= 721 && Integer.parseInt(elementos[1]) >  700) {
                        tamañoSelecHeight = Integer.parseInt(elementos[1]);
                        tamañoSelecWidth = Integer.parseInt(elementos[0]);

                        break;
                    }
                } else if (Integer.parseInt(elementos[0]) <= 721 && Integer.parseInt(elementos[0]) > 700) {
                    if (Integer.parseInt(elementos[1]) <= 481 && Integer.parseInt(elementos[1]) >  400) {
                        tamañoSelecHeight = Integer.parseInt(elementos[1]);
                        tamañoSelecWidth = Integer.parseInt(elementos[0]);

                        break;
                    }
                }

            }

            // A match sets the preview size and the first listed picture size with width from 700
            // to 1280. If no picture size qualifies, the camera's default picture size stays.
            if(tamañoSelecHeight != 0){

                parameters.setPreviewSize(tamañoSelecWidth,tamañoSelecHeight);

                for (Camera.Size sel : pictureSizes) {

                    Log.d("MensajePictureTamaño2", sel.height+"   "+sel.width);

                    if (sel.width <= 1280 && sel.width >= 700) {
                        parameters.setPictureSize(sel.width,sel.height);
                        break;
                    }

                }

            }else{


                // With no preview match, the preview size is taken from the picture-size list in
                // tiers of width up to 1930, 2050 and 2700. A later tier runs only when the
                // earlier one found nothing, so in effect it only finds widths above the earlier
                // limit.
                for (Camera.Size sizeSel: pictureSizes) {

                    Log.d("MensajeFotoTamaño2", sizeSel.height+"   "+sizeSel.width);

                    if (sizeSel.width <= 1930) {

                        parameters.setPreviewSize(sizeSel.width,sizeSel.height);

                        // In this tier the picture size is the first entry of at most 1930 wide,
                        // which is the same entry just used for the preview.
                        for (Camera.Size sel : pictureSizes) {

                            Log.d("MensajePictureTamaño2", sel.height+"   "+sel.width);

                            if (sel.width <= 1930) {
                                parameters.setPictureSize(sel.width,sel.height);
                                break;
                            }

                        }

                        exitList1930 = true;

                        break;
                    }

                }

                if (!exitList1930) {

                    for (Camera.Size sizeSel: pictureSizes) {

                        Log.d("MensajeFotoTamaño3", sizeSel.height+"   "+sizeSel.width);

                        if (sizeSel.width <= 2050) {

                            parameters.setPreviewSize(sizeSel.width,sizeSel.height);

                            // With no break here, each qualifying entry overwrites the previous
                            // one, so the last listed size of at most 2050 wide becomes the
                            // picture size.
                            for (Camera.Size sel : pictureSizes) {

                                Log.d("MensajePictureTamaño2", sel.height+"   "+sel.width);

                                if (sel.width <= 2050) {
                                    parameters.setPictureSize(sel.width,sel.height);

                                }

                            }

                            exitList2050 = true;

                            break;
                        }

                    }

                    if (!exitList2050) {

                        for (Camera.Size sizeSel: pictureSizes) {

                            Log.d("MensajeFotoTamaño3", sizeSel.height+"   "+sizeSel.width);

                            if (sizeSel.width <= 2700) {

                                parameters.setPreviewSize(sizeSel.width,sizeSel.height);

                                // As in the 2050 tier, the last listed size within the limit wins.
                                for (Camera.Size sel : pictureSizes) {

                                    if (sel.width <= 2700) {
                                        parameters.setPictureSize(sel.width,sel.height);
                                    }

                                }
                                break;
                            }

                        }
                    }

                }

            }

            // setParameters throws when the camera rejects a size pair, and that sends control to
            // the retries below. safeToTakePicture becomes true only after startPreview succeeds.
            try{
                mCamera.setParameters(parameters);
                mCamera.setDisplayOrientation(90);
                mCamera.startPreview();
                safeToTakePicture = true;

                // releaseCamera removes this view again.
                mPreview = new CameraPreview(this, mCamera);
                FrameLayout preview = findViewById(R.id.camera_preview);
                preview.addView(mPreview, 0);
            }
            catch (Exception e){

                // First retry: it keeps the picture size and again picks a preview size from the
                // picture-size list using the tiered widths. The exitList flags may still be true
                // from above, and then the later tiers are skipped.
                try{

                    for (Camera.Size sizeSel: pictureSizes) {

                        Log.d("MensajeFotoTamaño2", sizeSel.height+"   "+sizeSel.width);

                        if (sizeSel.width <= 1930) {

                            parameters.setPreviewSize(sizeSel.width,sizeSel.height);

                            exitList1930 = true;

                            break;
                        }

                    }

                    if (!exitList1930) {

                        for (Camera.Size sizeSel: pictureSizes) {

                            Log.d("MensajeFotoTamaño3", sizeSel.height+"   "+sizeSel.width);

                            if (sizeSel.width <= 2050) {

                                parameters.setPreviewSize(sizeSel.width,sizeSel.height);

                                exitList2050 = true;

                                break;
                            }

                        }

                        if (!exitList2050) {

                            for (Camera.Size sizeSel: pictureSizes) {

                                Log.d("MensajeFotoTamaño3", sizeSel.height+"   "+sizeSel.width);

                                if (sizeSel.width <= 2700) {
                                    parameters.setPreviewSize(sizeSel.width,sizeSel.height);


                                    break;
                                }

                            }
                        }

                    }

                    mCamera.setParameters(parameters);
                    mCamera.setDisplayOrientation(90);
                    mCamera.startPreview();
                    safeToTakePicture = true;
                    mPreview = new CameraPreview(this, mCamera);
                    FrameLayout preview = findViewById(R.id.camera_preview);
                    preview.addView(mPreview, 0);


                }catch (Exception e2){

                    // Second retry: it skips the 1930 tier and starts from 2050. If exitList2050
                    // is already true, the 2700 loop does not run.
                    try{

                        for (Camera.Size sizeSel: pictureSizes) {

                            Log.d("MensajeFotoTamaño3", sizeSel.height+"   "+sizeSel.width);

                            if (sizeSel.width <= 2050) {
                                parameters.setPreviewSize(sizeSel.width,sizeSel.height);

                                exitList2050 = true;
                                break;
                            }

                        }

                        if (!exitList2050) {

                            for (Camera.Size sizeSel: pictureSizes) {


                                Log.d("MensajeFotoTamaño4", sizeSel.height+"   "+sizeSel.width);
                                if (sizeSel.width <= 2700) {
                                    parameters.setPreviewSize(sizeSel.width,sizeSel.height);

                                    break;
                                }

                            }
                        }

                            Log.d("MensajeCamara", parameters.getPreviewSize().width + "");

                            mCamera.setParameters(parameters);
                            // Hard code camera surface rotation 90 degs to match Activity view in portrait
                            mCamera.setDisplayOrientation(90);
                            mCamera.startPreview();
                            safeToTakePicture = true;
                            mPreview = new CameraPreview(this, mCamera);
                            FrameLayout preview = findViewById(R.id.camera_preview);
                            preview.addView(mPreview, 0);

                    }catch (Exception e3){

                        // Last resort: the toast lists every supported preview size as width and
                        // height lines.
                        Toast.makeText(getApplicationContext(), "Tamaño "  + cadenaTamaño, Toast.LENGTH_SHORT).show();
                        Log.d("MensajeCamara", e3.toString() + "");
                    }

                }

            }

        }else{
            // A null camera means Camera.open threw, so the screen is closed rather than left
            // without a preview.
            Toast.makeText(getApplicationContext(), "No se puede inicializar la camara intente de nuevo", Toast.LENGTH_SHORT).show();
            finish();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The camera is opened here and released in onPause, so each resume gets a fresh instance
        // and preview view.
        createCamera();
        // The accelerometer feeds onSensorChanged, which sets the orientation used to rotate
        // captured photos.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();

        sensorManager.unregisterListener(this);
        releaseCamera(); // release the camera immediately on pause event;
    }

    /**
     * Removes the preview view that createCamera added, if any; with none added (the camera failed
     * to open or to start) nothing is removed.
     */
    private void releaseCamera() {

        // Released first and set to null, so code that checks mCamera for null sees that no camera
        // is held.
        if (mCamera != null) {
            mCamera.release(); // release the camera for other applications
            mCamera = null;
        }
        FrameLayout preview = findViewById(R.id.camera_preview);
        preview.removeView(mPreview);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Redraws the focus rectangle in red whenever the overlay's size changes. It reads
        // mPreview's size, so it needs createCamera to have built the preview first.
        int color = getResources().getColor(R.color.rojo, getTheme());
        DrawFocusRect(color);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Check if this device has a camera
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if this device has sd card
     */
    private boolean checkSDCard() {
        return android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public static Camera getCameraInstance(int id) {
        // Returns null instead of throwing when the camera cannot be opened, for example when it
        // is in use or absent; createCamera checks for that null.
        Camera c = null;
        try {
            c = Camera.open(id);
        } catch (Exception e) {
        }
        return c;
    }

    /**
     * Runs one scan on a picture. A non-cancelable progress dialog shows while a single-thread
     * executor saves, rotates, crops and OCRs the image and parses four labelled values. The
     * outcome is posted to mExecutor, which shows the result dialog or re-arms the camera, and
     * then tears down the dialog, executor and progress updates.
     */
    private void identificarTexto(final byte[] data) {

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_scan);
        dialog.setCancelable(false);
        dialog.show();

        TextView tvProgress = dialog.findViewById(R.id.tvProgress);

        // Built on the thread that receives the picture callback, which is the main thread that
        // opened the camera, so the runnable can update the TextView.
        handler = new Handler();
        // Reposts itself every second until the result handler removes it.
        actualizarTextoRunnable = new Runnable() {
            @Override
            public void run() {
                tvProgress.setText("Escaneando... "+progressoScan+"%");
                handler.postDelayed(this, 1000);
            }
        };

        // One-element arrays let the worker runnable and the result runnable share mutable results
        // through effectively final locals.
        final String[] tda = {""};
        final String[] op = {""};
        final String[] te = {""};
        final String[] tr = {""};
        final boolean[] scanCorrecto = {false};

        // A new executor is created for each scan and shut down in the result handler.
        backgroundExecutor = Executors.newSingleThreadScheduledExecutor();
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                new File(dir).getParentFile().mkdirs();

                File file = new File(dir);

                // Writes the raw JPEG. If the write fails, the decode below gets no usable file.
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    stream.write(data);

                } catch (FileNotFoundException e) {
                    Log.d("DG_DEBUG", "File not found: " + e.getMessage());
                } catch (IOException e) {
                    Log.d("DG_DEBUG", "Error accessing file: " + e.getMessage());
                }

                try {

                    // Rewrites the EXIF orientation tag from the sensor orientation. For example,
                    // upright portrait (ROTATE_90) is saved as NORMAL, and landscape NORMAL is
                    // saved as ROTATE_90.
                    exif = new ExifInterface(dir);
                    int rotation;
                    if (orientation==ExifInterface.ORIENTATION_ROTATE_90) {
                        rotation=ExifInterface.ORIENTATION_NORMAL;
                    } else if (orientation==ExifInterface.ORIENTATION_NORMAL) {
                        rotation=ExifInterface.ORIENTATION_ROTATE_90;
                    } else if (orientation==ExifInterface.ORIENTATION_ROTATE_180) {
                        rotation=ExifInterface.ORIENTATION_ROTATE_270;
                    } else if (orientation==ExifInterface.ORIENTATION_ROTATE_270) {
                        rotation=ExifInterface.ORIENTATION_ROTATE_180;
                    } else {
                        rotation=ExifInterface.ORIENTATION_UNDEFINED;
                    }

                    exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, rotation+"");
                    exif.saveAttributes();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                // BitmapFactory does not apply the EXIF tag, so the bitmap is rotated by hand
                // below.
                Bitmap bmp = BitmapFactory.decodeFile(dir,options);


                // Maps the sensor orientation to a rotation angle. Portrait (ROTATE_90) gives 90,
                // ROTATE_180 gives 180, inverted portrait (ROTATE_270) gives 270, and NORMAL or
                // unset leaves 0 and skips the rotation.
                int graden = 0;
                if(orientation == ExifInterface.ORIENTATION_ROTATE_90){
                    graden = 90;
                }else if(orientation == ExifInterface.ORIENTATION_ROTATE_180){
                    graden = 180;
                }else if(orientation == ExifInterface.ORIENTATION_ROTATE_270){
                    graden = 270;
                }

                Bitmap rotatedBitmap = null;

                if(graden != 0){
                    // rotateImage recycles bmp, so only the returned bitmap may be used after
                    // this.
                    rotatedBitmap = rotateImage(bmp, graden);
                }else{
                    rotatedBitmap = bmp;
                }

                // Posted from the worker thread to the main-thread handler; the progress text
                // starts updating one second from now.
                handler.postDelayed(actualizarTextoRunnable, 1000);

                // Keeps only the band matching the on-screen rectangle, and also overwrites dir
                // with the cropped JPEG.
                rotatedBitmap = cropImage(rotatedBitmap);

                String textResult = "";

                long startTime = SystemClock.uptimeMillis();
                if (tessBaseAPI != null) {
                    tessBaseAPI.setImage(rotatedBitmap);
                    // The hOCR call runs recognition and drives the progress notifier; its
                    // returned markup is not kept, and getUTF8Text returns the plain text.
                    tessBaseAPI.getHOCRText(0);
                    textResult = tessBaseAPI.getUTF8Text();
                }
                Log.d("MensajeScan","Texto Escaneado "+textResult);
                long endTime = SystemClock.uptimeMillis();
                String timeRequired = String.format(Locale.ENGLISH, "Completed in %.3fs.",(endTime - startTime) / 1000.f);


                // When OCR did not run, the text is empty and yields a single empty line. No label
                // matches that line, so the scan counts as failed.
                String[] lineas = textResult.split("\n");

                for (String linea: lineas) {

                    // Any line containing "A#" or "TDA" marks the scan correct before its tokens
                    // are parsed. A later matching line sets the flag again, even if an earlier
                    // one failed.
                    if(linea.contains("A#") || linea.contains("TDA")) {

                        String[] partes = linea.split(" ");
                        scanCorrecto[0] = true;

                        try{

                            // Each space-separated token is tested for the TDA, OP, TE and TR
                            // labels in that order, and the first match wins. The value is the
                            // text after the first '#'. If nothing follows the '#', the next token
                            // is used. For example, "TDA#123 OP# 45" gives tda "123" and op "45".
                            // A label as the last token pushes i past the end, and the catch below
                            // marks the scan as failed.
                            for (int i = 0; i < partes.length;i++) {
                                if (partes[i].replace(" ", "").contains("A#") || partes[i].replace(" ", "").contains("TDA#")) {

                                    // split drops trailing empty strings, so "OP#" yields one
                                    // element and takes the next-token branch.
                                    String[] nuevael = partes[i].replace(" ", "").split("#");

                                    if (nuevael.length > 1) {

                                        tda[0] = nuevael[1].replace(" ","");

                                    } else {

                                       i++;
                                        tda[0] = partes[i].replace(" ","");
                                    }

                                }else if (partes[i].replace(" ", "").contains("P#") || partes[i].replace(" ", "").contains("OP")) {

                                    String[] nuevael = partes[i].replace(" ", "").split("#");

                                    if (nuevael.length > 1) {

                                        op[0] = nuevael[1].replace(" ","");

                                    } else {

                                         i++;
                                        op[0] = partes[i].replace(" ","");
                                    }

                                }else if (partes[i].replace(" ", "").contains("E#") || partes[i].replace(" ", "").contains("TE")) {

                                    String[] nuevael = partes[i].replace(" ", "").split("#");

                                    if (nuevael.length > 1) {

                                        te[0] = nuevael[1].replace(" ","");

                                    } else {

                                         i++;
                                        te[0] = partes[i].replace(" ","");
                                    }

                                }else if (partes[i].replace(" ", "").contains("R#") || partes[i].replace(" ", "").contains("TR")) {

                                    String[] nuevael = partes[i].replace(" ", "").split("#");

                                    if (nuevael.length > 1) {

                                        tr[0] = nuevael[1].replace(" ","");

                                    } else {

                                         i++;
                                        tr[0] = partes[i].replace(" ","");
                                    }

                                }

                            }

                        }catch (Exception e){

                            e.printStackTrace();
                            scanCorrecto[0] = false;

                        }


                    }
                }
                // Switches back to the main thread, because dialogs, toasts and camera restarts
                // must run there.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        contIntentos++;
                        // A correct scan opens the result dialog, even if some of the four values
                        // stayed empty.
                        if(scanCorrecto[0]){
                            mostrarDialogoEscaner(tda[0],op[0],te[0],tr[0]);
                        }else{

                            // takePicture stops the preview, so a failed scan must restart it
                            // before another shot is possible. A screen left during the scan has
                            // released its camera, and its resume opens a new one.
                            if (mCamera != null) {
                                mCamera.startPreview();
                            }
                            safeToTakePicture = true;
                            fotoProceso = false;

                            // From the third finished scan onward, a failure still opens the
                            // dialog with whatever was read, and its edit icons are visible there.
                            if(contIntentos > 2){
                                Toast.makeText(getApplicationContext(), "No se encuentran los datos completos, ingrese manualmente los datos", Toast.LENGTH_LONG).show();
                                mostrarDialogoEscaner(tda[0],op[0],te[0],tr[0]);
                            }else{
                                Toast.makeText(getApplicationContext(), "No se encuentran los datos completos, intente de nuevo", Toast.LENGTH_LONG).show();
                            }

                        }

                        // Cleanup runs on both outcomes: the progress dialog closes, the executor
                        // stops, and the once-a-second text updates are removed.
                        dialog.dismiss();
                        backgroundExecutor.shutdownNow();
                        handler.removeCallbacks(actualizarTextoRunnable);

                    }
                });

            }

        });



    }

    /**
     * Rotates around the origin with filtering. createBitmap sizes the output to the rotated
     * bounds, so a 90 or 270 turn swaps width and height. The source is recycled.
     */
    private Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bmpRotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        return bmpRotated;
    }

    /**
     * Cuts the same band geometry that DrawFocusRect uses, but in bitmap pixels. It saves the band
     * as a quality-100 JPEG over the capture file. A write failure becomes a RuntimeException on
     * the worker thread.
     */
    private Bitmap cropImage(Bitmap source) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int cropHeight = 0,cropWidht = 0,widthCenter = 0, heightCenter = 0, widthPixels=0,heightPixels=0,cropHeightWidth = 0;
            double RECT_HEIGHT = 0.05;
            heightPixels = source.getHeight();
            widthPixels = source.getWidth();

            if(heightPixels < widthPixels)
                cropHeightWidth = heightPixels;
            else
                cropHeightWidth = widthPixels;

            // Worked example for a 1280x720 bitmap. The shorter side is 720. 5% of it is 36, so
            // cropHeight and cropWidht are both 684. x = 640 - 342 = 298 and y = 360 - 684/8 = 360
            // - 85 = 275. The band ends at x 640 + 342 = 982 and y 360 + 85 = 445, as the drawn
            // rectangle does, so it is 684 wide and 170 high.
            cropHeight = (int) (cropHeightWidth * RECT_HEIGHT);
            // The crop side is the shorter dimension minus 5% of it, and the band's height is a
            // quarter of that side.
            cropHeight = cropHeightWidth - cropHeight;
            cropWidht = cropHeight;
            widthCenter = widthPixels / 2 - cropWidht / 2;
            heightCenter = heightPixels / 2 - cropHeight / 8;

            // Crop the band around the focus rectangle
            source = Bitmap.createBitmap(source, widthCenter, heightCenter, widthPixels / 2 + cropWidht / 2 - widthCenter, heightPixels / 2 + cropHeight / 8 - heightCenter);

            // This is the same path as dir, so the full capture is replaced by the cropped band.
            String saveDir = getFilesDir() + "/fotoCpr.jpg";

            new File(saveDir).getParentFile().mkdirs();

            File newFile = new File(saveDir);

            try {
                FileOutputStream out = new FileOutputStream(saveDir);
                source.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }


        return source;

    }

    /**
     * Chooses the orientation from whichever axis is close to level. If |x| < 4, the sign of y
     * picks portrait or inverted portrait. Otherwise, if |y| < 4, the sign of x picks one of the
     * two landscapes. A tilt with both axes at 4 or more keeps the last orientation. For example,
     * x 0.5 and y 9.8 gives ROTATE_90 with the buttons at 0 degrees.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                RotateAnimation a = null;

                // Obtenemos el valor del sensor mediante los axis
                if (event.values[0] < 4 && event.values[0] > -4) {

                    // Each branch fires only when the orientation actually changes, so an
                    // animation starts once per change rather than once per sensor event.
                    if (event.values[1] > 0 && orientation != ExifInterface.ORIENTATION_ROTATE_90) { // Portrait
                        orientation = ExifInterface.ORIENTATION_ROTATE_90;
                        a = getRotateAnimation(0);
                        degrees = 0;
                    } else if (event.values[1] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_270) { // Inverted Portrait
                        orientation = ExifInterface.ORIENTATION_ROTATE_270;
                        a = getRotateAnimation(180);
                        degrees = 180;
                    }
                } else if (event.values[1] < 4 && event.values[1] > -4) {

                    if (event.values[0] > 0 && orientation != ExifInterface.ORIENTATION_NORMAL) { // Landscape
                        orientation = ExifInterface.ORIENTATION_NORMAL;
                        a = getRotateAnimation(90);
                        degrees = 90;
                    } else if (event.values[0] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_180) { // Landscape
                        orientation = ExifInterface.ORIENTATION_ROTATE_180;
                        a = getRotateAnimation(270);
                        degrees = 270;
                    }

                }

                // One animation object is shared by all three buttons, so they turn together.
                if (a != null) {
                    rotatingImage.startAnimation(a);
                    flashImagen.startAnimation(a);
                    camaraImagen.startAnimation(a);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Animates from the current degrees to the target angle. When the gap exceeds 180, it shifts
     * the end by 360 so the turn takes the short way. From 270 to 0: the gap is 270, the
     * compensation becomes -360, and the end is 360, a 90-degree turn. From 0 to 270 the end is
     * -90. setFillAfter keeps the buttons at the final angle.
     */
    private RotateAnimation getRotateAnimation(float toDegrees) {

        float compensation = 0;

        if (Math.abs(degrees-toDegrees) > 180) {
            compensation = 360;
        }

        if(toDegrees == 0) {
            compensation = -compensation;
        }

        RotateAnimation rotateAnimation = new RotateAnimation(degrees,toDegrees-compensation,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(250);
        rotateAnimation.setFillAfter(true);

        return rotateAnimation;
    }

    /**
     * While no capture is in progress, a two-finger move zooms and a single-finger lift triggers
     * autofocus. Any exception, such as a null or failing camera, leads to a reconnect attempt, or
     * to closing the screen when no camera is held. It always returns true, consuming every touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try{

            if(!fotoProceso){
                Camera.Parameters params = mCamera.getParameters();

                int action = event.getActionMasked();


                if (event.getPointerCount() > 1) {
                    // handle multi-touch events
                    if (action == MotionEvent.ACTION_POINTER_DOWN) {
                        // The second finger going down sets the starting distance that handleZoom
                        // compares against.
                        mDist = getFingerSpacing(event);
                    } else if (action == MotionEvent.ACTION_MOVE && params.isZoomSupported()) {
                        // Autofocus is cancelled before changing zoom, so a running focus cycle
                        // does not overlap the zoom change.
                        mCamera.cancelAutoFocus();
                        handleZoom(event, params);
                    }
                } else {
                    // handle single touch events
                    if (action == MotionEvent.ACTION_UP) {
                        handleFocus(event, params);
                    }
                }

            }

        }catch (Exception e){

            try{
                if(mCamera != null) {
                    mCamera.reconnect();
                }else{
                    Toast.makeText(getApplicationContext(), "Ocurrio un error con la camara, vuelve a intentarlo ", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }catch (IOException e1){
                e1.printStackTrace();
                Toast.makeText(getApplicationContext(), "Ocurrio un error con la camara, vuelve a intentarlo ", Toast.LENGTH_SHORT).show();
                finish();
            }


        }

        return true;
    }

    /**
     * Moves zoom one step per move event toward the pinch direction and clamps it to 0..maxZoom.
     * For example, zoom 5 of max 10 and a wider spacing gives 6. Equal spacing leaves it at 5.
     */
    private void handleZoom(MotionEvent event, Camera.Parameters params) {
        int maxZoom = params.getMaxZoom();
        int zoom = params.getZoom();
        float newDist = getFingerSpacing(event);
        if (newDist > mDist) {
            //zoom in
            if (zoom < maxZoom)
                zoom++;
        } else if (newDist < mDist) {
            //zoom out
            if (zoom > 0)
                zoom--;
        }
        // Stored so the next move event compares against this event, not the gesture's start.
        mDist = newDist;

        params.setZoom(zoom);

        mCamera.setParameters(params);
    }

    /**
     * Runs one autofocus over the camera's default area when FOCUS_MODE_AUTO is supported; the
     * focus result is ignored.
     */
    public void handleFocus(MotionEvent event, Camera.Parameters params) {
        int pointerId = event.getPointerId(0);
        int pointerIndex = event.findPointerIndex(pointerId);

        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);

        List<String> supportedFocusModes = params.getSupportedFocusModes();

        if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        }

    }

    /**
     * Asks the media scanner to index the file at path and logs when it finishes.
     */
    private void scanFile(String path) {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[] { path }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("TAG", "Finished scanning " + path);
                    }
                });
    }

    /**
     * Formats the current local time with the pattern below.
     */
    private String getCurrentDateAndTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-\u00adss");
        return df.format(c.getTime());
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event must have at least two pointers.
     * Points (0,0) and (30,40) give 50.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Draws the crop band outline in preview-view pixels. For a 1080x1920 preview, the shorter
     * side is 1080, 5% of it is 54 and the side is 1026. x runs from 27 to 1053, and y from
     * 960-128=832 to 960+128=1088.
     */
    private void DrawFocusRect(int color) {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int cropHeight = 0,cropWidht = 0,widthCenter = 0, heightCenter = 0, widthPixels=0,heightPixels=0,cropHeightWidth = 0;
        double RECT_HEIGHT = 0.05;
        heightPixels = mPreview.getHeight();
        widthPixels = mPreview.getWidth();

        if(heightPixels < widthPixels)
            cropHeightWidth = heightPixels;
        else
            cropHeightWidth = widthPixels;

        cropHeight = (int) (cropHeightWidth * RECT_HEIGHT);
        cropHeight = cropHeightWidth - cropHeight;
        cropWidht = cropHeight;
        widthCenter = widthPixels / 2 - cropWidht / 2;
        heightCenter = heightPixels / 2 - cropHeight / 8;

        // The canvas is cleared before each draw, so resizes do not leave old rectangles behind.
        // The unlock call posts the drawing.
        canvas = holder.lockCanvas();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //border's properties
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(5);
        canvas.drawRect(widthCenter, heightCenter, widthPixels / 2 + cropWidht / 2, heightPixels / 2 + cropHeight / 8, paint);

        holder.unlockCanvasAndPost(canvas);

    }

    /**
     * Stops a running scan executor and clears the main-thread executor reference.
     */
    public void cancelarHilo() {
        if (backgroundExecutor != null && !backgroundExecutor.isTerminated()) {
            backgroundExecutor.shutdownNow();
            mExecutor = null;

        }
    }

    /**
     * Shows the four values in EditTexts. The edit icons are made visible only after more than two
     * scans, and tapping one enables its field with a grey background. Accept returns the field
     * texts as RESULT_OK extras and finishes the activity. Cancel restarts the preview and re-arms
     * capture for another shot.
     */
    private void mostrarDialogoEscaner(String tdaVal, String opVal, String teVal, String trVal){

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_mostrar_escaner);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        EditText tvTda = dialog.findViewById(R.id.tvTdaEscan);
        EditText tvOp = dialog.findViewById(R.id.tvOpEscan);
        EditText tvTe = dialog.findViewById(R.id.tvTeEscan);
        EditText tvTr = dialog.findViewById(R.id.tvTrEscan);
        ImageView ivEditTda = dialog.findViewById(R.id.ivEditTda);
        ImageView ivEditOp = dialog.findViewById(R.id.ivEditOp);
        ImageView ivEditTe = dialog.findViewById(R.id.ivEditTe);
        ImageView ivEditTr = dialog.findViewById(R.id.ivEditTr);

        tvTda.setText(tdaVal);
        tvOp.setText(opVal);
        tvTe.setText(teVal);
        tvTr.setText(trVal);

        if(contIntentos > 2){
            ivEditTda.setVisibility(View.VISIBLE);
            ivEditOp.setVisibility(View.VISIBLE);
            ivEditTe.setVisibility(View.VISIBLE);
            ivEditTr.setVisibility(View.VISIBLE);
        }

        ivEditTda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvTda.setEnabled(true);
                tvTda.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.edit_text_gris, getTheme()));
            }
        });

        ivEditOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvOp.setEnabled(true);
                tvOp.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.edit_text_gris, getTheme()));
            }
        });

        ivEditTe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvTe.setEnabled(true);
                tvTe.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.edit_text_gris, getTheme()));
            }
        });

        ivEditTr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvTr.setEnabled(true);
                tvTr.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.edit_text_gris, getTheme()));
            }
        });


        dialog.findViewById(R.id.btnAcepEscan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("tdaVal",tvTda.getText().toString());
                intent.putExtra("opVal",tvOp.getText().toString());
                intent.putExtra("teVal",tvTe.getText().toString());
                intent.putExtra("trVal",tvTr.getText().toString());
                // The extra keys tdaVal, opVal, teVal and trVal are what the caller reads from the
                // result intent.
                setResult(RESULT_OK,intent);
                finish();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnCanEscan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // takePicture stopped the preview, so it must be restarted before the next shot is
                // possible.
                mCamera.startPreview();
                safeToTakePicture = true;
                fotoProceso = false;
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
