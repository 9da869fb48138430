package com.prirofen.ticketsbait.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.prirofen.ticketsbait.Constants;
import com.prirofen.ticketsbait.POJO.DatosPOJO;
import com.prirofen.ticketsbait.PreviewCamara;
import com.prirofen.ticketsbait.R;

import java.util.ArrayList;

/**
 * Activity that collects scanned or typed values into a list and returns them to the caller as one
 * newline-joined string under "SCAN_RESULT".
 */
public class EscannerCiclo extends AppCompatActivity implements  Camera.PreviewCallback, Constants{
	/**
	 * Adapter for the scanned values. It is built on the activity's own datos list, so removing
	 * from lista also removes from datos and from the returned result.
	 */
	class AdaptadorDatos extends ArrayAdapter<DatosPOJO> {
        Activity contexto;
		ArrayList<DatosPOJO> lista;

		public AdaptadorDatos(Activity context, ArrayList<DatosPOJO> lista) {
			super(context, R.layout.item_ciclo, lista);
			this.contexto = context;
			this.lista=lista;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			Vistaitem vistaitem = null; // Conjunto de variables para mantener la vista de una fila
			if (view == null) { // Cuando no esta creado la fila, generamos nuestra fila (nuestro layout personalizado)
				LayoutInflater inflater = contexto.getLayoutInflater();
				view = inflater.inflate(R.layout.item_ciclo, null);
				vistaitem = new Vistaitem();
				vistaitem.dato = view.findViewById(R.id.datos);
				vistaitem.borrar = view.findViewById(R.id.boton_tache);
				view.setTag(vistaitem); // SET VIEW TAG
			} else {
				vistaitem = (Vistaitem) view.getTag();
			}
			final DatosPOJO item = getItem(position);
			// The listener is set again on every bind, so the captured position always matches the
			// data this row currently shows.
			vistaitem.borrar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removes by index from the shared list. notifyDataSetChanged must follow so
					// the ListView rebinds with the shifted positions.
					lista.remove(position);
	                adaptadorDatos.notifyDataSetChanged(); // Se actualiza l adapatador (lista)
				}
			});
			// CARGA DE DATOS
			vistaitem.dato.setText(lista.get(position).getDato());
			vistaitem.borrar.setImageResource(lista.get(position).getImagen());
			return view;
		}
	}
	AdaptadorDatos adaptadorDatos;
	static class Vistaitem { // Mantiene el valor respecto a una fila (solo pertenece a una fila)
		TextView dato;
		ImageView borrar;
	}

	private Handler mAutoFocusHandler;
	private PreviewCamara mPreview;
	private Camera mCamera;
	/**
	 * Set true in onResume and false in onPause and on the accept/back exits. doAutoFocus only
	 * requests focus while it is true.
	 */
	private boolean mPreviewing = true;
	private Button aceptar;
	private Button pantallaCompleta;
	private Button manual;
	private String resultadoSym;
	private String alto;
	private String ancho;
	ArrayList<DatosPOJO> datos = new ArrayList<>();
	ArrayAdapter<String> adapter;
	SharedPreferences preferencesblue;
	private String tamaño;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_escanner_ciclo);

        pantallaCompleta = findViewById(R.id.PCompleta); // Inicializamos boton que quita el escanner de manera manual
		aceptar = findViewById(R.id.aceptarBoton); // Inicializamos boton aceptar que te mandara al main la informacion que se escaneo
		manual=findViewById(R.id.botonManual); // Insertar dato manual
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Picks which stored history to load, with a default of 0. For example, idEscan 3 reads
		// "resultadoEscaner3".
		int idEscan=share.getInt("idEscanS", 0);
		SharedPreferences preferencesEdit = getSharedPreferences("MyPrefs",MODE_PRIVATE); // Se recupera el historial de lo escaneado
		String resultado;
		int i=0;
		resultado=preferencesEdit.getString("resultadoEscaner"+idEscan, null);
		// The "" default keeps the switch in incio from receiving null, which would throw. With ""
		// no size case matches, and the XML layout is kept.
		tamaño=preferencesEdit.getString("Pantalla", "");
        // Se recuperan el resultado guardado en las preferencias, para asi poder obtener el valor de resultado en la variable local para asi tener los datos anteriores en el escaner
        // y poder agregar nuevos datos
		if(resultado!=null) { // Si existe informacion escaneada ya
            Log.d("Mensaje","Entro");
			// The stored history is newline separated. Empty pieces are skipped, so no blank rows
			// appear.
			String resultadot[] = resultado.split("\n"); // Dividimos linea por linea, para asi obtener cada dato escaneado y poder ingresarlo a la lista de datos
			for (String r : resultadot) {
				if (!r.equals("")) {
					datos.add(new DatosPOJO(R.drawable.tache, r)); // Agregamos cada uno de los datos escaneados a la lista principal
				}
			}
		}

		if (!isCameraAvailable()) {
			cancelRequest(); // Cancelamos la app si no hay camara que pueda utilizar el usuario
	    }else {
            incio();
        }
	}

    /**
     * Funcion de inicio del escanner
     */

	public void incio(){
        // Created on the UI thread, so the autofocus retries posted to it run there too.
        mAutoFocusHandler = new Handler(); // Enfoque (Se necesita una camara con autoenfoque)
        setupScanner(); // Por ahora no hace nada
        mPreview = new PreviewCamara(this, this, autoFocusCB); // Pluggin auxiliar de Camara, para hacer el escaneo
        FrameLayout preview = findViewById(R.id.FL); // Creamos un layout dinamico que tendra interno la camara
        switch (tamaño){
			case "grande":
				// These values are raw pixels, not dp. The negative top margin pulls the preview
				// up. For example, a height of 1050 at -260 ends 790 px below the top.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(710, 1050); // Ancho y alto, en base tambien al dispositivo en el cual se encuentra
				params.setMargins(0,-260, 0, 0);// Ajustamos los pixeles para que la camara se muestre en manera de rectangulo
				preview.setLayoutParams(params);// Se aplica el acomodo a la camara
				break;
			case "grandex":
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(710, 900); // Ancho y alto, en base tambien al dispositivo en el cual se encuentra
				params1.setMargins(0,-130, 0, 0);// Ajustamos los pixeles para que la camara se muestre en manera de rectangulo
				preview.setLayoutParams(params1);
				break;
			case "moto":
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(650, 800); // Extra chico
				params2.setMargins(0,-185, 0, 0);
				preview.setLayoutParams(params2);
				break;
		}

        ListView listView=findViewById(R.id.lv); // ListView capaz de almacenar los datos escaneados o ingresados manual

		// Only "moto" and "grande" reposition the list; "grandex" keeps the XML layout. For
		// "moto", the preview ends at 800 - 185 = 615 px and the list starts at 630.
		if(tamaño.equals("moto")){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400); // Ancho y alto, en base tambien al dispositivo en el cual se encuentra
			params.setMargins(0,630, 0, 0);// Ajustamos los pixeles para que la lista quede debajo de la camara
			listView.setLayoutParams(params);// Se aplica el acomodo a la lista
		}else if(tamaño.equals("grande")){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 635); // Ancho y alto, en base tambien al dispositivo en el cual se encuentra
			params.setMargins(0,530, 0, 0);// Ajustamos los pixeles para que la lista quede debajo de la camara
			listView.setLayoutParams(params);// Se aplica el acomodo a la lista
			Log.d("Mensajeciclo","Entro");
		}
        adaptadorDatos = new AdaptadorDatos(this, datos);
        listView.setAdapter(adaptadorDatos);
        // Only the preview view is added here. The camera itself is attached in onResume.
        preview.addView(mPreview); // Agregar el layout de camara al preview que fue creado para visualizar

        manual.setOnClickListener(new OnClickListener() { // Al dar clic al boton manual se abre un dialogo para ingresar un dato a mano
            @Override
            public void onClick(View arg0) {
                dialogoManual();
            }
        });
        pantallaCompleta.setOnClickListener(new OnClickListener() // Listener del boton que detiene la camara
        {
            @Override
            public void onClick(View arg0) {
                // Calls onPause directly, which releases the camera while the activity stays on
                // screen.
                onPause();
            }
        });
        aceptar.setOnClickListener(new OnClickListener() // Listener boton aceptar, para pasar los datos al main
        {
            @Override
            public void onClick(View arg0) {
                resultadoSym="";
                // A single item is returned with no newline. With two or more items, each one,
                // including the last, ends in "\n", e.g. ["A","B"] gives "A\nB\n". An empty list
                // gives "".
                for(int i=0;i<datos.size();i++){
                    if(datos.size()==1){
                        resultadoSym=datos.get(i).getDato();
                    }else {
                        resultadoSym=resultadoSym+datos.get(i).getDato()+"\n";
                    }
                }
                // The camera is only stopped here. It is released in onPause as the activity
                // finishes.
                if (mCamera != null) { // La camara ya pudo haberse liberado en onPause
                    mCamera.cancelAutoFocus(); // Apagamos el autoco fcus
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview(); // Desactivamos la camara
                }
                mPreviewing = false;
                Intent intent=new Intent(); // Intent se usara para comunicar 2 Activitys (EscannerCiclo y el main)
                intent.putExtra("SCAN_RESULT", resultadoSym); // Agregamos el resultado previamente procesador y guardado en resultaoSym
                setResult(RESULT_OK, intent); // El resultado se manda a la funcion principal del main (por medio del activityForResult)
                finish(); // Terminamos la funcion terminando la activity
                // Must come after finish() for the exit animation to apply.
                EscannerCiclo.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });
	}
	/**
	 * Abre la camara y reanuda la vista previa
	 */

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() returns null when there is no back-facing camera. Exceptions, such as
			// the camera being held by another app, are logged, and mCamera is left null.
			mCamera = Camera.open();
		}catch(Exception e){
			Log.d("Mensaje", e.toString()); // Si falla al abrir una camara, toma los errores
		}

		if(mCamera == null){
			// Returning here keeps the preview from being given a null camera.
			cancelRequest();return;
		}

		mPreview.setCamera(mCamera); // Se asigna la camara a la vista previa
		mPreview.showSurfaceView(); // Muestra la superficie de la camara

		mPreviewing = true;
	}

	public void setupScanner(){}

	/**
	 * Detiene y libera la camara.
	 */
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // The preview is detached before the camera is stopped and released, so it never uses a
	    // released camera. Setting mCamera to null makes repeated calls do nothing.
	    if (mCamera != null) {
	      mPreview.setCamera(null);
	      mCamera.cancelAutoFocus();
	      mCamera.setPreviewCallback(null);
	      mCamera.stopPreview();
	      mCamera.release();

	      mPreview.hideSurfaceView();

	      mPreviewing = false;
	      mCamera = null;
	    }
	}
	 
	/**
	 * Only checks that the device declares a camera. Opening it can still fail in onResume.
	 */
	public boolean isCameraAvailable() {
	    PackageManager pm = getPackageManager();
	    return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	 
	public void cancelRequest() {
	    Intent dataIntent = new Intent();
	    dataIntent.putExtra("ERROR_INFO", "Camera unavailable");
	    setResult(Activity.RESULT_CANCELED, dataIntent);
	    finish();
	}

	/**
	 * Re-posted by autoFocusCB, so it forms a loop one second apart. The loop stops once the
	 * camera is null or previewing is off.
	 */
	private Runnable doAutoFocus = new Runnable() { // Solicita el autoenfoque mientras la camara este en vista previa
        public void run() {
            if (mCamera != null && mPreviewing) {
                try {
                    mCamera.autoFocus(autoFocusCB);
                } catch (Exception e) {
                    Log.d("MensajeCiclo", e.toString());
                }
            }
        }
    };

    /**
     * El metodo anterior inicia un callback que recibira en autofocusCB si se realizo el auto enfoque o no
     */
	
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Reschedules whether or not focusing succeeded.
            mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    /**
     * Each frame is decoded with zxing, taken at the first supported preview size; a frame with a code
     * opens the confirmation dialog, and that dialog calls onPause, so at most one dialog appears
     * per resume.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera){
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getSupportedPreviewSizes().get(0);
        try {
            mostrarDialogo(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText());
        } catch (NotFoundException e) {
            // No code in this frame; the next one is tried.
        }
    }
    public void dialogoManual(){ // Dialogo encargado de mostrar un valor ingresado manual, sino pudo ser escaneado correctmente, este dialogo en caso de cerrarse recuperara la activity
        // The camera is released while the dialog is open. Every button path calls onResume to
        // reopen it.
        onPause();
		final Dialog dialogo= new Dialog(EscannerCiclo.this); // Dialogo que mostrara este escaneo
		dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE); // No se requiere un titulo en el dialogo
		dialogo.setContentView(R.layout.dialogo_ciclo_manual);
		// Not cancelable, so the dialog can only close through a button, each of which restarts
		// the camera.
		dialogo.setCancelable(false);
		final EditText nuevoDato= dialogo.findViewById(R.id.manualTexto);
		nuevoDato.hasFocus();
		nuevoDato.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Forces the keyboard open when the text box gains focus.
                    InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });
        Button aceptarmanual = dialogo.findViewById(R.id.aceptarManual);
        aceptarmanual.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View arg0) {
                String texto=nuevoDato.getText().toString();
                if(texto.isEmpty()){
					Toast.makeText(getApplicationContext(),"Cuadro de texto vacio",Toast.LENGTH_LONG).show();
				}else{
                    boolean rp=false;
                    // Exact, case-sensitive comparison. The loop keeps going after a match, so one
                    // toast shows per equal entry.
                    if(datos.size()!=0){
                        for(int i=0;i<datos.size();i++){
                            String dato=datos.get(i).getDato();
                            if(texto.equals(dato)){
                                Toast.makeText(getApplicationContext(),"Dato repetido",Toast.LENGTH_SHORT).show();
                                rp=true;
                            }
                        }
                    }
                    if(rp){
                        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        dialogo.dismiss();
                        // Calling onResume directly reopens the camera without a lifecycle change.
                        onResume();
                    }else{
                        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        dialogo.dismiss();
                        datos.add(new DatosPOJO(R.drawable.tache, texto));
                        adaptadorDatos.notifyDataSetChanged();
                        onResume();
                    }

                }

            }

        });

        Button borrarmanual = dialogo.findViewById(R.id.borrarManual);

        borrarmanual.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                dialogo.dismiss();
                onResume();
            }

        });

		dialogo.show();

    }
	/**
	 * Shows a scanned value for confirmation. It applies the same duplicate rule as the manual
	 * dialog, and only non-repeated values are added.
	 */
	public void mostrarDialogo(final String datoescaneado){
        onPause();
	    final Dialog dialogo= new Dialog(EscannerCiclo.this); // Dialogo que mostrara este escaneo
	    dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE); // No se requiere un titulo en el dialogo

	    dialogo.setContentView(R.layout.dialogo_ciclo);
		dialogo.setCancelable(false);
	    TextView xml_texto = dialogo.findViewById(R.id.tx); 
	    xml_texto.setText(datoescaneado); // En txt se alojara lo que se acaba de escanear
		Button aceptar = dialogo.findViewById(R.id.aceptar); // Si el dato escaneado es el correcto se acepta
		aceptar.setOnClickListener(new OnClickListener() {

		@Override

		public void onClick(View arg0) {
				String dato;
			    boolean rp=false;
			    if(datos.size()!=0){
					/**
					 * Comprobar si el dato escaneado ya se habia escaneado atras
					 */
					for(int i=0;i<datos.size();i++){
					    dato=datos.get(i).getDato();
						if(datoescaneado.equals(dato)){
							Toast.makeText(getApplicationContext(),"Dato repetido",Toast.LENGTH_SHORT).show();
							rp=true;
					    }
					}
			    }

				if(rp){
					dialogo.dismiss();
					onResume();
				}else{ // En caso de que no exista dicho dato ya, se continua el escaneo
					dialogo.dismiss();
					datos.add(new DatosPOJO(R.drawable.tache, datoescaneado));
					adaptadorDatos.notifyDataSetChanged(); // Actualizamos la lista de escaneos para visualizar el valor obtenido del escaneo
					onResume(); // Continuamos escaneando
				}
			}


		});
     
		Button borrar = dialogo.findViewById(R.id.borrar);

		borrar.setOnClickListener(new OnClickListener() { // Si el escaneo es erroneo, denegamos el dato y continuamos escaneando

			@Override

		    public void onClick(View arg0) {
				dialogo.dismiss();
		    	onResume();
		    }

		});
	    dialogo.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only request code 0 with RESULT_OK is handled. The loop reads each value without using
		// it.
		if ( requestCode == 0 ) {
			if ( resultCode == RESULT_OK ) {
				if(datos.size()!=0){
					for(int i=0;i<datos.size();i++){
						String dato=datos.get(i).getDato();
					}
				}
			}
		}
	}
	/**
	 * Si el dispositivo tiene el boton atras se cierra el escaneador
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			// Same joining rule as the accept button, so both exits return identical strings.
			resultadoSym="";
			for(int i=0;i<datos.size();i++){
				if(datos.size()==1){
					resultadoSym=datos.get(i).getDato();
				}else {
					resultadoSym=resultadoSym.concat(datos.get(i).getDato()+"\n");
				}
			}
			if (mCamera != null) { // La camara ya pudo haberse liberado en onPause
				mCamera.cancelAutoFocus();
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
			}
			mPreviewing = false;
			Intent intent=new Intent();
			intent.putExtra("SCAN_RESULT", resultadoSym);
			setResult(RESULT_OK, intent);
			finish();
			EscannerCiclo.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
		else if( keyCode == KeyEvent.KEYCODE_MENU ) {
		    // Consumes the menu key so it has no effect on this screen.
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}

   @Override
   public void onDestroy() {
       super.onDestroy();
		Log.d("Mensajesqiuwshqiuwdhqw","Entro en destroy");
   }

   /**
    * Carga de la libreria nativa iconv
    */
   static {
       try {
        System.loadLibrary("iconv");

       }catch (Exception | UnsatisfiedLinkError e){
		   Log.d("Mensaje",e.toString());
       }
   }
}
