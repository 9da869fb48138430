/*
 * Runs a full-screen camera screen that captures one JPEG and hands it back to the activity that
 * started it. onPostResume opens the camera chosen by cameraId, picks preview and picture sizes
 * and attaches a CameraPreview. onPause releases both and stops the accelerometer listener, so a
 * camera is held only between those two callbacks. The shutter button focuses and then captures
 * through mPicture, which passes the bytes to dialogoProgress. dialogoProgress writes fotoCpr.jpg
 * in internal storage with an EXIF orientation taken from the last accelerometer reading, then
 * returns the request extras plus rotation and camera index in a RESULT_OK intent and finishes.
 */
package com.prirofen.ticketsbait;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.prirofen.ticketsbait.CustomCamara.CameraPreview;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Activity that also listens to the accelerometer, so the on-screen buttons rotate with the device
 * and the saved photo gets a matching EXIF orientation.
 */
public class CamaraCustomizada extends Activity implements SensorEventListener {
	private Camera mCamera;
    private CameraPreview mPreview;
    private SharedPreferences shared;
	private ImageView rotatingImage;
	private ImageView flashImagen;
	private ImageView camaraImagen;
	/**
	 * Last orientation seen by onSensorChanged, held as an ExifInterface constant; it stays 0,
	 * which is ORIENTATION_UNDEFINED, until the first qualifying reading.
	 */
	private int orientation;
	/**
	 * Distance in pixels between the first two fingers at the previous pinch event; handleZoom
	 * compares the new spacing against it to choose the zoom direction.
	 */
	private float mDist=0;
	private int numeroFoto;
	private int idFoto;
	private String idLista;
	private String idIndicador;
	private String tipoImagen;

	private SensorManager sensorManager=null;
	/**
	 * Only the value "S" makes dialogoProgress also write a timestamped copy under rutaFoto; the
	 * internal copy at dir is written either way.
	 */
	private String guardaFoto="N";
	private int cameraId;
	/**
	 * Angle the buttons currently show, one of 0, 90, 180 or 270 after the first sensor reading;
	 * -1 means no rotation has been applied yet. getRotateAnimation starts each animation from
	 * this value.
	 */
	private int degrees = -1;
	/**
	 * Parameters that createCamera fills with sizes and the flash button edits later; changes take
	 * effect only when passed back through setParameters.
	 */
	private Camera.Parameters parameters;
	/**
	 * Set only after startPreview returns and cleared as soon as takePicture is called, so further
	 * taps before the picture arrives do not start another capture.
	 */
	private boolean safeToTakePicture=false;
	private boolean flashMode=false;
	private String rutaFoto;
	private ExifInterface exif;
	private String dir ;
	/**
	 * True once a capture has started; onTouchEvent ignores touches while it is set, so focus and
	 * zoom calls do not run during the shot.
	 */
	private boolean fotoProceso=false;
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_camara2);
	        // Fixed internal path that each capture overwrites; dialogoProgress writes the JPEG
	        // here first and then sets EXIF tags on the same file.
	        dir = getFilesDir() +  "/fotoCpr.jpg";
			//Obtiene los elementos de la vista
			rotatingImage = this.findViewById(R.id.imageView1);
			flashImagen=this.findViewById(R.id.flash);
			camaraImagen=this.findViewById(R.id.side);
			// getExtras returns null when the starting intent carries no extras, and the reads
			// below would then throw. Missing int keys read as 0 and missing strings as null; all
			// of these go back unchanged in the result intent.
			Bundle parametros =getIntent().getExtras();
			numeroFoto=parametros.getInt("numero");
			idLista=parametros.getString("idLista");
			idFoto=parametros.getInt("fotoid");
			idIndicador=parametros.getString("idIndicador");
			tipoImagen=parametros.getString("tipoImagen");
			shared = getSharedPreferences("UserData", Context.MODE_PRIVATE);
			// Although named like a file, this path is used as a directory: dialogoProgress
			// creates it with mkdirs and puts the timestamped copy inside it.
			rutaFoto= Environment.getExternalStorageDirectory().getAbsolutePath()+"/doc.jpg";
			Log.d("MensajeFotoMultipleC","Datos: "+idIndicador+" --------- "+tipoImagen);
			
			sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
			flashImagen.setVisibility(View.GONE);
			// Only the index is chosen here; the camera itself is opened in onPostResume through
			// createCamera.
			cameraId=0;

			// The switch button only toggles between ids 0 and 1, so it is hidden unless the
			// device reports at least two cameras.
			if(!numeroCamaras())
			{
				camaraImagen.setVisibility(View.GONE);
			}

	        /* --------------------------------------------------------- BOTON PARA TOMA LA FOTO ------------------------------------- */
			rotatingImage.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					try
					{
						// safeToTakePicture is checked inside the focus callback, so several taps
						// that each request focus still lead to at most one successful
						// takePicture.
						mCamera.autoFocus(new Camera.AutoFocusCallback() { 
							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								if (safeToTakePicture) 
								{
								    try
                                    {
                                        camera.takePicture(null, null, mPicture);
                                        safeToTakePicture = false;
                                        fotoProceso=true;
                                    }
                                    catch (Exception e)
                                    {
                                        Log.d("MensajeCamara",e.getMessage());
                                        fotoProceso=false;
                                        Toast.makeText(getApplicationContext(), "Error " + e, Toast.LENGTH_LONG).show();
                                    }
								} 
								else 
								{
									Log.d("MensajeCamara", "No es seguro");
                                    fotoProceso=false;
								}

							}
						});
					}
					catch(Exception e)
					{
							// If autoFocus throws, the capture is attempted directly without
							// focusing, under the same safeToTakePicture guard.
							try
							{
								if (safeToTakePicture)
								{
									try
									{
										mCamera.takePicture(null, null, mPicture);
										safeToTakePicture = false;
										fotoProceso=true;
									}catch (Exception x)
									{
										Log.d("MensajeCamara",x.getMessage());
										fotoProceso=false;
										Toast.makeText(getApplicationContext(), "Error " + x, Toast.LENGTH_LONG).show();
									}
								} else
								{
									Log.d("MensajeCamara", "No es seguro");
									fotoProceso=false;
								}

							}catch (Exception x)
							{
								fotoProceso=false;
								Toast.makeText(getApplicationContext(), "No tiene permisos para tomar la foto", Toast.LENGTH_SHORT).show();
							}
					}
					}
			});

	        /* ----------------------------------- BOTON PARA CAMBIAR FLASH ------------------------------ */
			flashImagen.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Toggles between torch, which keeps the LED lit during preview, and off, with
					// the icon following the state. It edits the shared parameters object, so the
					// sizes chosen in createCamera are sent again along with it.
					if(flashMode==false)
					{
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						flashImagen.setImageResource(R.drawable.flash);
						flashMode=true;
					}
					else
					{
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						flashImagen.setImageResource(R.drawable.flash_trans);
						flashMode=false;
					}
				
					mCamera.setParameters(parameters);
				}
			});
			/* ----------------------------------- BOTON PARA CAMBIAR CAMARA ------------------------------ */
			camaraImagen.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(cameraId==0)
					{
						cameraId=1;
					}
					else
					{
						cameraId=0;
					}
					// The new camera starts with its flash off.
					flashMode=false;
					flashImagen.setImageResource(R.drawable.flash_trans);
					// The old camera has to be released before the other id can be opened, and
					// createCamera reads the cameraId just changed, so these steps must run in
					// this order.
					releaseCamera();
					createCamera();

				}
			});	
	   }
			/* --------------------------------------------- EVENTO TOQUE EN LA PANTALLA A LA CAMARA ------------------------------- */
			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				// Any exception from the camera calls, including mCamera being null, lands in the
				// catch, which tries to reconnect and closes the screen if there is no camera or
				// reconnecting fails.
				try
				{
					if(!fotoProceso) //para evitar enfocar mientras se esta tomando la foto
					{
						Camera.Parameters params = mCamera.getParameters();
						int action = event.getActionMasked();

						// Two or more fingers pinch-zoom, and a single finger lifting starts a
						// focus pass. ACTION_POINTER_DOWN records the starting spacing so the
						// first move has a value to compare against.
						if (event.getPointerCount() > 1)
						{
							// handle multi-touch events
							if (action == MotionEvent.ACTION_POINTER_DOWN)
							{
								mDist = getFingerSpacing(event);
							}
							else if (action == MotionEvent.ACTION_MOVE &&  params.isZoomSupported())
							{
								// Any focus pass in progress is cancelled before the zoom changes.
								mCamera.cancelAutoFocus();
								handleZoom(event, params);
							}
						}
						else if (action == MotionEvent.ACTION_UP)
						{
							handleFocus(event, params);
						}
					}
				}
				catch(Exception e)
				{
					try{
						if(mCamera!=null)
						{
							mCamera.reconnect();
						}else{
							Toast.makeText(getApplicationContext(),"Ocurrio un error con la camara, vuelve a intentarlo ",Toast.LENGTH_SHORT).show();
							finish();
						}
					}catch (IOException x)
					{
						x.printStackTrace();
						Toast.makeText(getApplicationContext(),"Ocurrio un error con la camara, vuelve a intentarlo ",Toast.LENGTH_SHORT).show();
						finish();
					}

				}
				// The event is always reported as consumed, even after an error.
				return true;
			}
		    /**
		     * Moves zoom by one step per move event, up when the fingers spread and down when they
		     * close, clamped to 0..getMaxZoom. At zoom 30 of max 30, spreading leaves it at 30;
		     * equal spacing leaves it unchanged. mDist is updated each call, so direction is
		     * judged against the previous event, not the pinch start.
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
		        mDist = newDist;
		        params.setZoom(zoom);
		        mCamera.setParameters(params);
		    }

			/**
			 * Starts a single autofocus pass only when the camera lists FOCUS_MODE_AUTO among its
			 * focus modes; the callback does nothing with the result.
			 */
			public void handleFocus(MotionEvent event, Camera.Parameters params) {
				int pointerId = event.getPointerId(0);
				int pointerIndex = event.findPointerIndex(pointerId);
				// Get the pointer's current position
				float x = event.getX(pointerIndex);
				float y = event.getY(pointerIndex);



				List<String> supportedFocusModes = params.getSupportedFocusModes();
				if (supportedFocusModes != null
						&& supportedFocusModes
						.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
					mCamera
							.autoFocus(new Camera.AutoFocusCallback() {
								@Override
								public void onAutoFocus(boolean b,
														Camera camera) {
									// currently set to auto-focus on single touch
								}
							});
				}
			}

		    /**
		     * Determine the space between the first two fingers
		    */
		    private float getFingerSpacing(MotionEvent event) 
		    {
		    	// Euclidean distance between pointer 0 and pointer 1, so at least two pointers are
		    	// required; callers use it only when getPointerCount is above 1. Offsets of 30 and
		    	// 40 pixels give 50.
		    	float x = event.getX(0) - event.getX(1);
		     	float y = event.getY(0) - event.getY(1);
		     	return (float) Math.sqrt(x * x + y * y);
		    }

	    /* -------------------------------------- FUNCION PARA DETERMINAR SI EL DISPOISTIVO CUENTA CON LED/FLASH ------------------------------------- */
	    private void showFlashButton(Camera.Parameters params) 
	    {
		    // The button appears only when the package manager reports a flash, the camera reports
		    // a current flash mode and a supported-flash list, and more than one focus mode is
		    // listed.
		    boolean showFlash = (this.getPackageManager()
		        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && params.getFlashMode() != null) 
			     	&& params.getSupportedFlashModes() != null
			     	&& params.getSupportedFocusModes().size() > 1;
			Log.d("MensajeFlash","Flash "+showFlash);
			flashImagen.setVisibility(showFlash ? View.VISIBLE  : View.GONE);
		}
	    /* ------------------------------------ FUNCION XA DETERMINAR SI EL DISPOSITIVO CUENTA CON MAS DE UNA CAMARA --------------------- */
	    private boolean numeroCamaras()
	    {
			int numCameras = Camera.getNumberOfCameras();
			return (numCameras >1);
	    }
	    /* ------------------------------------ FUNCION PARA CREAR NUEVA CAMARA -------------------- */
	    private void createCamera()
	    {
		    // getCameraInstance returns null instead of throwing when the camera cannot be opened;
		    // that case shows a message and ends the activity.
		    mCamera = getCameraInstance(cameraId);              // Create an instance of Camera
		    if (mCamera != null) 
		    {
		    	showFlashButton(mCamera.getParameters());
		    	  parameters=  mCamera.getParameters();
		        	// Picture sizes are reused below as preview candidates when no known preview
		        	// size is found.
		        	List<Camera.Size> foto= parameters.getSupportedPictureSizes();
		        	List<Camera.Size> tamaño= parameters.getSupportedPreviewSizes();
		        	List<String> formato =new ArrayList<String>();
		        	String impresion="";
		        	Log.d("MensajeCamara", "Tamaño lista "+foto.size());
		        	for(Camera.Size s: tamaño) 
		        	{
		        		impresion+=(s.width+"   "+s.height)+"\n";
		        		
		        		Log.d("MensajeFotoTamañoSelecc", s.height+"   "+s.width);
		        		// Only preview sizes up to 1280 wide are kept, stored as "width,height"
		        		// strings that the search below splits and parses again.
		        		if(s.width<=1280)
		        		{
		        			formato.add(s.width+","+s.height);
						}
		        	}  
		        	
		        	boolean asigno=false;
		        	// Busca un tamaño de vista previa conocido entre los de hasta 1280 de ancho
			        	int ancho=0;
			        	int largo=0;
		        	    String []res;
			        	// Takes the first listed preview size in one of three bands: width above
			        	// 1200 with height 701-720, width 901-961 with height 701-721, or width
			        	// 701-721 with height 401-481. A list 1920x1080, 1280x720, 640x480 keeps
			        	// the last two and picks 1280x720. ancho holds the height and largo the
			        	// width.
			        	for(String un: formato)
			        	{
			        		res=un.split(",");
			        		
				        		if(Integer.parseInt(res[0])<=1290 && Integer.parseInt(res[0])>1200)
				        		{
				        			if(Integer.parseInt(res[1])<=720 && Integer.parseInt(res[1])>700)
				        			{
				        				ancho=Integer.parseInt(res[1]);
						        		largo=Integer.parseInt(res[0]);
						        		asigno=true;
						        		break;
				        			}		        		
				        			
				        		}
				        		
				        		else if(Integer.parseInt(res[0])<=961 && Integer.parseInt(res[0])>900)
				        		{
				        			if(Integer.parseInt(res[1])<=721 && Integer.parseInt(res[1])>700)
				        			{
				        				ancho=Integer.parseInt(res[1]);
						        		largo=Integer.parseInt(res[0]);
						        		asigno=true;
						        		break;
				        			}
				        		}
				        		
				        		
				        		else if(Integer.parseInt(res[0])<=721 && Integer.parseInt(res[0])>700)
				        		{
				        			if(Integer.parseInt(res[1])<=481 && Integer.parseInt(res[1])>400)
				        			{
				        				ancho=Integer.parseInt(res[1]);
						        		largo=Integer.parseInt(res[0]);
						        		asigno=true;
						        		break;
				        			}
				        		}
			        		
			        		
			        	}
			        	
			        	//Si encontro un tamaño conocido lo usa como vista previa
			        	if(ancho!=0)
			        	{
			        		// With largo as width and ancho as height, the preview gets the usual
			        		// width-height order. The picture size becomes the first listed one
			        		// between 700 and 1280 wide; if none fits, the camera keeps its
			        		// current picture size.
			        		parameters.setPreviewSize(largo, ancho);
			            	for(Camera.Size s: foto) 
				        	{
			        			Log.d("MensajePictureTamaño2", s.height+"   "+s.width);
			        			
			        			if(s.width<=1280 && s.width>=700)
			        			{
			        				parameters.setPictureSize(s.width, s.height);
			        				break;
			        			}
				        	
				        	}  
			        	}
			        	else //Si no, usa el primer tamaño de foto de hasta 1930, 2050 o 2700 de ancho
			        	{
			        		// No known preview size: a picture size is used as the preview size
			        		// instead, trying width limits 1930, then 2050, then 2700, each time
			        		// taking the first listed size under the limit.
			        		asigno=false;
			        		for(Camera.Size s: foto)
				        	{
			        			Log.d("MensajeFotoTamaño2", s.height+"   "+s.width);
            			  		if(s.width<=1930)
			        			{
	            			  		parameters.setPreviewSize(s.width, s.height);
			        				asigno=true;
			        				
            			  			// The first picture size within 1930 is the same size just set
            			  			// as preview, so preview and picture match in this pass.
            			  			for(Camera.Size u: foto) 
						        	{
					        			Log.d("MensajePictureTamaño2", u.height+"   "+u.width);
					        			
					        			if(u.width<=1930)
					        			{
					        				parameters.setPictureSize(u.width, u.height);
					        				break;
					        			}
						        	
						        	}  
				        		break;
			        			}
				        	
				        	}

			        		if(asigno==false)
			        		{
			        			for(Camera.Size s: foto)
					        	{
				        			Log.d("MensajeFotoTamaño3", s.height+"   "+s.width);
				        			if(s.width<=2050)
				        			{
		            			  		parameters.setPreviewSize(s.width, s.height);
				        				asigno=true;
				        				// This inner loop has no break, so the last listed size
				        				// within 2050 becomes the picture size, which can differ
				        				// from the preview size set just above.
				        				for(Camera.Size u: foto) 
							        	{
						        			Log.d("MensajePictureTamaño2", u.height+"   "+u.width);
						        			
						        			if(u.width<=2050)
						        			{
						        				parameters.setPictureSize(u.width, u.height);
						        			}
							        	
							        	}  
					        		break;
				        			}
					        	
					        	}
			        		
			        		if(asigno==false)
			        		{
			        			for(Camera.Size s: foto)
					        	{
				        			Log.d("MensajeFotoTamaño3", s.height+"   "+s.width);
				        			if(s.width<=2700)
				        			{
		            			  		parameters.setPreviewSize(s.width, s.height);
				        				asigno=true;
				        				// As in the 2050 pass, the last listed size within 2700
				        				// becomes the picture size.
				        				for(Camera.Size u: foto) 
							        	{
						        			if(u.width<=2700)
						        			{
						        				parameters.setPictureSize(u.width, u.height);
						        			}
							        	
							        	}  
					        		break;
				        			}
					        	
					        	}
				        	}
			        	}			        	
			        	}

		    	
		        try 
		        {
		        	// If setting parameters or starting the preview throws, for example when the
		        	// device rejects the chosen size, the catch retries with only the preview size
		        	// changed.
		        	mCamera.setParameters(parameters); 
		        	mCamera.setDisplayOrientation(90);
		        	mCamera.startPreview();
                    // Set after startPreview returns, so a failure in setParameters or
                    // startPreview skips it.
                    safeToTakePicture = true;
		        	// Create our Preview view and set it as the content of our activity.
		        	mPreview = new CameraPreview(this, mCamera);
		        	FrameLayout preview = findViewById(R.id.camera_preview);
		        	// Index 0 keeps the preview behind the buttons; releaseCamera removes this view.
		        	preview.addView(mPreview,0); 
		        } 
		        catch (Exception e) 
		        {
		        	//Reintenta solo con el tamaño de vista previa
		        	try
					{
			        		// First retry: preview size from the picture list under 1930, then
			        		// 2050, then 2700, each a first match; the picture size stays as the
			        		// earlier selection left it.
			        		boolean asigno2=false;
			        		for(Camera.Size s: foto)
				        	{
			        			Log.d("MensajeFotoTamaño2", s.height+"   "+s.width);
          			  		if(s.width<=1930)
			        			{
	          			  		parameters.setPreviewSize(s.width, s.height);
			        				asigno2=true;
			        		break;
			        				}
				        	
				        	}

			        		if(asigno2==false)
			        		{
			        			for(Camera.Size s: foto)
					        	{
				        			Log.d("MensajeFotoTamaño3", s.height+"   "+s.width);
				        			if(s.width<=2050)
				        			{
		            			  		parameters.setPreviewSize(s.width, s.height);
				        				asigno2=true;
				        				break;
				        			}
					        	
					        	}
			        		if(asigno2==false)
			        		{
			        			for(Camera.Size s: foto)
					        	{
				        			Log.d("MensajeFotoTamaño3", s.height+"   "+s.width);
				        			if(s.width<=2700)
				        			{
		            			  		parameters.setPreviewSize(s.width, s.height);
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
			        		preview.addView(mPreview,0);

					}catch (Exception x)
					{
						try
						{
							// Second retry skips the 1930 limit and starts at 2050, then 2700.
							boolean asigno3=false;
							for(Camera.Size s: foto)
							{
								Log.d("MensajeFotoTamaño3", s.height+"   "+s.width);
								if(s.width<=2050)
								{
									parameters.setPreviewSize(s.width, s.height);
									asigno3=true;
									break;
								}
							}
							if(asigno3==false)
							{
								for(Camera.Size s: foto)
								{
									Log.d("MensajeFotoTamaño4", s.height+"   "+s.width);
									if(s.width<=2700)
									{
										parameters.setPreviewSize(s.width, s.height);
										break;
									}
								}
							}
							Log.d("MensajeCamara",""+parameters.getPreviewSize().width);
							mCamera.setParameters(parameters);
							mCamera.setDisplayOrientation(90);
							mCamera.startPreview();
							safeToTakePicture = true;
							mPreview = new CameraPreview(this, mCamera);
							FrameLayout preview = findViewById(R.id.camera_preview);
							preview.addView(mPreview,0);
						}catch (Exception u)
						{
							// When all three attempts fail, the toast lists every supported
							// preview size gathered in impresion, and the activity stays open
							// without a preview.
							Toast.makeText(getApplicationContext(),"Tamaño "+impresion,Toast.LENGTH_SHORT).show();
							  Log.d("MensajeCamara",""+u.toString());
						}
					}
		        }
		    } 
		    else 
		    {
		    	Toast.makeText(getApplicationContext(), "No se puede inicializar la camara intente de nuevo", Toast.LENGTH_SHORT).show();
		    	finish();
		    }
	    }
	    /* ----------------------------------------- FUNCION AL REANUDAR - ON RESUME ------------------------------------ */
	    @Override
	    protected void onResume() 
	    {
			super.onResume();
			
	    } 
	  
	  @Override
	  protected void onPostResume()
	  {
		  super.onPostResume();
		  // The camera is opened on every resume and released on every pause, so each cycle builds
		  // a fresh camera and preview view.
		  createCamera();
	      // Orientation is read from the accelerometer while resumed; onPause unregisters it.
	      sensorManager.registerListener(this, sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
	  }
	    /* ---------------------------------------- FUNCION AL PAUSAR -ON PAUSE -------------------------------------- */
	    @Override
	    protected void onPause() 
	    {
			super.onPause();
	        sensorManager.unregisterListener(this);
	        releaseCamera();              // release the camera immediately on pause event
	    }   
	    private void releaseCamera()
	    {
	        // Nulling mCamera lets a repeated call skip release and lets onTouchEvent detect that
	        // no camera is open.
	        if (mCamera != null)
	        {
	            mCamera.release();        // release the camera for other applications
	            mCamera = null;
	        }
	   
	        FrameLayout camera=findViewById(R.id.camera_preview);
	        // Removes the preview that createCamera added; if the camera failed to start, none was
	        // added and nothing is removed.
	        camera.removeView(mPreview);
	    }
	    /* ---------------------------------------------VERIFICA SI TIENE CAMARA HARDWARE --------------------------------------- */
	    private boolean checkCameraHardware(Context context) 
	    {
	        // Reports only whether the system lists FEATURE_CAMERA; it does not check that a
	        // camera can actually be opened.
	        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
	        {
	            // this device has a camera
	            return true;
	        } 
	        else 
	        {
	            // no camera on this device
	            return false;
	        }
	    }
	    /* -------------------------------VERIFICA SI TIENE TARJETA SD */
	    private boolean checkSDCard() 
	    {
	    	boolean  avaliable = false;
	    	String state = Environment.getExternalStorageState();
	    	// Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
	    	if (Environment.MEDIA_MOUNTED.equals(state)) 
	    	{
	    	  avaliable = true;
	    	}
	    	return((avaliable)?true:false);
	    }
	  
	      /* 	-------------------------------------------------------------- CAMARA ------------------------------------------------------------
	       * 			-------------------------------------- FUNCION DE LA CAMARA --------------------------------------------------------	*/
	        public static Camera getCameraInstance(int id)
	        {
	            Camera c = null;
	            try 
	            {
	                // The caller owns any camera returned here; in this class releaseCamera is
	                // what frees it.
	                c = Camera.open(id); // attempt to get a Camera instance
	            }
	            catch (Exception e) 
	            {
	                // Camera is not available (in use or does not exist)
	            }
	            return c; // returns null if camera is unavailable
	        }
	        /* ------------------------------------------------- DIALOGO DE ESPERA A QUE SE GUARDE LA IMAGEN ------------------------------- */
	        //Muestra un mensaje de espera mientras guarda la foto y devuelve el resultado
	        private void dialogoProgress(byte[]data)  
	        {
	        	// Runs synchronously inside the picture callback: the dialog is shown, the files
	        	// are written and tagged, the result is set and the activity finishes before the
	        	// dialog is dismissed.
	        	final ProgressDialog progressDialog =new ProgressDialog(CamaraCustomizada.this);
	        	progressDialog.setTitle("Cargando");
	        	progressDialog.setCancelable(false);
	    		progressDialog.setMessage("Guardando imagen");
	    		progressDialog.show();
	            		
	        	
	        	File dos=null;
	        	FileOutputStream fos2 = null;
	        	// The external copy is written only when guardaFoto is "S"; its name joins the
	        	// stored "CIA" preference, empty if absent, with the current timestamp.
	        	if(guardaFoto.equals("S"))
				{
		
					File carpeta =new File(rutaFoto);
					if(!carpeta.exists())
						Log.d("MensajeCarpeta","Se creo la carpeta "+carpeta.mkdirs());
				    Log.d("MensajeCarpeta","Si existe");
				 
					File archivo =new File(rutaFoto,shared.getString("CIA", "")+getCurrentDateAndTime()+".jpg");
					scanFile(archivo.getAbsolutePath());
					
					try 
					{
						fos2=new FileOutputStream(archivo);
						fos2.write(data);
						fos2.close();
					} 
					catch (FileNotFoundException e)
					{
						Log.d("DG_DEBUG", "File not found: " + e.getMessage());
					} 
					catch (IOException e) 
					{
						Log.d("DG_DEBUG", "Error accessing file: " + e.getMessage());
					}
				}
	        	
                // The internal copy is written whether or not the external one was; a write
                // failure is only logged, and the result is still returned.
                fos2 = null;
                new File(dir).getParentFile().mkdirs();
				
                dos=new File(dir);
		    	try 
		    	{
					fos2 = new FileOutputStream(dos);
					fos2.write(data);
					fos2.close();
				} 
		    	catch (FileNotFoundException e) 
		    	{
					Log.d("DG_DEBUG", "File not found: " + e.getMessage());
				} 
		    	catch (IOException e) 
		    	{
					Log.d("DG_DEBUG", "Error accessing file: " + e.getMessage());
				}
			
		    	try 
		    	{
		
		    		// ruta de la imagen
		    		exif = new ExifInterface(dir);
		    		// The stored tag remaps each sensor state: ROTATE_90 becomes NORMAL, NORMAL
		    		// becomes ROTATE_90, ROTATE_180 becomes ROTATE_270 and ROTATE_270 becomes
		    		// ROTATE_180. Holding the phone upright gives ROTATE_90 from the sensor and
		    		// NORMAL in the file.
		    		if(orientation==ExifInterface.ORIENTATION_ROTATE_90)
		    		{
		    		
		        		exif.setAttribute(ExifInterface.TAG_ORIENTATION, ""+ExifInterface.ORIENTATION_NORMAL);
			    		
		    		}
		    		else if(orientation==ExifInterface.ORIENTATION_NORMAL)
		    		{
		    	
		        		exif.setAttribute(ExifInterface.TAG_ORIENTATION, ""+ExifInterface.ORIENTATION_ROTATE_90);
		    	
		    		}
		    		else if(orientation==ExifInterface.ORIENTATION_ROTATE_180)
		    		{

			    		exif.setAttribute(ExifInterface.TAG_ORIENTATION, ""+ExifInterface.ORIENTATION_ROTATE_270);
		    	
		    		}
		    		else if(orientation==ExifInterface.ORIENTATION_ROTATE_270)
		    		{
			    		exif.setAttribute(ExifInterface.TAG_ORIENTATION, ""+ExifInterface.ORIENTATION_ROTATE_180);
		    	
		    		}
		    		else	//aun sin lectura del sensor
		    		{
			    		exif.setAttribute(ExifInterface.TAG_ORIENTATION, ""+ExifInterface.ORIENTATION_UNDEFINED);
		    		}
		    		
		    		
		    	     // Rewrites the file at dir with the new tag; on failure the photo keeps no
		    	     // such tag and the error is only printed.
		    	     exif.saveAttributes();
		    	} 
		    	catch (IOException e)
		    	{
		    	     e.printStackTrace();
		    	}
		      
		    	Intent intent= new Intent();
	        // rotacion carries the raw sensor orientation, not the remapped EXIF value, and
	        // camaras the id of the camera that took the picture.
	        intent.putExtra("rotacion", orientation);
	        intent.putExtra("camaras", cameraId);
	        intent.putExtra("numero", numeroFoto);
	        intent.putExtra("idLista", idLista);
			intent.putExtra("idIndicador", idIndicador);
			intent.putExtra("tipoImagen", tipoImagen);
			intent.putExtra("fotoid", idFoto);
	        // RESULT_OK is set even when writing the internal file failed above.
	        setResult(RESULT_OK, intent);
	        finish();
			progressDialog.dismiss();
	    }
	   		/*----------------------------------------- SENSORES ------------------------------------------- */
	    	public void onAccuracyChanged(Sensor sensor, int accuracy)
			{

			}

			/**
			 * Picks orientation from accelerometer axes in m/s²: when x lies within ±4 the phone
			 * is upright or upside down, decided by the sign of y; otherwise, when y lies within
			 * ±4, it is on its side, decided by the sign of x. x=0.5, y=9.7 gives ROTATE_90 with
			 * buttons at 0 degrees. Readings with both axes outside ±4, or repeating the current
			 * orientation, change nothing.
			 */
			public void onSensorChanged(SensorEvent event)
			{
				synchronized (this) 
				{
					if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
					{
						RotateAnimation 	a=null;
						
						if (event.values[0] < 4 && event.values[0] > -4)
						{
							if (event.values[1] > 0 && orientation != ExifInterface.ORIENTATION_ROTATE_90) 
							{
									orientation = ExifInterface.ORIENTATION_ROTATE_90;
									// getRotateAnimation reads the old value of degrees, so
									// degrees is updated only after the animation is built.
									a = getRotateAnimation(0);
									degrees = 0;
							} 
							else if (event.values[1] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_270) 
							{
								orientation = ExifInterface.ORIENTATION_ROTATE_270;
								a = getRotateAnimation(180);
								degrees = 180;
							}
						}
						else if (event.values[1] < 4 && event.values[1] > -4)
						{
							if (event.values[0] > 0 && orientation != ExifInterface.ORIENTATION_NORMAL) 
							{
									orientation = ExifInterface.ORIENTATION_NORMAL;
									a = getRotateAnimation(90);
									degrees = 90;
							} 
							else if (event.values[0] < 0 && orientation != ExifInterface.ORIENTATION_ROTATE_180) 
							{
								
								orientation = ExifInterface.ORIENTATION_ROTATE_180;
								a = getRotateAnimation(270);   
								degrees = 270;
							}
						}
						
	
						// All three buttons get the same animation so they keep one angle;
						// setFillAfter holds them there after it ends.
						if(a!=null)
						{
					        rotatingImage.startAnimation(a);
					        flashImagen.startAnimation(a);
					        camaraImagen.startAnimation(a);
						}
					
			        }
				}
			}

		 
	/**
	 * Builds a turn from degrees to toDegrees around each view's centre, adjusting by 360 so a
	 * move across the 0/270 boundary turns 90 degrees instead of 270. From 270 to 0, the
	 * difference 270 exceeds 180, compensation becomes -360 and the target 360. From 0 to 270,
	 * compensation 360 gives -90. From -1 to 0 nothing is added.
	 */
	private RotateAnimation getRotateAnimation(float toDegrees) 
	{
		float compensation = 0f;

		if (Math.abs(degrees - toDegrees) > 180)
		{
			compensation = 360f;
		}

		// 0 es hacia un lado y 180 al otro lado, solo que es muy parecido
		if (toDegrees == 0) 
		{
			compensation = -compensation;
		}

		// Cuanto se debe mover de lugar la imagen para hacer la animacion y despues se mueve a esa nueva posicion
		toDegrees = toDegrees - compensation;
		RotateAnimation animation = new RotateAnimation(degrees,toDegrees,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);

		// Duracion de la vuelta en milisegundos
		animation.setDuration(250);
		animation.setFillAfter(true);
		return animation;
	}
	/**
	 * Receives the JPEG bytes when takePicture completes; any exception while saving is shown as a
	 * toast and the activity stays open.
	 */
	private Camera.PictureCallback mPicture = new Camera.PictureCallback()
	{
	    @Override
	    public void onPictureTaken(byte[] data, Camera camera) 
	    {
	    		try
	    		{
	    				dialogoProgress(data);
	    		}
	    		catch (Exception e) 
	    		{
	    			Toast.makeText(getApplicationContext(), "Error "+e, Toast.LENGTH_LONG).show();
				} 
	    }
	};
	private void scanFile(String path) 
	{
		// Asks the media scanner to index the given path; the completion callback only logs it.
		MediaScannerConnection.scanFile(getApplicationContext(), new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener()
				{
						public void onScanCompleted(String path, Uri uri) 
						{
							Log.i("TAG", "Finished scanning " + path);
						}
				});
	}
	/**
	 * Timestamp for the external file name, built from the current local date and time down to the
	 * second.
	 */
	private String getCurrentDateAndTime()
	{
	    Calendar c = Calendar.getInstance();
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-\u00adss");
	    return df.format(c.getTime());
	}
	
}
