/*
 * Builds and sends a support ticket from a branch, a specialty, a sub-specialty, a problem, a
 * typed comment and one camera photo. onCreate wires the views and fills the branch and specialty
 * spinners. Choosing a specialty runs cargarSubCatego, and choosing a sub-specialty runs
 * cargarProblemas, so the spinners form a cascade; each selection copies its id and text into
 * shared String fields. Tapping the photo checks permissions and starts CamaraCustomizada, and
 * onActivityResult rotates, scales and Base64-encodes the saved file into an ImagenesPOJO row.
 * enviarIncidencia then validates those fields, posts a JSON ticket and a pipe-delimited photo
 * message through Conexion, and stores whichever send fails through the DAOs.
 */
package com.prirofen.ticketsbait.tickets;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prirofen.ticketsbait.CamaraCustomizada;
import com.prirofen.ticketsbait.R;
import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.DAO.AlmacenadoDAO;
import com.prirofen.ticketsbait.DAO.AlmacenadoFotoDAO;
import com.prirofen.ticketsbait.DAO.ImagenesDAO;
import com.prirofen.ticketsbait.POJO.AlmacenadoFotoPOJO;
import com.prirofen.ticketsbait.POJO.AlmacenadosPOJO;
import com.prirofen.ticketsbait.POJO.ImagenesPOJO;
import com.prirofen.ticketsbait.tickets.DAO.EspecialidadesDAO;
import com.prirofen.ticketsbait.tickets.DAO.ProblemaDAO;
import com.prirofen.ticketsbait.tickets.DAO.SubEspecialidadDAO;
import com.prirofen.ticketsbait.tickets.DAO.SucursalesDAO;
import com.prirofen.ticketsbait.tickets.POJO.EspecialidadesPOJO;
import com.prirofen.ticketsbait.tickets.POJO.ProblemaPOJO;
import com.prirofen.ticketsbait.tickets.POJO.SubEspecialidadPOJO;
import com.prirofen.ticketsbait.tickets.POJO.SucursalesPOJO;
import com.prirofen.ticketsbait.tickets.adaptadores.AdapterSpinner;
import com.prirofen.ticketsbait.tickets.adaptadores.AdapterSpinnerProblema;
import com.prirofen.ticketsbait.tickets.adaptadores.AdapterSpinnerSucursal;
import com.prirofen.ticketsbait.tickets.beans.SpinnerBean;
import com.prirofen.ticketsbait.tickets.beans.SpinnerBeanProblemas;
import com.prirofen.ticketsbait.tickets.beans.SpinnerBeanSucursal;
import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns every piece of state in the ticket form; the inner AsyncTasks read and write
 * its fields directly instead of receiving them as parameters.
 */
public class NuevoTicket extends AppCompatActivity implements View.OnClickListener {
    private Spinner spinnerSucursal, spinnerSubEspecial, spinnerEspecial, spinnerProblemas;
    private Date date;
    private DateFormat dateFormat;
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; they
     * must stay distinct so the two permission results can be told apart.
     */
    private final int PERMISO_CAMARA = 0, PERMISO_ALMACENAMIENTO = 1;
    private ImageView fotoEvidencia;
    private TextInputEditText comEsc;
    private AlmacenadoFotoPOJO almacenadosFotoPOJO;
    private AlmacenadosPOJO almacenadosPOJO;
    private SpinnerBeanSucursal spinnerBeanSucursal;
    private ImagenesPOJO imagenesPOJO;
    private SpinnerBean spinnerBean;
    /**
     * settingsApp supplies the latitude and longitude stamped on the photo, datosUsuario supplies
     * the user and office fields of the ticket JSON, and saved (through editorSaved) records the
     * row ids of sends stored for later.
     */
    private SharedPreferences settingsApp, datosUsuario, saved, sincro;
    private SharedPreferences.Editor editorSaved;
    private SucursalesDAO sucursalesDAO = new SucursalesDAO();
    private List<SucursalesPOJO> sucursalesPOJOS;
    private EspecialidadesDAO especialidadesDAO = new EspecialidadesDAO();
    private List<EspecialidadesPOJO> especialidadesPOJOS;
    private ProblemaDAO problemasDAO = new ProblemaDAO();
    private SubEspecialidadDAO subEspecialidadDAO = new SubEspecialidadDAO();
    private List<SubEspecialidadPOJO> subEspecialidadPOJOS;
    private AdapterSpinnerSucursal adapterSpinnerSucursal;
    private AdapterSpinner adapterSubEspe, adapterArea,adapterEspecial;
    private List<ProblemaPOJO> problemaPOJOList;
    private AdapterSpinnerProblema adapterProblem;
    /**
     * Backing list of the branch spinner; the spinner position i indexes it directly, and when it
     * has items, index 0 is a placeholder bean with an empty id.
     */
    private ArrayList<SpinnerBeanSucursal> arrayListSucursal = new ArrayList<>();
    private ArrayList<SpinnerBean> arrayListEspecial = new ArrayList<>();

    /**
     * Backing lists of the problem and sub-specialty spinners; they are refilled in place on the
     * UI thread by the loading tasks and cleared by the specialty listener, so any adapter holding
     * them must be notified after each change.
     */
    private ArrayList<SpinnerBeanProblemas> arrayListProblemas = new ArrayList<>();
    private ArrayList<SpinnerBean> arrayListSubEspecial = new ArrayList<>();
    private ArrayList<SpinnerBean> arrayListArea = new ArrayList<>();
    /**
     * inicio, selecciono, seleccionoProblema and inicioSucursal each make their listener skip only
     * the first onItemSelected call, which the spinner delivers for its initial selection; every
     * later call is handled.
     */
    private boolean inicio = true, selecciono = false, seleccionoProblema = false, seleccionoArea = false, inicioSucursal = true;
    /**
     * Current selection as ids and descriptions, where "" means nothing chosen; enviarIncidencia
     * validates them with isEmpty. checarFoto becomes "OK" once a photo is processed, and archivo
     * holds the path of the captured file.
     */
    private String idEspecial = "", idSubEsp = "", idProblem = "", checarFoto = "", idArea = "", idSucursal = "", idCliente = "", descEspecial = "", desSubEsp = "", desProble = "", descPrioridad = "", descArea = "", descSucursal = "", archivo;
    private Conexion conexion;
    private ImagenesDAO imagenesDAO = new ImagenesDAO();
    private List<ImagenesPOJO> imagenesPOJOList;
    private AlmacenadoDAO almacenadosDAO = new AlmacenadoDAO();
    private AlmacenadoFotoDAO almacenadosFotoDAO = new AlmacenadoFotoDAO();
    private static final String MySAVED = "Almacenado",
            MySETTINGS = "MySettings", MyUSER = "UserData";
    /**
     * Chooses the permission path: from Android 12 (API S) only CAMERA is requested, while older
     * versions also need WRITE_EXTERNAL_STORAGE before the camera opens.
     */
    int currentapiVersion = Build.VERSION.SDK_INT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so no configuration change on rotation recreates the
        // activity while a loading task runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_nuevo_ticket);
        settingsApp = getSharedPreferences(MySETTINGS, Context.MODE_PRIVATE);
        datosUsuario = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        saved = getSharedPreferences(MySAVED, Context.MODE_PRIVATE);
        // A single editor is created here and reused from the background send task to record
        // queued ids.
        editorSaved = saved.edit();
        // ticket() fills the spinners and attaches their listeners before the photo view is bound;
        // the photo view's click handler does not depend on the spinners.
        ticket();
        fotoEvidencia = findViewById(R.id.fotoEviden);
        findViewById(R.id.retro).setOnClickListener(this);
        fotoEvidencia.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fotoEviden) {
            // On API S and above only the camera permission gates the capture; below S the camera
            // and the storage permission must both be granted before CamaraCustomizada starts.
            if (currentapiVersion >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(NuevoTicket.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        // Whether or not a rationale should be shown, the camera permission is
                        // requested with PERMISO_CAMARA; the answer arrives in
                        // onRequestPermissionsResult, and the user must tap the photo again to
                        // open the camera.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISO_CAMARA);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISO_CAMARA);
                    }

                } else {
                    // fotoid 0, numero 0, idLista and idIndicador "900" and tipoImagen "S" travel
                    // with the request; onActivityResult reads the same keys back from the result
                    // intent to find or create the photo row, and request code 0 is the one it
                    // matches.
                    Intent abrir = new Intent(this, CamaraCustomizada.class);
                    abrir.putExtra("fotoid", 0);
                    abrir.putExtra("numero", 0);
                    abrir.putExtra("idLista", "900");
                    abrir.putExtra("idIndicador", "900");
                    abrir.putExtra("tipoImagen", "S");
                    startActivityForResult(abrir, 0);
                }
            } else {
                if (ContextCompat.checkSelfPermission(NuevoTicket.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISO_CAMARA);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISO_CAMARA);
                    }

                } else if (ContextCompat.checkSelfPermission(NuevoTicket.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISO_ALMACENAMIENTO);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISO_ALMACENAMIENTO);
                    }

                } else {
                    Intent abrir = new Intent(this, CamaraCustomizada.class);
                    abrir.putExtra("fotoid", 0);
                    abrir.putExtra("numero", 0);
                    abrir.putExtra("idLista", "900");
                    abrir.putExtra("idIndicador", "900");
                    abrir.putExtra("tipoImagen", "S");
                    startActivityForResult(abrir, 0);
                }
            }
        } else if (view.getId() == R.id.btnEnviar) {
            // The selection ids, descriptions and comment are passed as they stand at tap time;
            // the task reads checarFoto, idSucursal, idCliente, descSucursal and idArea straight
            // from the activity.
            new enviarIncidencia(idEspecial, descEspecial, idSubEsp, desSubEsp, idProblem, desProble, comEsc.getText().toString()).execute();
        } else if (view.getId() == R.id.retro) {
            // Closes the screen with a slide animation; the home button and the back key do the
            // same.
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
    }


    /**
     * Binds the four spinners and the comment field, fills the branch and specialty lists, and
     * attaches the listeners that drive the cascade from specialty to sub-specialty to problem.
     */
    private void ticket() {
        spinnerEspecial = findViewById(R.id.spinEspecial);
        spinnerSubEspecial = findViewById(R.id.spinSubesp);
        spinnerProblemas = findViewById(R.id.spinProble);
        spinnerSucursal = findViewById(R.id.spinSucur);
        comEsc = findViewById(R.id.comentTick);
        (findViewById(R.id.btnEnviar)).setOnClickListener(this);
        // Adapters are set before the listeners are attached; the first callback the spinner then
        // delivers is the one the start flags skip.
        llenado();

        spinnerSucursal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!inicioSucursal) {
                    // Picking the placeholder (empty id) clears all three branch fields, so
                    // validation later fails with "sucursal".
                    if (!arrayListSucursal.get(i).getId().equals("")) {
                        idSucursal = arrayListSucursal.get(i).getId();
                        descSucursal = arrayListSucursal.get(i).getTexto();
                        // The client id comes from the branch bean and is sent as CTE_ID in the
                        // ticket JSON.
                        idCliente = arrayListSucursal.get(i).getIdCliente();
                    } else {
                        idSucursal = "";
                        descSucursal = "";
                        idCliente = "";
                    }
                } else {
                    inicioSucursal = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerEspecial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!inicio) {
                    // A real specialty empties both dependent lists and notifies their adapters,
                    // so stale sub-specialties and problems disappear before the new sub-specialty
                    // list loads in the background.
                    if (!arrayListEspecial.get(i).getId().equals("")) {
                        arrayListSubEspecial.clear();
                        arrayListProblemas.clear();
                        if (adapterSubEspe != null) {
                            adapterSubEspe.notifyDataSetChanged();
                        }
                        if (adapterProblem != null) {
                            adapterProblem.notifyDataSetChanged();
                        }
                        idEspecial = arrayListEspecial.get(i).getId();
                        descEspecial = arrayListEspecial.get(i).getTexto();
                        // cargarSubCatego receives only the specialty id as strings[0].
                        new cargarSubCatego().execute(arrayListEspecial.get(i).getId());
                    } else {
                        // The placeholder resets the specialty and every dependent id and
                        // description, so the send task reports the missing specialty first.
                        idEspecial = "";
                        descEspecial = "";
                        idSubEsp = "";
                        desSubEsp = "";
                        idProblem = "";
                        desProble = "";
                        arrayListSubEspecial.clear();
                        arrayListProblemas.clear();
                        if (adapterSubEspe != null) {
                            adapterSubEspe.notifyDataSetChanged();
                        }
                        if (adapterProblem != null) {
                            adapterProblem.notifyDataSetChanged();
                        }
                    }
                } else {
                    inicio = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerSubEspecial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs only after the first skipped callback; each later pick of a real
                // sub-specialty triggers a new problem load.
                if (selecciono) {
                    if (!arrayListSubEspecial.get(i).getId().equals("")) {
                        idSubEsp = arrayListSubEspecial.get(i).getId();
                        desSubEsp = arrayListSubEspecial.get(i).getTexto();
                        // cargarProblemas reads strings[0] as the specialty and strings[1] as the
                        // sub-specialty, so the argument order matters.
                        new cargarProblemas().execute(idEspecial, arrayListSubEspecial.get(i).getId());
                    } else {
                        // The sub-specialty placeholder clears the problem selection and empties
                        // the problem list, because problems depend on the sub-specialty.
                        idSubEsp = "";
                        desSubEsp = "";
                        idProblem = "";
                        desProble = "";
                        arrayListProblemas.clear();
                        if (adapterProblem != null) {
                            adapterProblem.notifyDataSetChanged();
                        }
                    }
                } else {
                    selecciono = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerProblemas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (seleccionoProblema) {
                    // A real problem stores its id and text; the placeholder clears both so
                    // validation fails with "pro".
                    if (!arrayListProblemas.get(i).getId().equals("")) {
                        desProble = arrayListProblemas.get(i).getTexto();
                        idProblem = arrayListProblemas.get(i).getId();
                    } else {
                        idProblem = "";
                        desProble = "";
                    }
                } else {
                    seleccionoProblema = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Loads branches and specialties synchronously on the UI thread. If a DAO returns an empty
     * list, that spinner gets no adapter. Example: three branches yield a list of four, position 0
     * the placeholder and position 1 the first branch.
     */
    private void llenado() {
        sucursalesPOJOS = sucursalesDAO.obtieneTodo();
        if (sucursalesPOJOS.size() > 0) {
            spinnerBeanSucursal = new SpinnerBeanSucursal();
            spinnerBeanSucursal.setId("");
            spinnerBeanSucursal.setTexto("-----------------------");
            arrayListSucursal.add(spinnerBeanSucursal);
            for (SucursalesPOJO objetos : sucursalesPOJOS) {
                spinnerBeanSucursal = new SpinnerBeanSucursal();
                // Numeric branch ids are stored as Strings so that "" can mark the placeholder.
                spinnerBeanSucursal.setId(String.valueOf(objetos.getIdsucursal()));
                spinnerBeanSucursal.setTexto(objetos.getSucursaldesc());
                spinnerBeanSucursal.setIdCliente(objetos.getIdcliente());
                arrayListSucursal.add(spinnerBeanSucursal);
            }
            adapterSpinnerSucursal = new AdapterSpinnerSucursal(this, arrayListSucursal);
            spinnerSucursal.setAdapter(adapterSpinnerSucursal);
        }

        especialidadesPOJOS = especialidadesDAO.obtieneTodo();
        if (especialidadesPOJOS.size() > 0) {
            spinnerBean = new SpinnerBean();
            spinnerBean.setId("");
            spinnerBean.setTexto("-----------------------");
            arrayListEspecial.add(spinnerBean);
            for (EspecialidadesPOJO objetos : especialidadesPOJOS) {
                spinnerBean = new SpinnerBean();
                // Specialty ids are stored as text; they become ESPECIALIDAD_ID and part of the
                // photo file name.
                spinnerBean.setId(String.valueOf(objetos.getIdespe()));
                spinnerBean.setTexto(objetos.getDesespe());
                arrayListEspecial.add(spinnerBean);
            }
            adapterEspecial = new AdapterSpinner(this, arrayListEspecial);
            spinnerEspecial.setAdapter(adapterEspecial);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down outside the focused EditText, focus is cleared and the soft keyboard
        // hidden, by comparing the raw touch point with the field's global visible rectangle.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the touch still reaches the view it was aimed at.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera results and storage results share this handler, told apart by the request code.
        switch (requestCode) {
            case PERMISO_CAMARA: {
                if (currentapiVersion >= Build.VERSION_CODES.S) {
                    // grantResults is checked for length because Android delivers empty arrays
                    // when the permission request is interrupted.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getApplicationContext(), "Ya puede usar la camara", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Below API S, a granted camera permission chains straight into the
                        // storage request, so both are in place before the next tap.
                        if (ContextCompat.checkSelfPermission(NuevoTicket.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISO_ALMACENAMIENTO);
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISO_ALMACENAMIENTO);
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Ya puede usar la camara", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No puede usar esta funcion sin los permisos de la camara", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            // Reports the storage result; the camera is still opened only on a new tap.
            case PERMISO_ALMACENAMIENTO: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Ya se puede firmar", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "No se concedieron los permisos del almacenamiento", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the capture started from onClick; other codes are ignored.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                SharedPreferences preferences = getSharedPreferences(MySAVED, MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // fotoid and the camera facing come from the result intent; camaras defaults to 0
                // when absent.
                int fotoid = data.getIntExtra("fotoid", 0);
                int camaras = data.getIntExtra("camaras", 0);
                // The image is always read from the fixed file fotoCpr.jpg in the app's files
                // directory.
                archivo = getFilesDir() + "/fotoCpr.jpg";
                if (fotoEvidencia != null) {
                    int rotacion = data.getIntExtra("rotacion", 0);
                    int ancho = 0;
                    int alto = 0;
                    int anchoGrande = 0;
                    int altoGrande = 0;
                    Bitmap bitmapMini = null;
                    Bitmap bitmapMaxi = null;
                    // RGB_565 uses two bytes per pixel instead of four. The decoder rounds
                    // inSampleSize 5 down to a power of two, so it subsamples by 4: a 4000x3000
                    // file decodes to 1000x750.
                    BitmapFactory.Options optionsM = new BitmapFactory.Options();
                    optionsM.inPreferredConfig = Bitmap.Config.RGB_565;
                    optionsM.inSampleSize = 5;
                    optionsM.inDither = true;//optional
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The file is decoded twice: at full resolution with default options
                    // (bitmapMaxi) and subsampled (bitmapMini). The full-resolution decode becomes
                    // the large upload image and the subsampled one the preview.
                    bitmapMaxi = BitmapFactory.decodeFile(archivo, options);
                    bitmapMini = BitmapFactory.decodeFile(archivo, optionsM);

                    // Each orientation sets a preview size (ancho by alto) and an upload size
                    // (anchoGrande by altoGrande): portrait 360x640 and 612x816, landscape 640x360
                    // and 816x612; an unknown value gets 300x200 and 612x816 and keeps the
                    // received rotacion.
                    if (camaras == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        switch (rotacion) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                ancho = 360;
                                alto = 640;
                                anchoGrande = 612;
                                altoGrande = 816;
                                // The back camera maps ROTATE_90 to 90 degrees and ROTATE_270 to
                                // 270.
                                rotacion = 90;
                                break;

                            case ExifInterface.ORIENTATION_NORMAL:
                                ancho = 640;
                                alto = 360;
                                anchoGrande = 816;
                                altoGrande = 612;
                                rotacion = 0;
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                ancho = 640;
                                alto = 360;
                                anchoGrande = 816;
                                altoGrande = 612;
                                rotacion = 180;
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                ancho = 360;
                                alto = 640;
                                anchoGrande = 612;
                                altoGrande = 816;
                                rotacion = 270;
                                break;

                            default:
                                ancho = 300;
                                alto = 200;
                                anchoGrande = 612;
                                altoGrande = 816;
                                break;
                        }

                    } else {
                        switch (rotacion) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                ancho = 360;
                                alto = 640;
                                anchoGrande = 612;
                                altoGrande = 816;
                                // The front camera maps ROTATE_90 to 270 degrees and ROTATE_270 to
                                // 90, the opposite of the back camera; ROTATE_180 and NORMAL map
                                // the same way for both.
                                rotacion = 270;
                                break;

                            case ExifInterface.ORIENTATION_NORMAL:
                                ancho = 640;
                                alto = 360;
                                anchoGrande = 816;
                                altoGrande = 612;
                                rotacion = 0;
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                ancho = 640;
                                alto = 360;
                                anchoGrande = 816;
                                altoGrande = 612;
                                rotacion = 180;
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                ancho = 360;
                                alto = 640;
                                anchoGrande = 612;
                                altoGrande = 816;
                                rotacion = 90;
                                break;

                            default:
                                ancho = 300;
                                alto = 200;
                                anchoGrande = 612;
                                altoGrande = 816;
                                break;
                        }
                    }
                    // rotateImage recycles the bitmap it receives, so both variables must be
                    // reassigned to its result; NORMAL maps to 0 and skips rotation.
                    if (rotacion != 0) {
                        bitmapMini = rotateImage(bitmapMini, rotacion);
                        bitmapMaxi = rotateImage(bitmapMaxi, rotacion);
                    }
                    Bitmap foto = bitmapMini;
                    Bitmap fotoGrande = bitmapMaxi;
                    // createScaledBitmap ignores aspect ratio: a 1000x750 landscape capture
                    // becomes exactly 640x360 here and 816x612 for upload.
                    foto = Bitmap.createScaledBitmap(foto, ancho, alto, true);
                    fotoGrande = Bitmap.createScaledBitmap(fotoGrande, anchoGrande, altoGrande, true);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The compressed "base" bytes come from the rotated subsampled bitmap, not
                    // from the scaled foto. foto is used only to be recycled further down, and
                    // bitmapMini stays alive because it is shown in fotoEvidencia.
                    bitmapMini.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    // bb becomes the row's base field and bb2 its baseenviar field; only
                    // baseenviar goes into the photo message.
                    byte[] bb = bos.toByteArray();
                    ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
                    // The upload copy is JPEG quality 100 at the fixed upload size, then
                    // Base64-encoded without line breaks.
                    fotoGrande.compress(Bitmap.CompressFormat.JPEG, 100, bos2);
                    byte[] bb2 = bos2.toByteArray();
                    fotoEvidencia.setImageBitmap(bitmapMini);
                    // Marks that a photo exists; the send task refuses with "foto" while
                    // checarFoto is empty.
                    checarFoto = "OK";
                    fotoEvidencia.requestFocus();

                    Log.d("MensajeFotoMultiple", "Entro");
                    // The lookup uses the ids echoed back by the camera activity, which are the
                    // "900" and 0 values set in onClick.
                    imagenesPOJOList = imagenesDAO.obtieneFotoTicket(String.valueOf(fotoid), String.valueOf(data.getIntExtra("numero", 0)), data.getStringExtra("idIndicador"), data.getStringExtra("idLista"));
                    // A retaken photo updates the ticket's own row found above; only the first
                    // capture inserts one.
                    imagenesPOJO = imagenesPOJOList.isEmpty() ? null : imagenesPOJOList.get(0);
                    if (imagenesPOJO != null) {
                        imagenesPOJO.setBase(Base64.encodeToString(bb, Base64.NO_WRAP));
                        imagenesPOJO.setBaseenviar(Base64.encodeToString(bb2, Base64.NO_WRAP));
                        // A retake refreshes the date, time and location, so the photo name built
                        // at send time follows the latest capture.
                        imagenesPOJO.setFecha(getFecha());
                        imagenesPOJO.setHora(getHora());
                        // Missing coordinates in settingsApp are stored as "SIN".
                        imagenesPOJO.setLatitud(settingsApp.getString("latitud", "SIN"));
                        imagenesPOJO.setLongitud(settingsApp.getString("longitud", "SIN"));
                        imagenesDAO.actualizaValor(imagenesPOJO);
                        // The field is cleared because enviarIncidencia reloads the row itself
                        // before sending.
                        imagenesPOJO=null;
                    } else {
                        // idIndicador and idLista are parsed from the result intent's String
                        // extras, so "900" becomes 900; the status is stored as "OK".
                        imagenesPOJO = new ImagenesPOJO(Integer.parseInt(data.getStringExtra("idIndicador")), Integer.parseInt(data.getStringExtra("idLista")), data.getIntExtra("fotoid", 0), Base64.encodeToString(bb, Base64.NO_WRAP), Base64.encodeToString(bb2, Base64.NO_WRAP), data.getStringExtra("tipoImagen"), data.getIntExtra("numero", 0), "OK", getFecha(), getHora(), settingsApp.getString("latitud", "SIN"), settingsApp.getString("longitud", "SIN"));
                        Long sug = imagenesDAO.insertaDato(imagenesPOJO);
                        // The new row id is kept under "idSugarImagen" in the Almacenado
                        // preferences.
                        editor.putInt("idSugarImagen", sug.intValue());
                        editor.apply();
                        imagenesPOJO=null;
                    }
                    // Only the scaled preview is recycled. bitmapMini must survive because the
                    // ImageView still draws it.
                    if (foto != null) {
                        foto.recycle();
                    }
                } else {
                    Toast.makeText(this, "No se pudo capturar la imagen intente de nuevo", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Ocurrio un error al tomar la foto porfavor intenta de nuevo", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returns a filtered copy of src rotated by degree and recycles src, so callers must drop
     * their old reference; rotating a 1000x750 bitmap by 90 yields 750x1000.
     */
    private Bitmap rotateImage(Bitmap src, int degree) {

        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);

        // create new bitmap object
        Bitmap bmp2 = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        src.recycle();
        return bmp2;
    }


    /**
     * Validates the form, builds and posts the ticket and its photo, and reports the outcome to
     * onPostExecute as a short code string.
     */
    @SuppressLint("StaticFieldLeak")
    private class enviarIncidencia extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;
        private String idEsp, descEsp, idSub, descSub, idPro, descPro, comen;

        /**
         * Captures the selection values given at tap time; everything else is read from the
         * activity's fields when the task runs.
         */
        private enviarIncidencia(String idEsp, String descEsp, String idSub, String descSub, String idPro, String descPro, String comen) {
            this.idEsp = idEsp;
            this.descEsp = descEsp;
            this.idSub = idSub;
            this.descSub = descSub;
            this.idPro = idPro;
            this.descPro = descPro;
            this.comen = comen;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Checks run in a fixed order (specialty, sub-specialty, problem, comment, photo,
            // branch), and the first missing one decides the returned code, so an empty form
            // reports "esp".
            if (!idEsp.isEmpty() && !descEsp.isEmpty()) {
                if (!idSub.isEmpty() && !descSub.isEmpty()) {
                    if (!idPro.isEmpty() && !desProble.isEmpty()) {
                        if (comen.isEmpty() == false) {
                            if (checarFoto.isEmpty() == false) {
                                if (idSucursal.isEmpty() == false) {
                                    JSONObject jsonObject = new JSONObject();
                                    JSONObject asigId = new JSONObject();
                                    JSONObject foto = new JSONObject();
                                    JSONArray jsonArray = new JSONArray();
                                    JSONArray jsonAsig = new JSONArray();
                                    JSONArray jsonFoto = new JSONArray();
                                    JSONObject mensaje = new JSONObject();
                                    // The ticket's own photo row: the camera is always started
                                    // with "fotoid" 0, "numero" 0 and list and indicator "900".
                                    imagenesPOJOList = imagenesDAO.obtieneFotoTicket("0", "0", "900", "900");
                                    // No stored photo row yields "fot", even though checarFoto was
                                    // already "OK".
                                    if (imagenesPOJOList.size() != 0) {
                                        imagenesPOJO = imagenesPOJOList.get(0);
                                        Log.d("MensajeCliente", "Cliente " + idCliente);
                                        try {
                                            // Missing user preferences become empty strings, and
                                            // fields the app does not fill are sent as "" so the
                                            // ticket always carries the same set of keys.
                                            jsonObject.put("CIACCIDNN", datosUsuario.getString("NUMCIA", ""));
                                            jsonObject.put("CIANOMCOC", "");
                                            jsonObject.put("CIANOMLAC", "");
                                            jsonObject.put("CTE_ID", idCliente);
                                            jsonObject.put("CTE_NOMLAC", datosUsuario.getString("CTENOMLAC", ""));
                                            jsonObject.put("CTE_RAZSOC", "");
                                            jsonObject.put("SUC_ID", idSucursal);
                                            jsonObject.put("SUC_NOMLAC", descSucursal);
                                            jsonObject.put("SUC_DIRECCION", "");
                                            jsonObject.put("REGION_ID", datosUsuario.getString("REGIONID", ""));
                                            jsonObject.put("REGION_DESC", datosUsuario.getString("REGIONDESC", ""));
                                            jsonObject.put("OFICINA_ID", datosUsuario.getString("OFICINAID", ""));
                                            jsonObject.put("OFICINA_DESC", datosUsuario.getString("OFICINADESC", ""));
                                            jsonObject.put("OFICINA_DIRECCION", "");
                                            jsonObject.put("REGION_CTE_ID", "");
                                            jsonObject.put("REGION_CTE_DESC", "");
                                            jsonObject.put("ESPECIALIDAD_ID", idEsp);
                                            jsonObject.put("ESPECIALIDAD_DESC", descEsp);
                                            jsonObject.put("SUBESPECIALIDAD_ID", idSub);
                                            jsonObject.put("SUBESPECIALIDAD_DESC", descSub);
                                            jsonObject.put("PROBLEMA_ID", idPro);
                                            jsonObject.put("PROBLEMA_DESC", descPro);
                                            jsonObject.put("TICKET_SERIE", "");
                                            jsonObject.put("TICKET_FOLIO", "");
                                            jsonObject.put("TICKET_FECHA", getFecha());
                                            jsonObject.put("TICKET_HORA", getHora());
                                            jsonObject.put("TICKET_PTN", datosUsuario.getString("PTN", ""));
                                            jsonObject.put("TICKET_PTN_NOMBRE", datosUsuario.getString("OPE", ""));
                                            jsonObject.put("TICKET_DESC", comen);
                                            jsonObject.put("TICKET_FECHA_ULT_STS", "");
                                            jsonObject.put("STATUS_ID", "");
                                            jsonObject.put("STATUS_DESC", "");
                                            jsonObject.put("TICKET_FECHA_LIMITE", "");
                                            jsonObject.put("TICKET_LIMITE_HORA", "");
                                            jsonObject.put("TICKET_FUENTE", "");
                                            // idArea is never set on this screen, so TICKET_AREA
                                            // is sent as its initial "".
                                            jsonObject.put("TICKET_AREA", idArea);

                                            asigId.put("ASIGNACION_ID", "");
                                            asigId.put("ASIGNACION_FECHA", "");
                                            asigId.put("ASIGNACION_A_PTN", "");
                                            asigId.put("ASIGNACION_POR_PTN", "");
                                            asigId.put("ASIGNACION_COMENTARIO", "");

                                            // The assignment and photo arrays each hold exactly
                                            // one object.
                                            jsonAsig.put(asigId);

                                            // The file name is PTN without its first two
                                            // characters, then the photo's date and time with
                                            // slashes and colons removed, then the three ids: with
                                            // ids 3, 7 and 12 it ends in "_3_7_12.jpg".
                                            String nombrefoto = datosUsuario.getString("PTN", "").substring(2) + "_" +
                                                    imagenesPOJO.getFecha().replace("/", "") + imagenesPOJO.getHora().replace(":", "")
                                                    + "_" + idEsp + "_" + idSub + "_" + idPro + ".jpg";

                                            // Fourteen fields joined by "|" with a trailing "|":
                                            // upload image, "0", "0", PTN, date and time digits,
                                            // specialty, date digits, time digits twice, NUMCIA,
                                            // "M", sub-specialty and problem. The same string is
                                            // stored if sending fails.
                                            String mensajeEnviar = imagenesPOJO.getBaseenviar() + "|" + "0" + "|" + "0" + "|"
                                                    + datosUsuario.getString("PTN", "") + "|"
                                                    + imagenesPOJO.getFecha().replace("/", "") + imagenesPOJO.getHora().replace(":", "") + "|"
                                                    + idEsp + "|"
                                                    + imagenesPOJO.getFecha().replace("/", "") + "|" +
                                                    imagenesPOJO.getHora().replace(":", "") + "|" +
                                                    imagenesPOJO.getHora().replace(":", "") + "|" +
                                                    datosUsuario.getString("NUMCIA", "") + "|" + "M" + "|" + idSub + "|" + idPro + "|";
                                            foto.put("FOTOS_ID", "");
                                            foto.put("FOTOS_FECHA", imagenesPOJO.getFecha());
                                            foto.put("FOTOS_HORA", imagenesPOJO.getHora());
                                            foto.put("FOTOS_PTN", datosUsuario.getString("PTN", ""));
                                            foto.put("FOTOS_NOMBRE", nombrefoto);
                                            foto.put("FOTOS_EVENTO", "Antes");

                                            jsonFoto.put(foto);

                                            jsonObject.put("ASIGNACION", jsonAsig);
                                            jsonObject.put("FOTOS", jsonFoto);
                                            jsonArray.put(jsonObject);
                                            mensaje.put("Tickets", jsonArray);
                                            // The connection is created once and reused by later
                                            // sends from this screen.
                                            if (conexion == null) {
                                                conexion = new Conexion(getApplicationContext());
                                            }
                                            Log.d("MensajeJson", "Mensaje " + mensaje.toString());
                                            // The ticket JSON goes first. When its reply is
                                            // "SIN_DATOS", both the JSON (type "DJ") and the photo
                                            // message are stored, the photo send is never
                                            // attempted, and the result is "red".
                                            if (conexion.envioPOSTDatos(mensaje.toString()).equalsIgnoreCase("SIN_DATOS")) {
                                                almacenadosPOJO = new AlmacenadosPOJO(mensaje.toString(), "DJ");
                                                Long al = almacenadosDAO.insertaDato(almacenadosPOJO);
                                                // "alma" and "almaFoto" are overwritten on every
                                                // failure, so they hold only the id of the latest
                                                // stored row.
                                                editorSaved.putInt("alma", al.intValue());
                                                editorSaved.apply();
                                                almacenadosFotoPOJO = new AlmacenadoFotoPOJO(mensajeEnviar, "foto");
                                                al = almacenadosFotoDAO.insertaDato(almacenadosFotoPOJO);
                                                editorSaved.putInt("almaFoto", al.intValue());
                                                editorSaved.apply();
                                                return "red";
                                            } else {
                                                // The photo is posted only after the ticket is
                                                // accepted; if that reply is "SIN_DATOS", only the
                                                // photo message is stored and the result is
                                                // "fotoEnv".
                                                if (conexion.envioPOST(mensajeEnviar).equalsIgnoreCase("SIN_DATOS")) {
                                                    almacenadosFotoPOJO = new AlmacenadoFotoPOJO(mensajeEnviar, "foto");
                                                    Long al = almacenadosFotoDAO.insertaDato(almacenadosFotoPOJO);
                                                    editorSaved.putInt("almaFoto", al.intValue());
                                                    editorSaved.apply();
                                                    return "fotoEnv";
                                                } else {
                                                    return "correcto";
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            return "json";
                                        }
                                    } else {
                                        return "fot";
                                    }
                                } else {
                                    return "sucursal";
                                }
                            } else {
                                return "foto";
                            }
                        } else {
                            return "comen";
                        }
                    } else {
                        return "pro";
                    }
                } else {
                    return "sub";
                }
            } else {
                return "esp";
            }
        }

        @Override
        protected void onPreExecute() {
            // A non-cancelable progress dialog blocks the form while the task runs; it is
            // dismissed after every result code.
            dialog = new ProgressDialog(NuevoTicket.this);
            dialog.setTitle("Conectando espere porfavor");
            dialog.setCancelable(false);
            dialog.setMessage("Preparando el envio...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            // There is one case for each of the eleven codes doInBackground can return.
            switch (s) {
                case "correcto":
                    Toast.makeText(getApplicationContext(), "Envio correcto", Toast.LENGTH_SHORT).show();
                    // For "correcto", "fotoEnv" and "red" the ticket's photo row is deleted and the
                    // screen closes, since the data was sent or queued. Validation and JSON errors
                    // keep the screen open so the user can correct and retry.
                    try {
                        imagenesDAO.borrarLista(imagenesPOJO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    break;
                case "esp":
                    Toast.makeText(getApplicationContext(), "No se seleccionó una Especialidad", Toast.LENGTH_SHORT).show();
                    break;
                case "pro":
                    Toast.makeText(getApplicationContext(), "No se seleccionó un Problema", Toast.LENGTH_SHORT).show();
                    break;
                case "sub":
                    Toast.makeText(getApplicationContext(), "No se seleccionó una SubTipo", Toast.LENGTH_SHORT).show();
                    break;
                case "comen":
                    Toast.makeText(getApplicationContext(), "Se necesita un comentario", Toast.LENGTH_SHORT).show();
                    break;
                case "fot":
                    Toast.makeText(getApplicationContext(), "Ocurrio un problema con la foto intente de nuevo", Toast.LENGTH_SHORT).show();
                    break;
                case "fotoEnv":
                    Toast.makeText(getApplicationContext(), "No se pudo enviar la foto e firma", Toast.LENGTH_SHORT).show();
                    try {
                        // borrarLista gets the photo row that doInBackground loaded into the
                        // imagenesPOJO field.
                        imagenesDAO.borrarLista(imagenesPOJO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    break;
                case "red":
                    Toast.makeText(getApplicationContext(), "Error en la conexión", Toast.LENGTH_SHORT).show();
                    try {
                        imagenesDAO.borrarLista(imagenesPOJO);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    break;
                case "json":
                    Toast.makeText(getApplicationContext(), "Error en JSON", Toast.LENGTH_SHORT).show();
                    break;
                case "foto":
                    Toast.makeText(getApplicationContext(), "Se necesita una foto", Toast.LENGTH_SHORT).show();
                    break;
                case "sucursal":
                    Toast.makeText(getApplicationContext(), "No se seleccionó una sucursal", Toast.LENGTH_SHORT).show();
                    break;
            }
            dialog.dismiss();
        }
    }

    /**
     * Loads the problems for a specialty and sub-specialty pair and installs a fresh problem
     * adapter once loading ends.
     */
    @SuppressLint("StaticFieldLeak")
    private class cargarProblemas extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected String doInBackground(String... strings) {
            // The DAO query runs on the background thread; only the list rebuild is posted to the
            // UI thread.
            problemaPOJOList = problemasDAO.obtieneProble(strings[0], strings[1]);
            // The list is attached to a live adapter, so it changes on the UI thread, before
            // onPostExecute creates the new adapter there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    arrayListProblemas.clear();
                    SpinnerBeanProblemas spinnerBeanProblemas = new SpinnerBeanProblemas();
                    spinnerBeanProblemas.setId("");
                    spinnerBeanProblemas.setTexto("-----------------------");
                    arrayListProblemas.add(spinnerBeanProblemas);
                    // The placeholder is added even when no problems come back, so the list always
                    // has at least one entry and position 0 is always empty.
                    if (problemaPOJOList.size() > 0) {
                        for (ProblemaPOJO objetos : problemaPOJOList) {
                            spinnerBeanProblemas = new SpinnerBeanProblemas();
                            spinnerBeanProblemas.setId(String.valueOf(objetos.getIdproble()));
                            spinnerBeanProblemas.setTexto(objetos.getDescproble());
                            // Priority and attention time are copied into each bean along with the
                            // id and text.
                            spinnerBeanProblemas.setPriori(objetos.getPrioriproble());
                            spinnerBeanProblemas.setTiempo(objetos.getAtencionproble());
                            arrayListProblemas.add(spinnerBeanProblemas);
                        }
                    }
                }
            });
            return "correcto";
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(NuevoTicket.this);
            dialog.setTitle("Conectando espere porfavor");
            dialog.setCancelable(false);
            dialog.setMessage("Filtrando Patios...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            // A new adapter replaces the previous one on every load.
            adapterProblem = new AdapterSpinnerProblema(NuevoTicket.this, arrayListProblemas);
            spinnerProblemas.setAdapter(adapterProblem);
            dialog.dismiss();
        }
    }

    /**
     * Loads the sub-specialties of one specialty and installs a fresh sub-specialty adapter, which
     * resets that spinner's selection.
     */
    @SuppressLint("StaticFieldLeak")
    private class cargarSubCatego extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected String doInBackground(String... strings) {
            // Only the specialty id in strings[0] is used for the query.
            subEspecialidadPOJOS = subEspecialidadDAO.obtieneSubEspe(strings[0]);
            // Both lists are attached to live adapters, so they change on the UI thread, before
            // onPostExecute creates the new adapter there. The problem list is also cleared
            // because a new sub-specialty list invalidates any problems shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    arrayListSubEspecial.clear();
                    arrayListProblemas.clear();
                    SpinnerBean spinnerBean = new SpinnerBean();
                    spinnerBean.setId("");
                    spinnerBean.setTexto("-----------------------");
                    arrayListSubEspecial.add(spinnerBean);
                    // The placeholder stays at position 0 even when the specialty has no
                    // sub-specialties.
                    if (subEspecialidadPOJOS.size() > 0) {
                        for (SubEspecialidadPOJO objetos : subEspecialidadPOJOS) {
                            spinnerBean = new SpinnerBean();
                            spinnerBean.setId(String.valueOf(objetos.getIdsub()));
                            spinnerBean.setTexto(objetos.getDescsub());
                            arrayListSubEspecial.add(spinnerBean);
                        }
                    }
                }
            });
            return "correcto";
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(NuevoTicket.this);
            dialog.setTitle("Conectando espere porfavor");
            dialog.setCancelable(false);
            dialog.setMessage("Filtrando Lineas...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            // Setting a new adapter resets the selection; from then on the sub-specialty listener
            // handles every callback.
            adapterSubEspe = new AdapterSpinner(NuevoTicket.this, arrayListSubEspecial);
            spinnerSubEspecial.setAdapter(adapterSubEspe);
            dialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button closes the screen with the same slide as the back arrow.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.right_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the slide animation and the event still goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Formats the current moment as dd/MM/yyyy on the device's clock and time zone; slashes are
     * stripped later when names and messages are built.
     */
    private String getFecha() {
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        date = new Date();
        return "" + dateFormat.format(date);
    }

    /**
     * Formats the current time as 24-hour HH:mm:ss, so 14:05:09 becomes "140509" once colons are
     * removed; getFecha and getHora each read the clock separately, so a pair of calls can
     * straddle a second or a day.
     */
    private String getHora() {
        dateFormat = new SimpleDateFormat("HH:mm:ss");
        date = new Date();
        return "" + dateFormat.format(date);
    }
}
