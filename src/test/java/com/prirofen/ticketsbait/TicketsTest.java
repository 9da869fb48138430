package com.prirofen.ticketsbait;

import static com.prirofen.ticketsbait.ComunicadosTest.espera;
import static com.prirofen.ticketsbait.ComunicadosTest.marca;
import static com.prirofen.ticketsbait.ComunicadosTest.regresa;
import static com.prirofen.ticketsbait.ComunicadosTest.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirofen.ticketsbait.DAO.AlmacenadoDAO;
import com.prirofen.ticketsbait.DAO.ImagenesDAO;
import com.prirofen.ticketsbait.POJO.ImagenesPOJO;
import com.prirofen.ticketsbait.tickets.Detalle;
import com.prirofen.ticketsbait.tickets.NuevoTicket;
import com.prirofen.ticketsbait.tickets.activity_tickets;
import com.prirofen.ticketsbait.tickets.activity_zoom;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

/** Tickets, each job from MenuPrincipal's Tickets tile after a sync as Login does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TicketsTest.Camara.class)
public class TicketsTest extends ConServidor {

    /** A picture of one colour as the phone's camera hands it over (JPEG). */
    static byte[] jpeg(int rgb) {
        BufferedImage imagen = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = imagen.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 640, 480);
        g.dispose();
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        try {
            ImageIO.write(imagen, "jpg", salida);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return salida.toByteArray();
    }

    /** Robolectric's camera, focusing at once and shooting the picture the test sets. */
    @Implements(Camera.class)
    public static class Camara extends ShadowCamera {
        static byte[] foto = jpeg(0xFF0000);
        @RealObject
        private Camera camara;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            callback.onAutoFocus(true, camara);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(foto, camara);
        }
    }

    /** Synced, day started, the ticket list open from MenuPrincipal → SubMenu. */
    static activity_tickets lista() {
        ComunicadosTest.sincroniza("5512345678", "1234");
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btnInicioDia) != null) {
                d.findViewById(R.id.btnInicioDia).performClick();
            }
        }
        while (shadowOf(menu).getNextStartedActivity() != null) ;
        menu.findViewById(R.id.RlTickets).performClick();
        SubMenu subMenu = siguiente(menu);
        subMenu.findViewById(R.id.RlTickets).performClick();
        return siguiente(subMenu);
    }

    static List<String> series(activity_tickets tickets) {
        ListView lv = tickets.findViewById(R.id.lvTicket);
        List<String> series = new java.util.ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            series.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvIdTicket)).getText().toString());
        }
        return series;
    }

    static Detalle abre(activity_tickets tickets, String serie) {
        ListView lv = tickets.findViewById(R.id.lvTicket);
        int i = series(tickets).indexOf(serie);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        return siguiente(tickets);
    }

    /** The first photo row of a ticket detail once it has loaded (downloaded or cached). */
    static ImageView foto(Detalle detalle) {
        ViewGroup fotos = detalle.findViewById(R.id.contFoto);
        assertTrue(fotos.getChildCount() > 0);
        ImageView foto = fotos.getChildAt(0).findViewById(R.id.foto);
        espera(() -> foto.getVisibility() == View.VISIBLE || fotos.getChildAt(0).findViewById(R.id.carga).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, foto.getVisibility());
        return foto;
    }

    @Test
    public void listaYFiltraTickets() {
        activity_tickets tickets = lista();
        assertEquals(List.of("TK-1-0001", "TK-1-0002", "TK-1-0003"), series(tickets));
        ((androidx.appcompat.widget.SearchView) tickets.findViewById(R.id.searchTickets)).setQuery("norte", false);
        assertEquals(List.of("TK-1-0002"), series(tickets));
        ((androidx.appcompat.widget.SearchView) tickets.findViewById(R.id.searchTickets)).setQuery("", false);
        assertEquals(3, series(tickets).size());
    }

    @Test
    public void abreUnTicketYVeSuFoto() {
        activity_tickets tickets = lista();
        Detalle detalle = abre(tickets, "TK-1-0001");
        assertEquals("SUPER DEMO CENTRO", ((TextView) detalle.findViewById(R.id.tvEstacion)).getText().toString());
        assertEquals("EN PROCESO", ((TextView) detalle.findViewById(R.id.status)).getText().toString());
        foto(detalle).performClick();
        activity_zoom zoom = siguiente(detalle);
        assertNotNull(((ImageView) zoom.findViewById(R.id.zoom)).getDrawable());
        assertTrue(new java.io.File(detalle.getFilesDir(), "12345678_01122026093000_1_1_1.jpg").exists());

        // Cached: shown again with the server gone.
        servidor.detener();
        Detalle otra = Robolectric.buildActivity(Detalle.class).setup().get();
        ImageView cacheada = ((ViewGroup) otra.findViewById(R.id.contFoto)).getChildAt(0).findViewById(R.id.foto);
        assertEquals(View.VISIBLE, cacheada.getVisibility());
    }
}
