package com.prirofen.ticketsbait.Conexion;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.orm.SugarRecord;
import com.orm.util.NamingHelper;
import com.prirofen.ticketsbait.DAO.BotonPantallaDAO;
import com.prirofen.ticketsbait.DAO.CapacitacionesDAO;
import com.prirofen.ticketsbait.DAO.CapacitacionesPdfDAO;
import com.prirofen.ticketsbait.DAO.CategoriasBotonesDAO;
import com.prirofen.ticketsbait.DAO.ComunicadosDAO;
import com.prirofen.ticketsbait.DAO.EvaluacionCategoriaDAO;
import com.prirofen.ticketsbait.DAO.EvaluacionDAO;
import com.prirofen.ticketsbait.DAO.EvaluacionesIndicadoresDAO;
import com.prirofen.ticketsbait.DAO.ListaIndicadoresDAO;
import com.prirofen.ticketsbait.DAO.PuntoDAO;
import com.prirofen.ticketsbait.DAO.SubCategoriaDAO;
import com.prirofen.ticketsbait.DAO.SubEvaluacionesDAO;
import com.prirofen.ticketsbait.POJO.BotonPantallaPOJO;
import com.prirofen.ticketsbait.POJO.CapacitacionesPOJO;
import com.prirofen.ticketsbait.POJO.CapacitacionesPdfPOJO;
import com.prirofen.ticketsbait.POJO.CategoriasBotonesPOJO;
import com.prirofen.ticketsbait.POJO.ComunicadosPOJO;
import com.prirofen.ticketsbait.POJO.ConteoProductividadPOJO;
import com.prirofen.ticketsbait.POJO.EvaluacionCategoriaPOJO;
import com.prirofen.ticketsbait.POJO.EvaluacionPOJO;
import com.prirofen.ticketsbait.POJO.EvaluacionesIndicadoresPOJO;
import com.prirofen.ticketsbait.POJO.ListaIndicadoresPOJO;
import com.prirofen.ticketsbait.POJO.PuntoPOJO;
import com.prirofen.ticketsbait.POJO.SubCategoriasPOJO;
import com.prirofen.ticketsbait.POJO.SubEvaluacionesPOJO;
import com.prirofen.ticketsbait.tickets.DAO.EspecialidadesDAO;
import com.prirofen.ticketsbait.tickets.DAO.FotosTicketsDAO;
import com.prirofen.ticketsbait.tickets.DAO.IndicadoresTicketsDAO;
import com.prirofen.ticketsbait.tickets.DAO.ListaIndicadoresTicketsDAO;
import com.prirofen.ticketsbait.tickets.DAO.ProblemaDAO;
import com.prirofen.ticketsbait.tickets.DAO.SubEspecialidadDAO;
import com.prirofen.ticketsbait.tickets.DAO.SucursalesDAO;
import com.prirofen.ticketsbait.tickets.DAO.TicketsDAO;
import com.prirofen.ticketsbait.tickets.POJO.EspecialidadesPOJO;
import com.prirofen.ticketsbait.tickets.POJO.FotosTicketsPOJO;
import com.prirofen.ticketsbait.tickets.POJO.IndicadoresTicketsPOJO;
import com.prirofen.ticketsbait.tickets.POJO.ListaIndicadoresTicketsPOJO;
import com.prirofen.ticketsbait.tickets.POJO.ProblemaPOJO;
import com.prirofen.ticketsbait.tickets.POJO.SubEspecialidadPOJO;
import com.prirofen.ticketsbait.tickets.POJO.SucursalesPOJO;
import com.prirofen.ticketsbait.tickets.POJO.TicketsPOJO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's client for the company server. Every call is synchronous (callers run it off the main
 * thread) and posts a form-encoded request to {@code <servidor>app/<servicio>}; the server address
 * is the one setting read by {@link #getServidor(Context)}.
 *
 * Replies are never null: a download that cannot reach the server answers "FALLO_CONEXION", a send
 * that does not go through answers "SIN_DATOS". Downloads replace the local tables only once the
 * whole reply has been read, so working offline keeps the last synchronised data.
 */
public class Conexion {

    private static final String TAG = "MensajeConexion";
    private static final String SERVIDOR = "Servidor";
    private static final String SERVIDOR_URL = "URL";
    /**
     * Used when the preferences hold no URL.
     */
    private static final String SERVIDOR_DEFECTO = "http://www.tickets-server.example/CPR_TICKETS/";
    private static final String MyUSER = "UserData";
    private static final String MySAVED = "Almacenado";
    private static final String FALLO = "FALLO_CONEXION";
    private static final String SIN_DATOS = "SIN_DATOS";
    /**
     * Milliseconds: 15 s to connect and 60 s to read, for requests and file downloads alike.
     */
    private static final int TIEMPO_CONEXION = 15000;
    private static final int TIEMPO_LECTURA = 60000;

    private final Context context;

    public Conexion(Context context) {
        // The application context keeps no screen alive while this object is held. The given
        // context is used when getApplicationContext() returns null.
        Context aplicacion = context.getApplicationContext();
        this.context = aplicacion != null ? aplicacion : context;
    }

    /**
     * Base address of the company server, always ending in "/". It is the "URL" key of the
     * "Servidor" preferences, so runs and tests point the app at another host by writing it.
     */
    public static String getServidor(Context context) {
        String url = context.getSharedPreferences(SERVIDOR, Context.MODE_PRIVATE).getString(SERVIDOR_URL, SERVIDOR_DEFECTO);
        // The added "/" lets callers append "app/..." or a file path directly: ".../CPR" becomes
        // ".../CPR/".
        return url.endsWith("/") ? url : url + "/";
    }

    // ------------------------------------------------------------------ Login

    /**
     * Validates the PTN and PIN on the server. The reply is the comma line the login screen
     * splits: PIN, company number, company, CODASIS, "IMP;version", PTN, then OPE, SCAN, GPS,
     * JORNAFIN, DT, CTENOMLAC, REGIONID, REGIONDESC, OFICINAID and OFICINADESC. "no" means the PTN
     * does not exist, and a line with an empty PIN means the PIN is wrong. Only a login that Login
     * goes on with (the PIN and the app's version match) is kept in UserData.
     */
    public String login(String ptn, String pin) {
        try {
            String respuesta = peticion("login", "ptn", ptn, "pin", pin);
            // The -1 limit keeps trailing empty fields. "1,2,C,4,IMP;3,9,," gives 8 fields instead
            // of 6, and an empty PIN still yields datos[0] = "".
            String[] datos = respuesta.split(",", -1);
            // length > 5 guarantees datos[0] to datos[5], so a "no" reply (one field) is never
            // saved. The ";" before the version name keeps "IMP;12.1" from matching version "2.1".
            if (datos.length > 5 && datos[0].equals(pin) && datos[4].endsWith(";" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName)) {
                guardaUsuario(ptn, datos);
            }
            return respuesta;
        } catch (IOException | PackageManager.NameNotFoundException e) {
            Log.d(TAG, "login " + e.getMessage());
            return FALLO;
        }
    }

    /**
     * Older login: the server only looks the PTN up and sends the same line with the user's PIN,
     * which the screen compares itself.
     */
    public String loginAnt(String ptn) {
        try {
            String respuesta = peticion("loginAnt", "ptn", ptn);
            String[] datos = respuesta.split(",", -1);
            // Unlike login, there is no version check. Any reply with a PIN and at least six
            // fields is saved.
            if (datos.length > 5 && !datos[0].isEmpty()) {
                guardaUsuario(ptn, datos);
            }
            return respuesta;
        } catch (IOException e) {
            Log.d(TAG, "loginAnt " + e.getMessage());
            return FALLO;
        }
    }

    /**
     * Stores the login line in UserData. DETER keeps what was typed, PTN the one the server
     * answered, which every later call uses.
     */
    private void guardaUsuario(String tecleado, String[] datos) {
        // "IMP;2.1" gives ["IMP", "2.1"], and only the part before ";" is kept. A value without
        // ";" is kept whole.
        String[] version = datos[4].split(";", -1);
        SharedPreferences usuario = context.getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        // This must run before editor.clear() below, which erases the stored PTN it compares
        // against. A first login has "" stored, so it also empties these tables.
        if (!usuario.getString("PTN", "").equals(datos[5])) {
            // What this phone marked (read communications and PDFs, exam attempts) was another user's.
            new ComunicadosDAO().borrarTodo();
            new CapacitacionesPdfDAO().borrarTodo();
            new SubEvaluacionesDAO().borrarTodo();
        }
        SharedPreferences.Editor editor = usuario.edit();
        // Drops every key of the previous login, so no value survives from another user.
        editor.clear();
        editor.putString("DETER", tecleado);
        editor.putString("PIN", datos[0]);
        editor.putString("NUMCIA", datos[1]);
        editor.putString("CIA", datos[2]);
        editor.putString("CODASIS", datos[3]);
        editor.putString("IMP", version[0]);
        editor.putString("PTN", datos[5]);
        String[] claves = {"OPE", "SCAN", "GPS", "JORNAFIN", "DT", "CTENOMLAC", "REGIONID", "REGIONDESC", "OFICINAID", "OFICINADESC"};
        for (int i = 0; i < claves.length; i++) {
            // Fields the reply lacks are stored as "", so every key exists for this user. An
            // 8-field reply fills OPE and SCAN and leaves GPS to OFICINADESC empty.
            editor.putString(claves[i], datos.length > i + 6 ? datos[i + 6] : "");
        }
        // commit() writes before it returns, so the calls made right after login can read the PTN.
        editor.commit();
    }

    // ------------------------------------------------------------------ Downloads at login

    /**
     * Tickets of the PTN with their photo names, into TicketsPOJO and FotosTicketsPOJO.
     */
    public String consultaTickets(String ptn) {
        try {
            // The reply is parsed before borrarTodo, so an unreadable reply keeps the stored
            // tickets.
            JSONArray tickets = new JSONArray(peticion("consultaTickets", "ptn", ptn));
            TicketsDAO ticketsDAO = new TicketsDAO();
            FotosTicketsDAO fotosDAO = new FotosTicketsDAO();
            ticketsDAO.borrarTodo();
            fotosDAO.borrarTodo();
            for (int i = 0; i < tickets.length(); i++) {
                JSONObject t = tickets.getJSONObject(i);
                // optString gives "" for a missing key, so absent fields are stored as empty
                // strings, never null.
                ticketsDAO.insertaDato(new TicketsPOJO(t.optString("idcliente"), t.optString("serie"), t.optString("espeid"),
                        t.optString("espedesc"), t.optString("subid"), t.optString("subdesc"), t.optString("idsuc"),
                        t.optString("nomsuc"), t.optString("idproblema"), t.optString("descproblema"), t.optString("desctick"),
                        t.optString("tiempoproblema"), t.optString("prioriproblema"), t.optString("comentario"),
                        t.optString("idstatus"), t.optString("descstatus"), t.optString("oficina"), t.optString("fechagen"),
                        t.optString("fechalimite"), t.optString("horalimite"), t.optString("semaforo"), t.optString("tiemporestante")));
                JSONArray fotos = t.optJSONArray("fotos");
                // A ticket without "fotos" is stored with no photo rows. Photos are tied to their
                // ticket by its serie.
                for (int j = 0; fotos != null && j < fotos.length(); j++) {
                    fotosDAO.insertaDato(new FotosTicketsPOJO(t.optString("serie"), fotos.getString(j)));
                }
            }
            return "OK";
        } catch (IOException | JSONException e) {
            Log.d(TAG, "consultaTickets " + e.getMessage());
            return FALLO;
        }
    }

    /**
     * Ticket checklists: one ListaIndicadoresTicketsPOJO per list and one IndicadoresTicketsPOJO
     * per indicator.
     */
    public String listasIndicadoresTickets(String ptn) {
        try {
            JSONObject respuesta = new JSONObject(peticion("listasIndicadoresTickets", "ptn", ptn));
            JSONArray listas = respuesta.getJSONArray("listas");
            JSONArray indicadores = respuesta.getJSONArray("indicadores");
            ListaIndicadoresTicketsDAO listasDAO = new ListaIndicadoresTicketsDAO();
            IndicadoresTicketsDAO indicadoresDAO = new IndicadoresTicketsDAO();
            listasDAO.borrarTodo();
            indicadoresDAO.borrarTodo();
            for (int i = 0; i < listas.length(); i++) {
                JSONObject l = listas.getJSONObject(i);
                listasDAO.insertaDato(new ListaIndicadoresTicketsPOJO(l.optString("idcliente"), l.optString("idsucursal"),
                        l.optString("idlista"), l.optString("listadesc"), l.optString("listaman")));
            }
            for (int i = 0; i < indicadores.length(); i++) {
                JSONObject n = indicadores.getJSONObject(i);
                indicadoresDAO.insertaDato(new IndicadoresTicketsPOJO(n.optString("idlista"), n.optString("idindica"),
                        n.optString("descindica"), n.optString("tipoindica"), n.optString("cicloindica"),
                        n.optString("mandaindica"), n.optString("opcionesindica")));
            }
            return "OK";
        } catch (IOException | JSONException e) {
            Log.d(TAG, "listasIndicadoresTickets " + e.getMessage());
            return FALLO;
        }
    }

    /**
     * Catalogues of the new ticket screen: specialties, sub-specialties, problems and branches.
     */
    public String descargaEspecialidades(String ptn) {
        try {
            JSONObject respuesta = new JSONObject(peticion("especialidades", "ptn", ptn));
            JSONArray especialidades = respuesta.getJSONArray("especialidades");
            JSONArray subespecialidades = respuesta.getJSONArray("subespecialidades");
            JSONArray problemas = respuesta.getJSONArray("problemas");
            JSONArray sucursales = respuesta.getJSONArray("sucursales");
            EspecialidadesDAO especialidadesDAO = new EspecialidadesDAO();
            SubEspecialidadDAO subEspecialidadDAO = new SubEspecialidadDAO();
            ProblemaDAO problemaDAO = new ProblemaDAO();
            SucursalesDAO sucursalesDAO = new SucursalesDAO();
            especialidadesDAO.borrarTodo();
            subEspecialidadDAO.borrarTodo();
            problemaDAO.borrarTodo();
            sucursalesDAO.borrarTodo();
            for (int i = 0; i < especialidades.length(); i++) {
                JSONObject e = especialidades.getJSONObject(i);
                especialidadesDAO.insertaDato(new EspecialidadesPOJO(e.optString("idespe"), e.optString("desespe")));
            }
            for (int i = 0; i < subespecialidades.length(); i++) {
                JSONObject s = subespecialidades.getJSONObject(i);
                subEspecialidadDAO.insertaDato(new SubEspecialidadPOJO(s.optString("idespe"), s.optString("idsub"), s.optString("descsub")));
            }
            for (int i = 0; i < problemas.length(); i++) {
                JSONObject p = problemas.getJSONObject(i);
                problemaDAO.insertaDato(new ProblemaPOJO(p.optString("idespe"), p.optString("idsub"), p.optString("idproble"),
                        p.optString("descproble"), p.optString("prioriproble"), p.optString("tiempoproble"), p.optString("atencionproble")));
            }
            for (int i = 0; i < sucursales.length(); i++) {
                JSONObject s = sucursales.getJSONObject(i);
                sucursalesDAO.insertaDato(new SucursalesPOJO(s.optString("idcliente"), s.optString("idsucursal"), s.optString("sucursaldesc")));
            }
            return "OK";
        } catch (IOException | JSONException e) {
            Log.d(TAG, "descargaEspecialidades " + e.getMessage());
            return FALLO;
        }
    }

    /**
     * Communications of the company for the PTN. The pdf column keeps the full address of the PDF.
     * A communication already read on this device by the same user stays read (guardaUsuario drops
     * another user's marks), and each category's unread count is counted from the rows stored.
     */
    public String comunicados(String numCia, String ptn) {
        try {
            JSONArray comunicados = new JSONArray(peticion("comunicados", "numcia", numCia, "ptn", ptn));
            ComunicadosDAO comunicadosDAO = new ComunicadosDAO();
            CategoriasBotonesDAO categoriasDAO = new CategoriasBotonesDAO();
            // Read marks are collected before borrarTodo below, which erases them.
            Map<String, String> leidos = new HashMap<>();
            for (ComunicadosPOJO c : comunicadosDAO.obtieneTodo()) {
                leidos.put(c.getFolio(), c.getLeido());
            }
            // Keeps categories in the order they first appear in the reply.
            Map<String, Integer> noLeidos = new LinkedHashMap<>();
            String servidor = getServidor(context);
            comunicadosDAO.borrarTodo();
            categoriasDAO.borrarTodo();
            for (int i = 0; i < comunicados.length(); i++) {
                JSONObject c = comunicados.getJSONObject(i);
                // A local "S" wins over the server's flag. Otherwise the server's value is used,
                // or "N" when it sends none. Example: server "N", read here "S", stored "S".
                String leido = "S".equalsIgnoreCase(leidos.get(c.optString("folio"))) ? "S" : c.optString("leido", "N");
                comunicadosDAO.insertaDato(new ComunicadosPOJO(c.optString("categoria"), c.optString("folio"), c.optString("titulo"),
                        c.optString("viginicio"), c.optString("vigfin"), c.optString("aplica"), c.optString("publica"),
                        c.optString("priori"), c.optString("region"), direccion(servidor, c.optString("pdf")), leido));
                Integer cuenta = noLeidos.get(c.optString("categoria"));
                // Every category gets an entry even when nothing in it is unread. Example: A with
                // N, S, N and B with S give "2" and "0". Only "N", in any case, counts as unread.
                noLeidos.put(c.optString("categoria"), (cuenta == null ? 0 : cuenta) + (leido.equalsIgnoreCase("N") ? 1 : 0));
            }
            for (Map.Entry<String, Integer> categoria : noLeidos.entrySet()) {
                categoriasDAO.insertaDato(new CategoriasBotonesPOJO(categoria.getKey(), String.valueOf(categoria.getValue())));
            }
            return "OK";
        } catch (IOException | JSONException e) {
            Log.d(TAG, "comunicados " + e.getMessage());
            return FALLO;
        }
    }

    /**
     * The learning material kept on the device for the logged-in PTN: trainings (categories,
     * sub-categories and PDFs) and evaluations (evaluations, categories, exams and their
     * indicators). PDFs read and exam attempts made on this device by the same user are kept.
     */
    public String almacenado() {
        // "" is sent as PTN and company when no login is stored.
        SharedPreferences userData = context.getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        try {
            JSONObject respuesta = new JSONObject(peticion("almacenado", "ptn", userData.getString("PTN", ""),
                    "numcia", userData.getString("NUMCIA", "")));
            // Every array is fetched before any table is emptied, so a reply missing one throws
            // while the previous rows are still stored.
            JSONArray capacitaciones = respuesta.getJSONArray("capacitaciones");
            JSONArray subcategorias = respuesta.getJSONArray("subcategorias");
            JSONArray pdfs = respuesta.getJSONArray("pdfs");
            JSONArray evaluaciones = respuesta.getJSONArray("evaluaciones");
            JSONArray categoriasEvaluacion = respuesta.getJSONArray("categoriasEvaluacion");
            JSONArray examenes = respuesta.getJSONArray("subEvaluaciones");
            JSONArray indicadores = respuesta.getJSONArray("indicadoresEvaluacion");
            String servidor = getServidor(context);

            CapacitacionesDAO capacitacionesDAO = new CapacitacionesDAO();
            SubCategoriaDAO subCategoriaDAO = new SubCategoriaDAO();
            CapacitacionesPdfDAO pdfDAO = new CapacitacionesPdfDAO();
            Map<String, String> leidos = new HashMap<>();
            for (CapacitacionesPdfPOJO p : pdfDAO.obtieneTodo()) {
                leidos.put(p.getFolio(), p.getLeido());
            }
            capacitacionesDAO.borrarTodo();
            subCategoriaDAO.borrarTodo();
            pdfDAO.borrarTodo();
            for (int i = 0; i < capacitaciones.length(); i++) {
                JSONObject c = capacitaciones.getJSONObject(i);
                capacitacionesDAO.insertaDato(new CapacitacionesPOJO(c.optString("categorias"), c.optString("formato"),
                        c.optString("status"), c.optString("folio")));
            }
            for (int i = 0; i < subcategorias.length(); i++) {
                JSONObject s = subcategorias.getJSONObject(i);
                subCategoriaDAO.insertaDato(new SubCategoriasPOJO(s.optString("nombre"), s.optString("categoria"), s.optString("folio")));
            }
            for (int i = 0; i < pdfs.length(); i++) {
                JSONObject p = pdfs.getJSONObject(i);
                String leido = "S".equalsIgnoreCase(leidos.get(p.optString("folio"))) ? "S" : p.optString("leido", "N");
                pdfDAO.insertaDato(new CapacitacionesPdfPOJO(p.optString("nom"), direccion(servidor, p.optString("ruta")), leido,
                        p.optString("folio"), p.optString("categoria"), p.optString("subcategoria")));
            }

            EvaluacionDAO evaluacionDAO = new EvaluacionDAO();
            EvaluacionCategoriaDAO categoriaDAO = new EvaluacionCategoriaDAO();
            SubEvaluacionesDAO subEvaluacionesDAO = new SubEvaluacionesDAO();
            EvaluacionesIndicadoresDAO indicadoresDAO = new EvaluacionesIndicadoresDAO();
            // Attempts are read before the table is emptied below.
            Map<String, Integer> intentos = new HashMap<>();
            for (SubEvaluacionesPOJO s : subEvaluacionesDAO.obtieneTodo()) {
                intentos.put(s.getCategoria() + "_" + s.getNumeval(), entero(s.getIntentoexam()));
            }
            evaluacionDAO.borrarTodo();
            categoriaDAO.borrarTodo();
            subEvaluacionesDAO.borrarTodo();
            indicadoresDAO.borrarTodo();
            for (int i = 0; i < evaluaciones.length(); i++) {
                JSONObject e = evaluaciones.getJSONObject(i);
                evaluacionDAO.insertaDato(new EvaluacionPOJO(e.optString("clave"), e.optString("nombre"), e.optString("vigencia"),
                        e.optString("idlista"), e.optString("tipoUsu"), e.optString("intento")));
            }
            for (int i = 0; i < categoriasEvaluacion.length(); i++) {
                JSONObject c = categoriasEvaluacion.getJSONObject(i);
                categoriaDAO.insertaDato(new EvaluacionCategoriaPOJO(c.optInt("idevalucacion"), c.optString("nombre")));
            }
            for (int i = 0; i < examenes.length(); i++) {
                JSONObject s = examenes.getJSONObject(i);
                // Built the same way as the keys above: category number, "_", numeval. Category 3
                // with numeval "A1" gives "3_A1".
                Integer local = intentos.get(s.optInt("categoria") + "_" + s.optString("numeval"));
                // Keeps the larger of the server's and this device's attempt counts, so attempts
                // the server has not seen yet are not lost. Example: server 1, local 2, stored
                // "2". Non-numeric counts are 0.
                int intento = Math.max(entero(s.optString("intentoexam")), local == null ? 0 : local);
                subEvaluacionesDAO.insertaDato(new SubEvaluacionesPOJO(s.optInt("categoria"), s.optInt("idsubevaluaciones"),
                        s.optString("nombre"), String.valueOf(intento), s.optString("numeval")));
            }
            for (int i = 0; i < indicadores.length(); i++) {
                JSONObject n = indicadores.getJSONObject(i);
                indicadoresDAO.insertaDato(new EvaluacionesIndicadoresPOJO(n.optInt("categoriaid"), n.optInt("subcategoriaid"),
                        n.optString("titulo"), n.optString("idindica"), n.optString("indidesc"), n.optString("inditipo"),
                        n.optString("indiciclo"), n.optString("indimand"), n.optString("indiopc"), n.optString("indicorrecto")));
            }
            return "OK";
        } catch (IOException | JSONException e) {
            Log.d(TAG, "almacenado " + e.getMessage());
            return FALLO;
        }
    }

    /**
     * Points of the PTN and the company's checklists. Points are stored with idsugar equal to
     * their row id. Each list is one ListaIndicadoresPOJO whose indicator fields are joined with a
     * trailing "_" ("4_7_"), position n being the same indicator in every field. Almacenado
     * "SINCRO" gets the time of this sync and "listasTot" the number of lists.
     */
    public String conectaSincro(String ptn, String numCia, String codAsis) {
        try {
            JSONObject respuesta = new JSONObject(peticion("sincro", "ptn", ptn, "numcia", numCia, "codasis", codAsis));
            JSONArray puntos = respuesta.getJSONArray("puntos");
            JSONArray listas = respuesta.getJSONArray("listas");

            PuntoDAO puntoDAO = new PuntoDAO();
            puntoDAO.borrarTodo();
            // Runs right after borrarTodo so the ids given below start again at 1.
            reiniciaSecuencia(PuntoPOJO.class);
            for (int i = 0; i < puntos.length(); i++) {
                JSONObject p = puntos.getJSONObject(i);
                PuntoPOJO punto = new PuntoPOJO(0, p.optString("idpunto"), p.optString("descripcion"), p.optString("etiquetas"),
                        p.optString("etiquetasdesc"), p.optString("posicionDire"), p.optString("posicionCo"), p.optString("pdf"),
                        p.optString("pdf2"), p.optString("listas"), p.optString("prc"), p.optString("formato"),
                        p.optString("uniformes"), p.optString("vitrinas"));
                // The row id is known only after the insert, so idsugar is set and the row is
                // written a second time.
                punto.setIdsugar(puntoDAO.insertaDato(punto).intValue());
                puntoDAO.actualizaValor(punto);
            }

            ListaIndicadoresDAO listaIndicadoresDAO = new ListaIndicadoresDAO();
            listaIndicadoresDAO.borrarTodo();
            reiniciaSecuencia(ListaIndicadoresPOJO.class);
            for (int i = 0; i < listas.length(); i++) {
                JSONObject l = listas.getJSONObject(i);
                JSONArray indicadores = l.getJSONArray("indicadores");
                StringBuilder id = new StringBuilder(), desc = new StringBuilder(), tipo = new StringBuilder(),
                        ciclo = new StringBuilder(), opciones = new StringBuilder(), obligatorio = new StringBuilder();
                for (int j = 0; j < indicadores.length(); j++) {
                    JSONObject n = indicadores.getJSONObject(j);
                    // Each value is followed by "_". Indicators 4 and 7 give "4_7_", and a list
                    // with no indicators gives "" in every field. A value that itself contains "_"
                    // adds a position in that field only.
                    id.append(n.optString("indiid")).append("_");
                    desc.append(n.optString("indidesc")).append("_");
                    tipo.append(n.optString("inditipo")).append("_");
                    ciclo.append(n.optString("indiciclo")).append("_");
                    opciones.append(n.optString("indiopciones")).append("_");
                    obligatorio.append(n.optString("indiobligatorio")).append("_");
                }
                ListaIndicadoresPOJO lista = new ListaIndicadoresPOJO(0, l.optInt("idlista"), l.optString("descripcion"),
                        id.toString(), desc.toString(), tipo.toString(), ciclo.toString(), opciones.toString(),
                        obligatorio.toString(), l.optString("listamand"));
                lista.setIdsugarl(listaIndicadoresDAO.insertaDato(lista).intValue());
                listaIndicadoresDAO.actualizaValor(lista);
            }

            // Written only after both tables are rebuilt, so a failed sync keeps the last SINCRO
            // time. It uses the device's default locale and 24-hour time.
            context.getSharedPreferences(MySAVED, Context.MODE_PRIVATE).edit()
                    .putString("SINCRO", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()))
                    .putInt("listasTot", listas.length())
                    .commit();
            return "OK";
        } catch (IOException | JSONException e) {
            Log.d(TAG, "conectaSincro " + e.getMessage());
            return FALLO;
        }
    }

    /**
     * Buttons for the CODASIS: the visit screen's buttons (activo "S") and each point format's
     * buttons (activo holds the format, boton "S"), stored with ids from 1 and idsugar equal to
     * the row id; Almacenado "idSugarB" gets the highest id. Each icon is saved in the files
     * folder under its icono name, where the button screens decode it.
     */
    public String pantallaBoton(String codAsis) {
        SharedPreferences userData = context.getSharedPreferences(MyUSER, Context.MODE_PRIVATE);
        try {
            JSONArray botones = new JSONArray(peticion("pantallaBoton", "codasis", codAsis,
                    "ptn", userData.getString("PTN", ""), "numcia", userData.getString("NUMCIA", "")));
            String servidor = getServidor(context);
            List<String> iconos = new ArrayList<>();
            // Each distinct, non-empty icon is downloaded once, even when several buttons share
            // it.
            for (int i = 0; i < botones.length(); i++) {
                String icono = botones.getJSONObject(i).optString("icono");
                if (!icono.isEmpty() && !iconos.contains(icono)) {
                    iconos.add(icono);
                }
            }
            for (String icono : iconos) {
                // A failed icon is only logged. The buttons are still stored, and a file saved by
                // an earlier sync stays in place.
                try {
                    // The icon name is the file name in the files folder, so the same name from a
                    // later sync replaces the file.
                    descargaArchivo(servidor + "files/iconos/" + icono, new File(context.getFilesDir(), icono));
                } catch (IOException e) {
                    Log.d(TAG, "icono " + icono + " " + e.getMessage());
                }
            }

            BotonPantallaDAO botonPantallaDAO = new BotonPantallaDAO();
            // Emptied only after the reply is parsed and the icons are fetched, so a failed button
            // request leaves the old buttons.
            botonPantallaDAO.borrarTodo();
            reiniciaSecuencia(BotonPantallaPOJO.class);
            int idMayor = 0;
            for (int i = 0; i < botones.length(); i++) {
                JSONObject b = botones.getJSONObject(i);
                BotonPantallaPOJO boton = new BotonPantallaPOJO(0, b.optString("idbtn"), b.optString("nombre"), b.optString("boton"),
                        b.optString("icono"), b.optString("listas"), b.optString("activo"), b.optString("btnpadre"));
                int id = botonPantallaDAO.insertaDato(boton).intValue();
                boton.setIdsugar(id);
                botonPantallaDAO.actualizaValor(boton);
                idMayor = Math.max(idMayor, id);
            }
            // idMayor is 0 when the reply has no buttons.
            context.getSharedPreferences(MySAVED, Context.MODE_PRIVATE).edit().putInt("idSugarB", idMayor).commit();
            return "OK";
        } catch (IOException | JSONException e) {
            Log.d(TAG, "pantallaBoton " + e.getMessage());
            return FALLO;
        }
    }

    // ------------------------------------------------------------------ Sends

    /**
     * Sends a stored or new payload of the given type ("inicio" for a start of day, "DJ" for a new
     * ticket's JSON, or a checklist's type). Any reply other than "SIN_DATOS" means it was received.
     */
    public String enviaDatos(String datos, String tipo) {
        return envio("enviaDatos", "tipo", tipo, "datos", datos);
    }

    /**
     * Sends a new ticket's JSON ({"Tickets":[...]}); the reply carries the serie it was given.
     */
    public String envioPOSTDatos(String json) {
        return envio("enviaDatos", "tipo", "DJ", "datos", json);
    }

    /**
     * Sends a photo record: the Base64 JPEG then its pipe-separated fields (see NuevoTicket).
     */
    public String envioPOST(String datos) {
        return envio("envioPOST", "datos", datos);
    }

    /**
     * Sends a video record: "<file text>|<name>|<company>|".
     */
    public String enviarVideo(String datos) {
        return envio("enviarVideo", "datos", datos);
    }

    /**
     * Sends a GPS point ("PTN,0,ddMMyyyy,HHmmss,lat,lon,0"). The server answers
     * "<DATA><Er>1</Er></DATA>" once the point is stored.
     */
    public String enviaCordenadas(String datos, String tipo) {
        try {
            // The reply is returned as sent, without envio's "OK" filter, because success here is
            // the <Er>1</Er> text.
            return peticion("enviaCordenadas", "tipo", tipo, "datos", datos, "ptn", ptnUsuario());
        } catch (IOException e) {
            Log.d(TAG, "enviaCordenadas " + e.getMessage());
            return SIN_DATOS;
        }
    }

    private String envio(String servicio, String... parametros) {
        // The user's PTN goes last, after the caller's pairs, so every send carries it.
        String[] conPtn = new String[parametros.length + 2];
        System.arraycopy(parametros, 0, conPtn, 0, parametros.length);
        conPtn[parametros.length] = "ptn";
        conPtn[parametros.length + 1] = ptnUsuario();
        try {
            String respuesta = peticion(servicio, conPtn);
            // Only replies starting with "OK" are passed on, and they are passed whole so the
            // caller can read what follows. Any other text becomes "SIN_DATOS".
            return respuesta.startsWith("OK") ? respuesta : SIN_DATOS;
        } catch (IOException e) {
            Log.d(TAG, servicio + " " + e.getMessage());
            return SIN_DATOS;
        }
    }

    // ------------------------------------------------------------------ Menu calls

    /**
     * Comma-separated push tags of the PTN, or "FALLO_CONEXION".
     */
    public String obtenerTags(String numCia, String ptn) {
        try {
            return peticion("obtenerTags", "numcia", numCia, "ptn", ptn);
        } catch (IOException e) {
            return FALLO;
        }
    }

    /**
     * Stores the push service user id of the PTN on the server.
     */
    public String registrarQB(String ptn, String idQB) {
        try {
            return peticion("registrarQB", "ptn", ptn, "idqb", idQB);
        } catch (IOException e) {
            return FALLO;
        }
    }

    /**
     * "S" when the PTN has an evaluation pending, "N" otherwise.
     */
    public String evaluacion(String ptn) {
        try {
            return peticion("evaluacion", "ptn", ptn);
        } catch (IOException e) {
            return FALLO;
        }
    }

    /**
     * The PTN's pending message as [folio, text], or ["NA"] when there is none. An empty list
     * when the server cannot be reached.
     */
    public ArrayList<String> mensajeUsuario(String ptn) {
        ArrayList<String> mensaje = new ArrayList<>();
        try {
            JSONObject respuesta = new JSONObject(peticion("mensajeUsuario", "ptn", ptn));
            // A reply without "folio" counts as no message.
            String folio = respuesta.optString("folio", "NA");
            mensaje.add(folio);
            if (!folio.equalsIgnoreCase("NA")) {
                mensaje.add(respuesta.optString("mensaje"));
            }
        } catch (IOException | JSONException e) {
            Log.d(TAG, "mensajeUsuario " + e.getMessage());
            // Cleared so a half-built list is never returned. An empty list means no usable reply.
            mensaje.clear();
        }
        return mensaje;
    }

    /**
     * Marks the message with this folio as read for the PTN.
     */
    public String mensajeLeido(String folio, String ptn) {
        try {
            return peticion("mensajeLeido", "folio", folio, "ptn", ptn);
        } catch (IOException e) {
            return FALLO;
        }
    }

    /**
     * Changes the PIN. The reply is the server's text, shown as it is; on success
     * ("Se realizo la modificación de PIN.") the new PIN is also kept in UserData so the offline
     * login accepts it. The e-mail comes URI-encoded from the screen.
     */
    public String envioPin(String ptn, String pinAnterior, String pinNuevo, String confirmaPin, String correo) {
        try {
            String respuesta = peticion("envioPin", "ptn", ptn, "pin", pinAnterior, "pinnuevo", pinNuevo,
                    "confirma", confirmaPin, "correo", correo);
            if (respuesta.equalsIgnoreCase("Se realizo la modificaci\u00f3n\u00a0de\u00a0PIN.")) {
                context.getSharedPreferences(MyUSER, Context.MODE_PRIVATE).edit().putString("PIN", pinNuevo).commit();
            }
            return respuesta;
        } catch (IOException e) {
            return FALLO;
        }
    }

    /**
     * Productivity figures of the PTN, or null when they cannot be had.
     */
    public ConteoProductividadPOJO descargarConteoProd(String numCia, String ptn, String deter) {
        try {
            JSONObject c = new JSONObject(peticion("conteoProductividad", "numcia", numCia, "ptn", ptn, "deter", deter));
            return new ConteoProductividadPOJO(c.optString("pdvTotal"), c.optString("pdvSim"), c.optString("pdvTel"),
                    c.optString("uscTotal"), c.optString("uscSim"), c.optString("uscTel"), c.optString("trnSim"),
                    c.optString("trntel"), c.optString("porcentaje"));
        } catch (IOException | JSONException e) {
            Log.d(TAG, "descargarConteoProd " + e.getMessage());
            // Callers must check for null.
            return null;
        }
    }

    // ------------------------------------------------------------------ HTTP

    /**
     * Posts the name/value pairs form-encoded to {@code <servidor>app/<servicio>} and returns the
     * reply text, trimmed. Anything but HTTP 200 is an IOException.
     */
    private String peticion(String servicio, String... parametros) throws IOException {
        StringBuilder cuerpo = new StringBuilder();
        // Pairs are name then value. An odd trailing name with no value is not sent.
        for (int i = 0; i + 1 < parametros.length; i += 2) {
            if (cuerpo.length() > 0) {
                cuerpo.append('&');
            }
            cuerpo.append(URLEncoder.encode(parametros[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(parametros[i + 1] == null ? "" : parametros[i + 1], "UTF-8"));
        }
        byte[] bytes = cuerpo.toString().getBytes("UTF-8");
        HttpURLConnection conexion = (HttpURLConnection) new URL(getServidor(context) + "app/" + servicio).openConnection();
        try {
            conexion.setConnectTimeout(TIEMPO_CONEXION);
            conexion.setReadTimeout(TIEMPO_LECTURA);
            conexion.setRequestMethod("POST");
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Must be set before getOutputStream(). The length is the body's byte count, so the
            // body is sent without chunking.
            conexion.setFixedLengthStreamingMode(bytes.length);
            OutputStream salida = conexion.getOutputStream();
            salida.write(bytes);
            salida.close();
            // A non-200 reply becomes an IOException, which each public method turns into
            // "FALLO_CONEXION", "SIN_DATOS", null or an empty list.
            if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conexion.getResponseCode() + " en " + servicio);
            }
            // trim() drops surrounding whitespace and line ends, so exact comparisons such as "no"
            // or the PIN message work.
            return new String(lee(conexion.getInputStream()), "UTF-8").trim();
        } finally {
            // Runs on every path, including an exception while writing or reading.
            conexion.disconnect();
        }
    }

    private void descargaArchivo(String url, File destino) throws IOException {
        HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
        try {
            conexion.setConnectTimeout(TIEMPO_CONEXION);
            conexion.setReadTimeout(TIEMPO_LECTURA);
            // This is a GET, since nothing sets a method or output.
            if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conexion.getResponseCode());
            }
            byte[] bytes = lee(conexion.getInputStream());
            // The file is opened only after the whole body is in memory, so a download that fails
            // midway leaves an earlier file untouched.
            FileOutputStream salida = new FileOutputStream(destino);
            salida.write(bytes);
            salida.close();
        } finally {
            conexion.disconnect();
        }
    }

    private static byte[] lee(InputStream entrada) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int leidos;
        while ((leidos = entrada.read(buffer)) != -1) {
            bytes.write(buffer, 0, leidos);
        }
        // Closes the stream it was given. The whole body is held in memory.
        entrada.close();
        return bytes.toByteArray();
    }

    // ------------------------------------------------------------------ Helpers

    private String ptnUsuario() {
        return context.getSharedPreferences(MyUSER, Context.MODE_PRIVATE).getString("PTN", "");
    }

    /**
     * After a table is emptied its ids start again from 1, so the screens that walk ids from 0 to
     * a stored maximum see every row.
     */
    private static void reiniciaSecuencia(Class<?> tabla) {
        try {
            // Uses the table name Sugar gives the class. SQLITE_SEQUENCE exists only once some
            // table uses AUTOINCREMENT. Any failure is only logged, and ids then continue from
            // where they were.
            SugarRecord.executeQuery("DELETE FROM SQLITE_SEQUENCE WHERE NAME = ?", NamingHelper.toSQLName(tabla));
        } catch (Exception e) {
            Log.d(TAG, "secuencia " + e.getMessage());
        }
    }

    /**
     * A file address as the server gives it: relative to the server address, or already whole.
     */
    private static String direccion(String servidor, String ruta) {
        return ruta.startsWith("http://") || ruta.startsWith("https://") ? ruta : servidor + ruta;
    }

    private static int entero(String valor) {
        try {
            // null, empty and non-numeric values give 0, and " 3 " gives 3.
            return Integer.parseInt(valor.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
