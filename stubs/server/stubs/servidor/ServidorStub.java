// Stand-in for the company's server (the CPR_TICKETS service the app talks to): a small in-memory
// test server on the JDK's HTTP server, loaded from stubs/server/seed.txt. It is not the real one.
package stubs.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Answers the app's calls under /CPR_TICKETS/: POST app/&lt;servicio&gt; with form fields, and GET
 * files/... for photos, button icons and PDFs. Everything lives in memory; what the app sends is
 * kept, so later calls see it.
 */
public class ServidorStub {

    private static final String RAIZ = "/CPR_TICKETS/";
    private static final String PIN_CAMBIADO = "Se realizo la modificaci\u00f3n\u00a0de\u00a0PIN.";
    private static final String GPS_OK = "<DATA><Er>1</Er></DATA>";
    private static final String GPS_ERROR = "<DATA><Er>0</Er></DATA>";
    private static final Pattern ICCID = Pattern.compile("8952\\d{15}[0-9Ff]");
    private static final Pattern IMEI = Pattern.compile("(?<![0-9A-Za-z])\\d{15}(?![0-9A-Za-z])");

    private final HttpServer http;
    private final ExecutorService hilos;
    private boolean bitacora;

    /** Seed records by type, each record split on "|". */
    private final Map<String, List<String[]>> semilla = new HashMap<>();
    /** Users by PTN; field 2 (the PIN) changes with envioPin. */
    private final Map<String, String[]> usuarios = new LinkedHashMap<>();
    private final List<Map<String, String>> tickets = new ArrayList<>();
    private final Map<String, byte[]> archivos = new HashMap<>();
    private final Map<String, String> iconos = new HashMap<>();
    private final Map<String, String> pushIds = new HashMap<>();
    private final Map<String, String> correos = new HashMap<>();
    private final Set<String> leidos = new HashSet<>();
    private final Set<String> evaluados = new HashSet<>();
    private final List<String[]> recibidos = new ArrayList<>();
    private int consecutivo;

    private ServidorStub(int puerto, Path archivoSemilla) throws IOException {
        cargaSemilla(archivoSemilla);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        hilos = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ServidorStub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(hilos);
        http.createContext(RAIZ, this::atiende);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port (see {@link #puerto()}). */
    public static ServidorStub iniciar(int port) throws IOException {
        return new ServidorStub(port, buscaSemilla());
    }

    public int puerto() {
        return http.getAddress().getPort();
    }

    public void detener() {
        http.stop(0);
        hilos.shutdownNow();
    }

    /** What the app has sent, as {ptn, datos} pairs, for a type ("inicio", "DJ", "GPS", "foto"...). */
    public synchronized List<String[]> recibidos(String tipo) {
        List<String[]> lista = new ArrayList<>();
        for (String[] r : recibidos) {
            if (r[0].equalsIgnoreCase(tipo)) {
                lista.add(new String[]{r[1], r[2]});
            }
        }
        return lista;
    }

    public static void main(String[] args) throws Exception {
        ServidorStub servidor = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        servidor.bitacora = true;
        System.out.println("ServidorStub: http://127.0.0.1:" + servidor.puerto() + RAIZ);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ Seed

    private static Path buscaSemilla() throws FileNotFoundException {
        String propiedad = System.getProperty("servidor.semilla");
        if (propiedad != null) {
            return Paths.get(propiedad);
        }
        List<Path> inicios = new ArrayList<>();
        inicios.add(Paths.get("").toAbsolutePath());
        try {
            inicios.add(Paths.get(ServidorStub.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception e) {
            // Launched from source: only the working directory is searched.
        }
        for (Path inicio : inicios) {
            for (Path dir = inicio; dir != null; dir = dir.getParent()) {
                Path candidato = dir.resolve("stubs/server/seed.txt");
                if (Files.isRegularFile(candidato)) {
                    return candidato;
                }
            }
        }
        throw new FileNotFoundException("stubs/server/seed.txt (or -Dservidor.semilla=...)");
    }

    private void cargaSemilla(Path archivo) throws IOException {
        for (String linea : Files.readAllLines(archivo, StandardCharsets.UTF_8)) {
            if (linea.trim().isEmpty() || linea.startsWith("#")) {
                continue;
            }
            String[] campos = linea.split("\\|", -1);
            semilla.computeIfAbsent(campos[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(campos, 1, campos.length));
        }
        for (String[] u : registros("USUARIO")) {
            usuarios.put(u[0], u.clone());
        }
        for (String[] l : registros("LEIDO")) {
            leidos.add(l[0] + "|" + l[1]);
        }
        for (String[] b : registros("BOTON")) {
            iconos.put(b[5], b[9]);
        }
        for (String[] t : registros("TICKET")) {
            String[] problema = problema(t[1], t[5], t[6], t[7]);
            Map<String, String> ticket = new LinkedHashMap<>();
            ticket.put("ptn", t[0]);
            ticket.put("numcia", t[1]);
            ticket.put("idcliente", t[3]);
            ticket.put("serie", t[2]);
            ticket.put("espeid", t[5]);
            ticket.put("espedesc", nombre("ESPECIALIDAD", t[1], 1, t[5], 2));
            ticket.put("subid", t[6]);
            ticket.put("subdesc", nombre("SUBESPECIALIDAD", t[1], 2, t[6], 3));
            ticket.put("idsuc", t[4]);
            ticket.put("nomsuc", nombre("SUCURSAL", t[1], 2, t[4], 3));
            ticket.put("idproblema", t[7]);
            ticket.put("descproblema", problema[4]);
            ticket.put("desctick", t[9]);
            ticket.put("tiempoproblema", problema[6]);
            ticket.put("prioriproblema", problema[5]);
            ticket.put("comentario", t[9]);
            ticket.put("idstatus", t[8]);
            ticket.put("descstatus", nombre("STATUS", null, 0, t[8], 1));
            ticket.put("oficina", t[10]);
            ticket.put("fechagen", t[11]);
            ticket.put("fechalimite", t[12]);
            ticket.put("horalimite", t[13]);
            ticket.put("semaforo", t[14]);
            ticket.put("tiemporestante", t[15]);
            ticket.put("fotos", "");
            tickets.add(ticket);
            consecutivo++;
        }
        for (String[] f : registros("FOTOTICKET")) {
            for (Map<String, String> ticket : tickets) {
                if (ticket.get("serie").equals(f[0])) {
                    agregaFoto(ticket, f[1]);
                    archivos.put("imagenes/" + ticket.get("numcia") + "/" + f[1], png(320, 240, f[2], "FFFFFF"));
                }
            }
        }
    }

    private List<String[]> registros(String tipo) {
        List<String[]> lista = semilla.get(tipo);
        return lista != null ? lista : new ArrayList<String[]>();
    }

    /** Records of a type for a company (field 0 is numcia). */
    private List<String[]> deCia(String tipo, String numcia) {
        List<String[]> lista = new ArrayList<>();
        for (String[] r : registros(tipo)) {
            if (r[0].equals(numcia)) {
                lista.add(r);
            }
        }
        return lista;
    }

    /** Field {@code campo} of the first record whose field {@code clave} is {@code valor}. */
    private String nombre(String tipo, String numcia, int clave, String valor, int campo) {
        for (String[] r : registros(tipo)) {
            if ((numcia == null || r[0].equals(numcia)) && r[clave].equals(valor)) {
                return r[campo];
            }
        }
        return "";
    }

    private String[] problema(String numcia, String idespe, String idsub, String idproble) {
        for (String[] p : deCia("PROBLEMA", numcia)) {
            if (p[1].equals(idespe) && p[2].equals(idsub) && p[3].equals(idproble)) {
                return p;
            }
        }
        return new String[]{numcia, idespe, idsub, idproble, "", "", "0", "0"};
    }

    private static boolean asignado(String lista, String ptn) {
        return lista.equals("*") || Arrays.asList(lista.split(",")).contains(ptn);
    }

    // ------------------------------------------------------------------ HTTP

    private void atiende(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath().substring(RAIZ.length());
            if (bitacora) {
                System.out.println(ex.getRequestMethod() + " " + RAIZ + ruta);
            }
            if (ruta.startsWith("app/")) {
                Map<String, String> p = parametros(ex);
                String respuesta;
                synchronized (this) {
                    respuesta = servicio(ruta.substring(4), p);
                }
                if (respuesta == null) {
                    responde(ex, 404, "text/plain; charset=UTF-8", "No existe el servicio".getBytes(StandardCharsets.UTF_8));
                } else {
                    String tipo = respuesta.startsWith("{") || respuesta.startsWith("[") ? "application/json" : "text/plain";
                    responde(ex, 200, tipo + "; charset=UTF-8", respuesta.getBytes(StandardCharsets.UTF_8));
                }
            } else if (ruta.startsWith("files/")) {
                byte[] archivo;
                synchronized (this) {
                    archivo = archivo(ruta.substring(6));
                }
                if (archivo == null) {
                    responde(ex, 404, "text/plain; charset=UTF-8", "No existe el archivo".getBytes(StandardCharsets.UTF_8));
                } else {
                    String tipo = ruta.endsWith(".pdf") ? "application/pdf" : ruta.endsWith(".png") ? "image/png" : "image/jpeg";
                    responde(ex, 200, tipo, archivo);
                }
            } else {
                responde(ex, 404, "text/plain; charset=UTF-8", "No existe".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            responde(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parametros(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        lee(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
        InputStream entrada = ex.getRequestBody();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = entrada.read(buffer)) != -1) {
            cuerpo.write(buffer, 0, n);
        }
        lee(new String(cuerpo.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void lee(String formulario, Map<String, String> p) {
        if (formulario == null || formulario.isEmpty()) {
            return;
        }
        for (String par : formulario.split("&")) {
            int igual = par.indexOf('=');
            String clave = igual < 0 ? par : par.substring(0, igual);
            String valor = igual < 0 ? "" : par.substring(igual + 1);
            p.put(URLDecoder.decode(clave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
        }
    }

    private static void responde(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length);
        OutputStream salida = ex.getResponseBody();
        salida.write(cuerpo);
        salida.close();
    }

    // ------------------------------------------------------------------ Services

    private String servicio(String nombre, Map<String, String> p) {
        String ptn = p.getOrDefault("ptn", "");
        String[] u = usuarios.get(ptn);
        String numcia = u != null ? u[2] : p.getOrDefault("numcia", "");
        switch (nombre) {
            case "login":
                if (u == null) {
                    return "no";
                }
                return u[1].equals(p.getOrDefault("pin", "")) ? lineaUsuario(u) : ",PIN_INCORRECTO";
            case "loginAnt":
                return u == null ? "no" : lineaUsuario(u);
            case "consultaTickets":
                return consultaTickets(ptn);
            case "listasIndicadoresTickets":
                return listasTickets(numcia);
            case "especialidades":
                return especialidades(numcia);
            case "comunicados":
                return comunicados(numcia, ptn);
            case "almacenado":
                return almacenado(numcia, ptn);
            case "sincro":
                return sincro(numcia, ptn);
            case "pantallaBoton":
                return botones(numcia, p.getOrDefault("codasis", u != null ? u[3] : ""));
            case "enviaDatos":
                return enviaDatos(p.getOrDefault("tipo", ""), p.getOrDefault("datos", ""), ptn);
            case "envioPOST":
                return foto(p.getOrDefault("datos", ""), ptn, numcia);
            case "enviarVideo":
                return video(p.getOrDefault("datos", ""), ptn, numcia);
            case "enviaCordenadas":
                return gps(p.getOrDefault("datos", ""), p.getOrDefault("tipo", ""), ptn);
            case "obtenerTags":
                return u == null ? "" : u[15];
            case "registrarQB":
                pushIds.put(ptn, p.getOrDefault("idqb", ""));
                recibidos.add(new String[]{"QB", ptn, p.getOrDefault("idqb", "")});
                return "OK";
            case "evaluacion":
                return u != null && u[16].equalsIgnoreCase("S") && !evaluados.contains(ptn) ? "S" : "N";
            case "mensajeUsuario":
                return mensaje(ptn);
            case "mensajeLeido":
                leidos.add(ptn + "|" + p.getOrDefault("folio", ""));
                return "OK";
            case "envioPin":
                return cambioPin(u, p);
            case "conteoProductividad":
                return productividad(ptn);
            default:
                return null;
        }
    }

    /**
     * The comma line of the login: PIN, company number, company, CODASIS, "IMP;version", PTN, then
     * OPE, SCAN, GPS, JORNAFIN, DT, CTENOMLAC, REGIONID, REGIONDESC, OFICINAID, OFICINADESC.
     */
    private String lineaUsuario(String[] u) {
        String[] campos = {u[1], u[2], nombre("CIA", null, 0, u[2], 1), u[3], u[4] + ";" + nombre("CIA", null, 0, u[2], 2), u[0],
                u[5], u[6], u[7], u[8], u[9], u[10], u[11], u[12], u[13], u[14]};
        for (int i = 0; i < campos.length; i++) {
            campos[i] = campos[i].replace(",", " ");
        }
        return String.join(",", campos);
    }

    private String consultaTickets(String ptn) {
        List<Object> lista = new ArrayList<>();
        for (Map<String, String> t : tickets) {
            if (t.get("ptn").equals(ptn)) {
                Map<String, Object> o = new LinkedHashMap<String, Object>(t);
                o.remove("ptn");
                o.remove("numcia");
                o.put("fotos", t.get("fotos").isEmpty() ? new ArrayList<String>() : Arrays.asList(t.get("fotos").split("\\|")));
                lista.add(o);
            }
        }
        return json(lista);
    }

    private String listasTickets(String numcia) {
        List<Object> listas = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (String[] l : deCia("LISTATICKET", numcia)) {
            listas.add(objeto("idcliente", l[1], "idsucursal", l[2], "idlista", l[3], "listadesc", l[4], "listaman", l[5]));
            ids.add(l[3]);
        }
        List<Object> indicadores = new ArrayList<>();
        for (String[] n : registros("INDICADORTICKET")) {
            if (ids.contains(n[0])) {
                indicadores.add(objeto("idlista", n[0], "idindica", n[1], "descindica", n[2], "tipoindica", n[3],
                        "cicloindica", n[4], "mandaindica", n[5], "opcionesindica", n[6]));
            }
        }
        return json(objeto("listas", listas, "indicadores", indicadores));
    }

    private String especialidades(String numcia) {
        List<Object> esp = new ArrayList<>(), sub = new ArrayList<>(), pro = new ArrayList<>(), suc = new ArrayList<>();
        for (String[] e : deCia("ESPECIALIDAD", numcia)) {
            esp.add(objeto("idespe", e[1], "desespe", e[2]));
        }
        for (String[] s : deCia("SUBESPECIALIDAD", numcia)) {
            sub.add(objeto("idespe", s[1], "idsub", s[2], "descsub", s[3]));
        }
        for (String[] p : deCia("PROBLEMA", numcia)) {
            pro.add(objeto("idespe", p[1], "idsub", p[2], "idproble", p[3], "descproble", p[4], "prioriproble", p[5],
                    "tiempoproble", p[6], "atencionproble", p[7]));
        }
        for (String[] s : deCia("SUCURSAL", numcia)) {
            suc.add(objeto("idcliente", s[1], "idsucursal", s[2], "sucursaldesc", s[3]));
        }
        return json(objeto("especialidades", esp, "subespecialidades", sub, "problemas", pro, "sucursales", suc));
    }

    private String comunicados(String numcia, String ptn) {
        List<Object> lista = new ArrayList<>();
        for (String[] c : deCia("COMUNICADO", numcia)) {
            lista.add(objeto("categoria", c[1], "folio", c[2], "titulo", c[3], "viginicio", c[4], "vigfin", c[5], "aplica", c[6],
                    "publica", c[7], "priori", c[8], "region", c[9], "pdf", "files/comunicados/" + c[2] + ".pdf",
                    "leido", leidos.contains(ptn + "|" + c[2]) ? "S" : "N"));
        }
        return json(lista);
    }

    private String almacenado(String numcia, String ptn) {
        List<Object> capacitaciones = new ArrayList<>(), subcategorias = new ArrayList<>(), pdfs = new ArrayList<>();
        for (String[] c : deCia("CAPACITACION", numcia)) {
            boolean todos = true;
            for (String[] p : deCia("CAPPDF", numcia)) {
                if (p[1].equals(c[1]) && !leidos.contains(ptn + "|" + p[3])) {
                    todos = false;
                }
            }
            capacitaciones.add(objeto("categorias", c[1], "formato", c[2], "status", todos ? "S" : "N", "folio", c[3]));
        }
        for (String[] s : deCia("SUBCATEGORIA", numcia)) {
            subcategorias.add(objeto("nombre", s[2], "categoria", s[1], "folio", s[3]));
        }
        for (String[] p : deCia("CAPPDF", numcia)) {
            pdfs.add(objeto("nom", p[4], "ruta", "files/capacitaciones/" + p[3] + ".pdf", "leido",
                    leidos.contains(ptn + "|" + p[3]) ? "S" : "N", "folio", p[3], "categoria", p[1], "subcategoria", p[2]));
        }
        List<Object> evaluaciones = new ArrayList<>(), categorias = new ArrayList<>(), examenes = new ArrayList<>(), indicadores = new ArrayList<>();
        for (String[] e : deCia("EVALUACION", numcia)) {
            evaluaciones.add(objeto("clave", e[1], "nombre", e[2], "vigencia", e[3], "idlista", e[4], "tipoUsu", e[5], "intento", intentos(ptn, e[1])));
        }
        for (String[] c : deCia("EVALCATEGORIA", numcia)) {
            categorias.add(objeto("idevalucacion", Integer.valueOf(c[1]), "nombre", c[2]));
        }
        for (String[] s : deCia("SUBEVAL", numcia)) {
            examenes.add(objeto("categoria", Integer.valueOf(s[1]), "idsubevaluaciones", Integer.valueOf(s[2]), "nombre", s[3],
                    "intentoexam", intentos(ptn, s[4]), "numeval", s[4]));
        }
        for (String[] n : deCia("EVALINDICADOR", numcia)) {
            indicadores.add(objeto("categoriaid", Integer.valueOf(n[1]), "subcategoriaid", Integer.valueOf(n[2]), "titulo", n[3],
                    "idindica", n[4], "indidesc", n[5], "inditipo", n[6], "indiciclo", n[7], "indimand", n[8], "indiopc", n[9],
                    "indicorrecto", n[10]));
        }
        return json(objeto("capacitaciones", capacitaciones, "subcategorias", subcategorias, "pdfs", pdfs,
                "evaluaciones", evaluaciones, "categoriasEvaluacion", categorias, "subEvaluaciones", examenes,
                "indicadoresEvaluacion", indicadores));
    }

    /** Attempts the seed records for the PTN at an evaluation or exam. */
    private String intentos(String ptn, String clave) {
        for (String[] i : registros("INTENTO")) {
            if (i[0].equals(ptn) && i[1].equals(clave)) {
                return i[2];
            }
        }
        return "0";
    }

    private String sincro(String numcia, String ptn) {
        List<Object> puntos = new ArrayList<>();
        for (String[] p : deCia("PUNTO", numcia)) {
            if (asignado(p[1], ptn)) {
                puntos.add(objeto("idpunto", p[2], "descripcion", p[3], "etiquetas", p[4], "etiquetasdesc", p[5],
                        "posicionDire", p[6], "posicionCo", p[7], "pdf", "", "pdf2", "", "listas", p[8], "prc", "",
                        "formato", p[9], "uniformes", p[10], "vitrinas", p[11]));
            }
        }
        List<Object> listas = new ArrayList<>();
        for (String[] l : deCia("LISTA", numcia)) {
            List<Object> indicadores = new ArrayList<>();
            for (String[] n : registros("INDICADOR")) {
                if (n[0].equals(l[1])) {
                    indicadores.add(objeto("indiid", n[1], "indidesc", n[2], "inditipo", n[3], "indiciclo", n[4],
                            "indiopciones", n[5], "indiobligatorio", n[6]));
                }
            }
            listas.add(objeto("idlista", Integer.valueOf(l[1]), "descripcion", l[2], "listamand", l[3], "indicadores", indicadores));
        }
        return json(objeto("puntos", puntos, "listas", listas));
    }

    private String botones(String numcia, String codasis) {
        List<Object> lista = new ArrayList<>();
        for (String[] b : deCia("BOTON", numcia)) {
            if (b[1].equals("*") || b[1].equalsIgnoreCase(codasis)) {
                lista.add(objeto("idbtn", b[2], "nombre", b[3], "boton", b[4], "icono", b[5], "listas", b[6],
                        "activo", b[7], "btnpadre", b[8]));
            }
        }
        return json(lista);
    }

    private String mensaje(String ptn) {
        for (String[] m : registros("MENSAJE")) {
            if (m[0].equals(ptn) && !leidos.contains(ptn + "|" + m[1])) {
                return json(objeto("folio", m[1], "mensaje", m[2]));
            }
        }
        return json(objeto("folio", "NA", "mensaje", ""));
    }

    private String cambioPin(String[] u, Map<String, String> p) {
        String nuevo = p.getOrDefault("pinnuevo", "");
        if (u == null) {
            return "El PTN no existe.";
        } else if (!u[1].equals(p.getOrDefault("pin", ""))) {
            return "El PIN actual no es correcto.";
        } else if (nuevo.isEmpty() || !nuevo.equals(p.getOrDefault("confirma", ""))) {
            return "El PIN nuevo y su confirmaci\u00f3n no coinciden.";
        } else if (nuevo.contains(",")) {
            return "El PIN nuevo no puede llevar comas.";
        }
        u[1] = nuevo;
        correos.put(u[0], URLDecoder.decode(p.getOrDefault("correo", ""), StandardCharsets.UTF_8));
        recibidos.add(new String[]{"PIN", u[0], correos.get(u[0])});
        return PIN_CAMBIADO;
    }

    /**
     * Targets of the month (pdv), the daily share of them (usc), the sales held: the seed's count
     * plus the SIM ICCIDs and phone IMEIs found in the data the PTN has sent (trn), and the share
     * of the target reached.
     */
    private String productividad(String ptn) {
        String[] meta = null;
        for (String[] m : registros("META")) {
            if (m[0].equals(ptn)) {
                meta = m;
            }
        }
        if (meta == null) {
            meta = new String[]{ptn, "0", "0", "0", "0"};
        }
        Set<String> sims = new LinkedHashSet<>(), telefonos = new LinkedHashSet<>();
        for (String[] r : recibidos) {
            if (r[1].equals(ptn) && !r[0].equalsIgnoreCase("GPS") && !r[0].equalsIgnoreCase("foto")) {
                Matcher m = ICCID.matcher(r[2]);
                while (m.find()) {
                    sims.add(m.group().toUpperCase(Locale.ROOT));
                }
                m = IMEI.matcher(r[2]);
                while (m.find()) {
                    telefonos.add(m.group());
                }
            }
        }
        int metaSim = Integer.parseInt(meta[1]), metaTel = Integer.parseInt(meta[2]);
        int ventaSim = Integer.parseInt(meta[3]) + sims.size(), ventaTel = Integer.parseInt(meta[4]) + telefonos.size();
        int dias = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        int metaTotal = metaSim + metaTel;
        double porcentaje = metaTotal == 0 ? 0 : (ventaSim + ventaTel) * 100.0 / metaTotal;
        return json(objeto("pdvTotal", String.valueOf(metaTotal), "pdvSim", String.valueOf(metaSim), "pdvTel", String.valueOf(metaTel),
                "uscTotal", String.valueOf((metaTotal + dias - 1) / dias), "uscSim", String.valueOf((metaSim + dias - 1) / dias),
                "uscTel", String.valueOf((metaTel + dias - 1) / dias), "trnSim", String.valueOf(ventaSim),
                "trntel", String.valueOf(ventaTel), "porcentaje", String.format(Locale.US, "%.1f%%", porcentaje)));
    }

    // ------------------------------------------------------------------ What the app sends

    private String enviaDatos(String tipo, String datos, String ptn) {
        if (datos.isEmpty()) {
            return "ERROR sin datos";
        }
        if (tipo.equalsIgnoreCase("DJ")) {
            return nuevosTickets(datos, ptn);
        }
        recibidos.add(new String[]{tipo, ptn, datos});
        if (tipo.toLowerCase(Locale.ROOT).contains("eval")) {
            evaluados.add(ptn);
        }
        return "OK";
    }

    /** A new ticket JSON ({"Tickets":[...]}) becomes a ticket with its own serie, status 1. */
    @SuppressWarnings("unchecked")
    private String nuevosTickets(String datos, String ptn) {
        Object raiz;
        try {
            raiz = new Json(datos).valor();
        } catch (RuntimeException e) {
            return "ERROR json";
        }
        if (!(raiz instanceof Map) || !(((Map<String, Object>) raiz).get("Tickets") instanceof List)) {
            return "ERROR json";
        }
        recibidos.add(new String[]{"DJ", ptn, datos});
        StringBuilder series = new StringBuilder();
        for (Object o : (List<Object>) ((Map<String, Object>) raiz).get("Tickets")) {
            Map<String, Object> j = (Map<String, Object>) o;
            String numcia = texto(j, "CIACCIDNN");
            String dueno = texto(j, "TICKET_PTN").isEmpty() ? ptn : texto(j, "TICKET_PTN");
            String[] problema = problema(numcia, texto(j, "ESPECIALIDAD_ID"), texto(j, "SUBESPECIALIDAD_ID"), texto(j, "PROBLEMA_ID"));
            consecutivo++;
            String serie = String.format(Locale.US, "TK-%s-%04d", numcia, consecutivo);
            Date generado;
            try {
                generado = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).parse(texto(j, "TICKET_FECHA") + " " + texto(j, "TICKET_HORA"));
            } catch (Exception e) {
                generado = new Date();
            }
            Calendar limite = Calendar.getInstance();
            limite.setTime(generado);
            int horas;
            try {
                horas = Integer.parseInt(problema[6]);
            } catch (NumberFormatException e) {
                horas = 0;
            }
            limite.add(Calendar.HOUR_OF_DAY, horas);
            Map<String, String> t = new LinkedHashMap<>();
            t.put("ptn", dueno);
            t.put("numcia", numcia);
            t.put("idcliente", texto(j, "CTE_ID"));
            t.put("serie", serie);
            t.put("espeid", texto(j, "ESPECIALIDAD_ID"));
            t.put("espedesc", texto(j, "ESPECIALIDAD_DESC"));
            t.put("subid", texto(j, "SUBESPECIALIDAD_ID"));
            t.put("subdesc", texto(j, "SUBESPECIALIDAD_DESC"));
            t.put("idsuc", texto(j, "SUC_ID"));
            t.put("nomsuc", texto(j, "SUC_NOMLAC"));
            t.put("idproblema", texto(j, "PROBLEMA_ID"));
            t.put("descproblema", texto(j, "PROBLEMA_DESC"));
            t.put("desctick", texto(j, "TICKET_DESC"));
            t.put("tiempoproblema", problema[6]);
            t.put("prioriproblema", problema[5]);
            t.put("comentario", texto(j, "TICKET_DESC"));
            t.put("idstatus", "1");
            t.put("descstatus", nombre("STATUS", null, 0, "1", 1));
            t.put("oficina", texto(j, "OFICINA_DESC"));
            t.put("fechagen", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(generado));
            t.put("fechalimite", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(limite.getTime()));
            t.put("horalimite", new SimpleDateFormat("HH:mm", Locale.US).format(limite.getTime()));
            t.put("semaforo", "VERDE");
            t.put("tiemporestante", horas + " hrs");
            t.put("fotos", "");
            Object fotos = j.get("FOTOS");
            if (fotos instanceof List) {
                for (Object f : (List<Object>) fotos) {
                    String nombreFoto = f instanceof Map ? texto((Map<String, Object>) f, "FOTOS_NOMBRE") : "";
                    if (!nombreFoto.isEmpty()) {
                        agregaFoto(t, nombreFoto);
                    }
                }
            }
            tickets.add(t);
            series.append(',').append(serie);
        }
        return "OK" + series;
    }

    /**
     * A photo record: Base64 image then pipe fields. The new ticket's record (NuevoTicket) is
     * saved under the name the ticket JSON gave it, in its company's folder; any other record
     * under the PTN and a counter.
     */
    private String foto(String datos, String ptn, String numcia) {
        String[] f = datos.split("\\|", -1);
        byte[] imagen;
        try {
            imagen = Base64.getMimeDecoder().decode(f[0]);
        } catch (IllegalArgumentException e) {
            return "ERROR imagen";
        }
        boolean jpeg = imagen.length > 2 && (imagen[0] & 0xFF) == 0xFF && (imagen[1] & 0xFF) == 0xD8;
        boolean png = imagen.length > 8 && (imagen[0] & 0xFF) == 0x89 && imagen[1] == 'P' && imagen[2] == 'N' && imagen[3] == 'G';
        if (!jpeg && !png) {
            return "ERROR imagen";
        }
        String nombreFoto;
        String cia = numcia;
        if (f.length >= 13 && f[10].equals("M") && f[3].length() > 2) {
            nombreFoto = f[3].substring(2) + "_" + f[4] + "_" + f[5] + "_" + f[11] + "_" + f[12] + ".jpg";
            cia = f[9];
            ptn = f[3];
        } else {
            nombreFoto = (ptn.isEmpty() ? "foto" : ptn) + "_" + (recibidos.size() + 1) + ".jpg";
        }
        archivos.put("imagenes/" + cia + "/" + nombreFoto, imagen);
        recibidos.add(new String[]{"foto", ptn, nombreFoto});
        return "OK," + nombreFoto;
    }

    private String video(String datos, String ptn, String numcia) {
        String[] v = datos.split("\\|", -1);
        if (v.length < 3 || v[1].isEmpty()) {
            return "ERROR video";
        }
        String cia = v[2].isEmpty() ? numcia : v[2];
        archivos.put("videos/" + cia + "/" + v[1], v[0].getBytes(StandardCharsets.UTF_8));
        recibidos.add(new String[]{"video", ptn, v[1]});
        return "OK," + v[1];
    }

    /** A GPS point "PTN,0,ddMMyyyy,HHmmss,lat,lon,0". */
    private String gps(String datos, String tipo, String ptn) {
        String[] g = datos.split(",", -1);
        if (g.length < 7) {
            return GPS_ERROR;
        }
        try {
            Double.parseDouble(g[4]);
            Double.parseDouble(g[5]);
        } catch (NumberFormatException e) {
            return GPS_ERROR;
        }
        recibidos.add(new String[]{"GPS", g[0].isEmpty() ? ptn : g[0], datos});
        return GPS_OK;
    }

    private static void agregaFoto(Map<String, String> ticket, String nombreFoto) {
        String fotos = ticket.get("fotos");
        ticket.put("fotos", fotos.isEmpty() ? nombreFoto : fotos + "|" + nombreFoto);
    }

    private static String texto(Map<String, Object> o, String clave) {
        Object v = o.get(clave);
        return v == null ? "" : String.valueOf(v);
    }

    // ------------------------------------------------------------------ Files

    private byte[] archivo(String ruta) {
        if (ruta.startsWith("imagenes/")) {
            return archivos.get(ruta);
        }
        if (ruta.startsWith("iconos/")) {
            String color = iconos.get(ruta.substring(7));
            return color == null ? null : png(64, 64, color, "FFFFFF");
        }
        if (ruta.startsWith("comunicados/") && ruta.endsWith(".pdf")) {
            String folio = ruta.substring(12, ruta.length() - 4);
            for (String[] c : registros("COMUNICADO")) {
                if (c[2].equals(folio)) {
                    return pdf(c[1], c[3]);
                }
            }
        }
        if (ruta.startsWith("capacitaciones/") && ruta.endsWith(".pdf")) {
            String folio = ruta.substring(15, ruta.length() - 4);
            for (String[] p : registros("CAPPDF")) {
                if (p[3].equals(folio)) {
                    return pdf(p[1] + " - " + p[2], p[4]);
                }
            }
        }
        return null;
    }

    /** A one-page PDF with two lines of text. */
    static byte[] pdf(String titulo, String texto) {
        String contenido = "BT /F1 20 Tf 50 780 Td (" + pdfTexto(titulo) + ") Tj 0 -30 Td /F1 14 Tf (" + pdfTexto(texto) + ") Tj ET";
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + contenido.length() + " >>\nstream\n" + contenido + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] posiciones = new int[objetos.length];
        for (int i = 0; i < objetos.length; i++) {
            posiciones[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int posicion : posiciones) {
            pdf.append(String.format(Locale.US, "%010d 00000 n \n", posicion));
        }
        pdf.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String pdfTexto(String texto) {
        String ascii = Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7E]", "");
        return ascii.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /** An RGB PNG of the given size: a square of {@code fondo} with a centred square of {@code centro}. */
    static byte[] png(int ancho, int alto, String fondo, String centro) {
        int colorFondo = Integer.parseInt(fondo, 16), colorCentro = Integer.parseInt(centro, 16);
        byte[] crudo = new byte[alto * (1 + ancho * 3)];
        int k = 0;
        for (int y = 0; y < alto; y++) {
            crudo[k++] = 0;
            for (int x = 0; x < ancho; x++) {
                boolean dentro = x > ancho / 3 && x < ancho * 2 / 3 && y > alto / 3 && y < alto * 2 / 3;
                int c = dentro ? colorCentro : colorFondo;
                crudo[k++] = (byte) (c >> 16);
                crudo[k++] = (byte) (c >> 8);
                crudo[k++] = (byte) c;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(crudo);
        deflater.finish();
        ByteArrayOutputStream comprimido = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            comprimido.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] cabecera = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        escribeEntero(cabecera, 0, ancho);
        escribeEntero(cabecera, 4, alto);
        trozo(png, "IHDR", cabecera);
        trozo(png, "IDAT", comprimido.toByteArray());
        trozo(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void trozo(ByteArrayOutputStream png, String tipo, byte[] datos) {
        byte[] largo = new byte[4];
        escribeEntero(largo, 0, datos.length);
        png.write(largo, 0, 4);
        byte[] nombre = tipo.getBytes(StandardCharsets.US_ASCII);
        png.write(nombre, 0, 4);
        png.write(datos, 0, datos.length);
        CRC32 crc = new CRC32();
        crc.update(nombre);
        crc.update(datos);
        byte[] suma = new byte[4];
        escribeEntero(suma, 0, (int) crc.getValue());
        png.write(suma, 0, 4);
    }

    private static void escribeEntero(byte[] b, int i, int valor) {
        b[i] = (byte) (valor >>> 24);
        b[i + 1] = (byte) (valor >>> 16);
        b[i + 2] = (byte) (valor >>> 8);
        b[i + 3] = (byte) valor;
    }

    // ------------------------------------------------------------------ JSON

    private static Map<String, Object> objeto(Object... pares) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pares.length; i += 2) {
            o.put((String) pares[i], pares[i + 1]);
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    static String json(Object valor) {
        if (valor instanceof Map) {
            StringBuilder s = new StringBuilder("{");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) valor).entrySet()) {
                s.append(s.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return s.append('}').toString();
        }
        if (valor instanceof List) {
            StringBuilder s = new StringBuilder("[");
            for (Object o : (List<Object>) valor) {
                s.append(s.length() > 1 ? "," : "").append(json(o));
            }
            return s.append(']').toString();
        }
        if (valor instanceof Number || valor instanceof Boolean) {
            return String.valueOf(valor);
        }
        if (valor == null) {
            return "null";
        }
        StringBuilder s = new StringBuilder("\"");
        for (char c : valor.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                s.append('\\').append(c);
            } else if (c < 0x20) {
                s.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                s.append(c);
            }
        }
        return s.append('"').toString();
    }

    /** A small JSON reader: objects become maps, arrays lists, and every scalar its text. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object valor() {
            blancos();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> o = new LinkedHashMap<>();
                i++;
                blancos();
                if (s.charAt(i) == '}') {
                    i++;
                    return o;
                }
                while (true) {
                    blancos();
                    String clave = cadena();
                    blancos();
                    espera(':');
                    o.put(clave, valor());
                    blancos();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        espera('}');
                        return o;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                blancos();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(valor());
                    blancos();
                    if (s.charAt(i) == ',') {
                        i++;
                    } else {
                        espera(']');
                        return l;
                    }
                }
            }
            if (c == '"') {
                return cadena();
            }
            int inicio = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String literal = s.substring(inicio, i);
            return literal.equals("null") ? null : literal;
        }

        private String cadena() {
            espera('"');
            StringBuilder b = new StringBuilder();
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            i++;
            return b.toString();
        }

        private void espera(char c) {
            if (s.charAt(i) != c) {
                throw new IllegalArgumentException("JSON: se esperaba '" + c + "' en " + i);
            }
            i++;
        }

        private void blancos() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
