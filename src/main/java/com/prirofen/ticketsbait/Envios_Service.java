/*
 * Background service that sends the stored coordinates through Conexion and retries earlier failed
 * sends. On creation it sends once, then repeats on a Handler every GPS seconds from UserData, or
 * every 300000 ms when that value is empty or 0. Each send runs an AsyncTask that first resends
 * queued rows from the local coordinates table, deleting the accepted ones, and then sends the
 * current line built from MySettings. A rejected line is queued and its row id is saved as gps in
 * Almacenado, which bounds the next retry loop; onDestroy removes pending callbacks.
 */
package com.prirofen.ticketsbait;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.prirofen.ticketsbait.Conexion.Conexion;
import com.prirofen.ticketsbait.DAO.CoordenadasDAO;
import com.prirofen.ticketsbait.POJO.CoordenadasPOJO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Envios_Service extends Service {
    private static final String MySETTINGS="MySettings";

    private Date date;
    private DateFormat dateFormat;
    private static final String MyUSER="UserData";
    private static final String MySAVED="Almacenado";

    private SharedPreferences settingsApp;
    private CoordenadasPOJO almacenadosPOJO;
    private SharedPreferences.Editor editSave;
    private SharedPreferences saved;

    private SharedPreferences userData;

    private CoordenadasDAO almacenadoDAO=new CoordenadasDAO();
    private Conexion conexion;
    private Handler handler = new Handler();
    /**
     * Set true by each send; the repeating runnable reposts itself only while it is true.
     */
    private boolean reciclo=true;

    private int milisegundo=0;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        settingsApp = getSharedPreferences(MySETTINGS, Context.MODE_PRIVATE);
        userData = getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        saved = getSharedPreferences(MySAVED, Context.MODE_PRIVATE);
        editSave = saved.edit();
        conexion=new Conexion(getApplicationContext());
        // cada que comienza el servicio se inicia el envio de la cola de proceso
        Cordenadas();
       Log.d("MensajeGPS","TIEMPO "+userData.getString("GPS",""));
        if(userData.getString("GPS","").equalsIgnoreCase("")||userData.getString("GPS","").equalsIgnoreCase("0")){
            // 300000 ms is five minutes.
            milisegundo= 300000;
        }
        else{
            // GPS is in seconds: 60 gives 60000 ms; a non-numeric value makes parseInt throw.
            milisegundo=Integer.parseInt(userData.getString("GPS","0"))*1000;
        }
        // The call above makes the first send, so the repeating run starts one interval later.
        handler.postDelayed(new Runnable() {
            public void run(){
                Cordenadas();
                if(reciclo){
                    handler.postDelayed(this,milisegundo);
                }
             }
        },milisegundo);
    }
    private  String getHora(){
        // A new formatter on each call, using the default time zone; HHmmss gives six digits such
        // as 143005.
        dateFormat = new SimpleDateFormat("HHmmss");
        date = new Date();
        return dateFormat.format(date) + "";
    }
    private  String getFechaEnvio(){
        dateFormat = new SimpleDateFormat("ddMMyyyy");
        date = new Date();
        return dateFormat.format(date) + "";
    }
    public void Cordenadas(){
        String latitud=settingsApp.getString("latitud", "NA");
        String longitud=settingsApp.getString("longitud", "NA");
        String altitude=settingsApp.getString("altitude", "0.0");
        String speed=settingsApp.getString("speed", "0");
        String idclienteenvio=settingsApp.getString("idclienteenvio", "0");
        String idPuntoOjo=settingsApp.getString("ptn", "");
        Log.d("MensajeCoordenadas","Entro a mandar coordenadas 2");
        // The line is PTN,0,date (ddMMyyyy),time (HHmmss),latitude,longitude,0; with no stored
        // latitude an empty string is passed, so the task only retries the queue.
        if(!latitud.equals("NA")){ new enviaGps().execute(userData.getString("PTN","")+ "," + "0" + ","  +  getFechaEnvio()   +  ","  + getHora()  +   "," + settingsApp.getString("latitud", "0") + "," + settingsApp.getString("longitud", "0")+"," + "0");}
        else{new enviaGps().execute("");}
        reciclo=true;

    }

    private class enviaGps extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... data) {
            // The retry pass runs only when queued rows exist; ids go from 0 up to the stored gps
            // value, inclusive.
            if(almacenadoDAO.count()>0){
                for(int i=0;i<=saved.getInt("gps",0);i++) {
                    try {
                        almacenadosPOJO = almacenadoDAO.getId(i);

                        // A null result for an id is skipped.
                        if (almacenadosPOJO != null) {
                            String respuesta= conexion.enviaCordenadas(almacenadosPOJO.getUrl(), almacenadosPOJO.getTipogps());
                            // Only this exact reply removes the row; any other reply keeps it for
                            // the next run.
                            if (respuesta.equalsIgnoreCase("<DATA><Er>1</Er></DATA>")) {
                                almacenadoDAO.borrarLista(almacenadosPOJO);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                // Once the table is empty, the rows are cleared and the SQLite autoincrement
                // counter for COORDENADAS_POJO is reset, so new ids start at 1 again and the
                // 0..gps loop stays short.
                if( almacenadoDAO.count()==0){
                    try{
                        almacenadoDAO.borrarTodo();
                        CoordenadasPOJO.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'COORDENADAS_POJO'");

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            if(!data[0].isEmpty()) {
                String respuesta= conexion.enviaCordenadas(data[0], "GPS");
                // A non-matching reply returns the line itself so onPostExecute queues it; a match
                // returns correcto.
                if (!(respuesta.equals("<DATA><Er>1</Er></DATA>"))) {
                    return data[0];
                }
                return "correcto";
            }
            return "correcto";
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            // Compared ignoring case, so the correcto from doInBackground counts as success.
            if(!result.equalsIgnoreCase("Correcto")){
                // A local row: the next task's retry loop reuses the field on its worker thread.
                CoordenadasPOJO almacenadosPOJO=new CoordenadasPOJO(result,"gps");
                // gps is overwritten with the newest row id, which becomes the upper bound of the
                // next retry loop.
                editSave.putInt("gps",almacenadoDAO.insertaDato(almacenadosPOJO).intValue());
                editSave.apply();
            }
        }
    }
    @Override
    public void onDestroy() {


        super.onDestroy();

        if (handler != null) {

            // A null token removes every pending runnable, which ends the repeat cycle.
            handler.removeCallbacksAndMessages(null);
            Log.d("MensajeCoordenada" , "Se detuvo el envio de coordenadas");
        }
    }
}
