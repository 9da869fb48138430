/*
 * Collects a list of SIM codes from the camera or from manual typing and hands it back to the
 * calling activity. onCreate seeds the shared list datos from a newline-separated string kept in
 * the "MyPrefs" preferences, then the scan callback and the manual dialog both append to that same
 * list and refresh the adapter that displays it. Scanned codes must start with "895214006" and be
 * 20 characters; typed codes are 19 characters and get an "F" appended. Accepting returns the
 * codes joined by newlines under "SCAN_RESULT" only when the count lies between 5 and the cap set
 * by "idLista" in the "Info" preferences.
 */
package com.prirofen.ticketsbait.CustomCamara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.prirofen.ticketsbait.Adapter.AdaptadorDatos;
import com.prirofen.ticketsbait.POJO.DatosPOJO;
import com.prirofen.ticketsbait.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ContinuousCaptureActivity extends Activity {

    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    private String lastText;

    private AdaptadorDatos adaptadorDatos;
    /**
     * Single list shared by the adapter, the scan callback, the manual dialog and the accept
     * button; each entry pairs the delete icon with one code.
     */
    private ArrayList<DatosPOJO> datos = new ArrayList<DatosPOJO>();
    /**
     * Rebuilt from scratch on every accept click.
     */
    private String resultadoSym;

    private SharedPreferences sharedPref;
    final String MyPREFERENCES = "MyPrefs";
    private static final String INFOPTO ="Info";
    private SharedPreferences infoPto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.continuous_scan);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // Falls back to 0 when absent; the id picks which stored result key is read, e.g. idEscanS
        // 3 reads "resultadoEscaner3".
        int idEscaner = sharedPrefs.getInt("idEscanS", 0);

        sharedPref = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Null when nothing has been stored under that key, in which case the list starts empty.
        String resEscaner = sharedPref.getString("resultadoEscaner" + idEscaner, null);

        infoPto = getSharedPreferences(INFOPTO, Context.MODE_PRIVATE);

        barcodeView = findViewById(R.id.barcode_scanner);

        // Only QR and CODE_39 barcodes are decoded; any other format never reaches the callback.
        Collection<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);

        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.initializeFromIntent(getIntent());
        // The callback field is assigned by its initializer when the activity is constructed, so
        // it is already non-null here; decodeContinuous keeps delivering every decode to it while
        // the view is resumed.
        barcodeView.decodeContinuous(callback);

        beepManager = new BeepManager(this);

        // Restored entries are added without the prefix, length, duplicate or cap checks that new
        // scans go through.
        if (resEscaner!=null){
            Log.d("Mensaje","Entro");

            // Splitting "A\n\nB\n" gives "A", "", "B" (trailing empties are dropped by split), and
            // the empty check below skips the middle one, leaving A and B.
            String arrayApoyo[] = resEscaner.split("\n");

            for (int i = 0; i < arrayApoyo.length; i++) {
                if (!arrayApoyo[i].equals("")){
                    datos.add(new DatosPOJO(android.R.drawable.ic_menu_delete, arrayApoyo[i]));
                }
            }
        }

        ListView lst = findViewById(R.id.lv);
        // The adapter wraps the same list instance, so later additions only show after
        // notifyDataSetChanged.
        adaptadorDatos = new AdaptadorDatos(this, datos);
        lst.setAdapter(adaptadorDatos);

        Button botonAceptar = findViewById(R.id.aceptarBoton);
        botonAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int unSAR=5;

                // Lists "80000" and "80001" raise the cap to 20 SIMs, as in the manual dialog;
                // every other list, including a missing value, keeps 5.
                if(infoPto.getString("idLista","").equalsIgnoreCase("80000")||infoPto.getString("idLista","").equalsIgnoreCase("80001")){
                    unSAR =20;
                }else{
                    unSAR =5;
                }
                //Comprueba que tenga por lo menos cinco elementos el arreglo
                if (datos.size() <= unSAR && datos.size() > 4) {
                    resultadoSym = "";

                    for (int i = 0; i < datos.size(); i++) {
                        // Each code is followed by a newline, e.g. A and B give "A\nB\n", the same
                        // format onCreate splits when restoring.
                        resultadoSym += datos.get(i).getDato()+"\n";
                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("SCAN_RESULT", resultadoSym);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    // Called right after finish so the exit uses these animations instead of the
                    // default transition.
                    overridePendingTransition(R.anim.right_in,R.anim.right_out);
                } else {
                    Toast.makeText(getApplicationContext(), "Debe de tener mínimo 5 y un maximo de " + unSAR + "SIMs", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /*----------Boton para encender o apagar el flash---------------*/
        final ImageView flashImagen = findViewById(R.id.flash);
        // A one-element array because the anonymous listener can only capture an effectively final
        // local; it tracks the torch state, starting off.
        final boolean[] flashMode = {false};
        flashImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flashMode[0]) {
                    barcodeView.setTorchOn();
                    flashImagen.setImageResource(R.drawable.flash);
                    flashMode[0] = true;
                } else {
                    barcodeView.setTorchOff();
                    flashImagen.setImageResource(R.drawable.flash_trans);
                    flashMode[0] = false;
                }
            }
        });

        View manual = findViewById(R.id.btnManual);
        manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogoManual();
            }
        });

        View pCompleta = findViewById(R.id.PCompleta);
        pCompleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller receives RESULT_CANCELED and no
                // SCAN_RESULT.
                finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera preview and decoding follow the activity lifecycle: resumed here, paused in
        // onPause.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    /**
     * This and the next two methods take a View so their signature fits a layout click handler.
     */
    public void pause(View view) {
        barcodeView.pause();
    }

    public void resume(View view) {
        barcodeView.resume();
    }

    public void triggerScan(View view) {
        // Requests one decode routed to the same callback, so the same validation applies.
        barcodeView.decodeSingle(callback);
    }

    /**
     * Checks run in order: null text, then the "895214006" prefix, then a length of exactly 20,
     * then the cap, then duplicates; each failure shows its own toast and adds nothing.
     */
    private BarcodeCallback callback = new BarcodeCallback() {

        @Override
        public void barcodeResult(BarcodeResult result) {

            if (result.getText() == null) {
                return;
            }

            if(result.getText().startsWith("895214006")){
                // The length check counts characters, e.g. the 9-character prefix plus 11 more
                // gives 20.
                if (result.getText().length() == 20){

                    int unSAR =5;

                    // Here only "80000" raises the cap to 20; "80001" keeps 5 for scans.
                    if(infoPto.getString("idLista","").equalsIgnoreCase("80000")){
                        unSAR =20;
                    }else{
                        unSAR =5;
                    }

                    // Strictly less than the cap, so adding one keeps the list at or below it.
                    if (datos.size() < unSAR) { //Comprueba que no se exceda el maximo de elementos del arreglo
                        //Comprueba que no se este registrando un ICCID repetido
                        boolean repetido = false;
                        String dato;

                        // Compares exact, case-sensitive text against every entry; the loop does
                        // not stop at the first match.
                        for (int i = 0; i < datos.size(); i++) {
                            dato = datos.get(i).getDato();

                            if (result.getText().equals(dato)) {
                                repetido = true;
                            }
                        }
                        //Si no es repetido el dato lo mete al arreglo, si los es muestra un mensaje
                        if (!repetido) {
                            datos.add(new DatosPOJO(android.R.drawable.ic_menu_delete, result.getText()));
                            adaptadorDatos.notifyDataSetChanged();
                            // Calling onResume directly resumes the barcode view again after the
                            // list changes.
                            onResume();
                        } else {
                            Toast.makeText(getApplicationContext(), "Dato repetido", Toast.LENGTH_SHORT).show();
                        }

                        // Beeps for both new and repeated codes, but not when the code is rejected
                        // by the cap, length or prefix checks.
                        beepManager.playBeepSoundAndVibrate();
                    } else {
                        Toast.makeText(getApplicationContext(), "Solo puede escanear maximo " + unSAR + " códigos", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "El código debe ser de 20 dígitos", Toast.LENGTH_SHORT).show();
                }


            }else{
                Toast.makeText(getApplicationContext(), "Solo puede escanear codigos que empiecen con 895214006", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first; only keys it does not consume reach the default
        // handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a manual-entry dialog; because it is not cancelable, the back key does not close it,
     * so only the accept or delete buttons dismiss it.
     */
    public void dialogoManual(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogo_ciclo_manual);
        dialog.setCancelable(false);

        final EditText nuevoDato =  dialog.findViewById(R.id.manualTexto);
        nuevoDato.hasFocus();
        nuevoDato.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // When the field gains focus the soft keyboard is forced open.
                if (b){
                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        Button aceptarManual = dialog.findViewById(R.id.aceptarManual);
        aceptarManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String texto = nuevoDato.getText().toString(); //Guarda el dato del EditText

                // An empty field keeps the dialog open and shows a long toast.
                if (texto.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No hay dato que guardar", Toast.LENGTH_LONG).show();
                } else {
                    // A 19-character entry plus the appended "F" gives 20 characters, the same
                    // length scanned codes need; the error toast below speaks of 20 digits for
                    // that reason.
                    if (texto.length() == 19) { //Tamaño del ICCID sin la F final

                        int unSAR =5;

                        // Unlike the scan callback, both "80000" and "80001" raise the cap to 20
                        // here.
                        if(infoPto.getString("idLista","").equalsIgnoreCase("80000")||infoPto.getString("idLista","").equalsIgnoreCase("80001")){
                            unSAR =20;
                        }else{
                            unSAR =5;
                        }

                        if (datos.size() < unSAR) { //Comprueba que no se exceda el maximo de elementos del arreglo
                            String dato;
                            boolean igual = false;
                            String iccid ="";
                            iccid = texto+"F";

                            // A toast appears for each matching entry, and igual stays true so
                            // nothing is added.
                            if (!datos.isEmpty()) { //Comprueba que el arreglo no este vacio
                                for (int b = 0; b < datos.size(); b++) {
                                    dato = datos.get(b).getDato();

                                    if (iccid.equals(dato)) {
                                        igual = true;
                                        Toast.makeText(getApplicationContext(), "Dato repetido", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Toggles the keyboard that was forced open on focus before the dialog
                            // closes.
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            dialog.dismiss();

                            if (!igual) {
                                datos.add(new DatosPOJO(android.R.drawable.ic_menu_delete, iccid));
                                adaptadorDatos.notifyDataSetChanged();
                            }
                            // Scanning resumes after the dialog closes whether or not the code was
                            // added.
                            onResume();
                        } else {
                            // On a cap or length error the dialog stays open so the entry can be
                            // corrected.
                            Toast.makeText(getApplicationContext(), "Solo puede escanear maximo " + unSAR + " c\u00f3digos", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Debe de contener 20 d\u00edgitos", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        Button borrarManual = dialog.findViewById(R.id.borrarManual);
        borrarManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the keyboard and dialog without adding anything, then resumes scanning.
                InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                dialog.dismiss();
                onResume();
            }
        });
        dialog.show();
    }
}
