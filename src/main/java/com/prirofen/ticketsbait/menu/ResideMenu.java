package com.prirofen.ticketsbait.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirofen.ticketsbait.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu that takes the place of the activity's content in the window's decor view. The left
 * and right menus lie behind the content; opening one scales the content down and pushes it to
 * the other side, so the menu shows beside it. A tap on the scaled content closes the menu.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    private static final int DURACION = 250;

    /**
     * openMenu runs when a menu starts to open, closeMenu when it starts to close.
     */
    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    private final ImageView fondo;
    private final ImageView sombra;
    private final FrameLayout contenedorMenus;
    private final View menuIzquierdo;
    private final View menuDerecho;
    private View vistaActividad;
    private OnMenuListener menuListener;
    private final List<Integer> direccionesDeshabilitadas = new ArrayList<>();
    private boolean usar3D;
    private float escala = 0.5f;
    private boolean abierto;
    private int direccion = DIRECTION_LEFT;
    private float xInicial, yInicial;
    private boolean cerrandoConToque;

    /**
     * The two layouts are inflated once; getLeftMenuView and getRightMenuView return them.
     */
    public ResideMenu(Context context, int menuIzquierdoLayout, int menuDerechoLayout) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.residemenu_custom, this);
        fondo = findViewById(R.id.iv_background);
        sombra = findViewById(R.id.iv_shadow);
        contenedorMenus = findViewById(R.id.sv_menu_holder);
        menuIzquierdo = inflater.inflate(menuIzquierdoLayout, contenedorMenus, false);
        menuDerecho = inflater.inflate(menuDerechoLayout, contenedorMenus, false);
        contenedorMenus.addView(menuIzquierdo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contenedorMenus.addView(menuDerecho, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuIzquierdo.setVisibility(GONE);
        menuDerecho.setVisibility(GONE);
        // A translucent black behind the scaled content marks its edge.
        sombra.setBackgroundColor(0x40000000);
        sombra.setVisibility(INVISIBLE);
    }

    /**
     * Moves the activity's content view into this menu and puts the menu in its place.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        vistaActividad = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(vistaActividad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUse3D(boolean usar3D) {
        this.usar3D = usar3D;
    }

    /**
     * The resource may be a color or a drawable; it fills the area behind the menus.
     */
    public void setBackground(int recurso) {
        fondo.setImageResource(recurso);
    }

    /**
     * Scale of the content while a menu is open, 1 being its full size.
     */
    public void setScaleValue(float escala) {
        this.escala = escala;
    }

    public void setSwipeDirectionDisable(int direccion) {
        if (!direccionesDeshabilitadas.contains(direccion)) {
            direccionesDeshabilitadas.add(direccion);
        }
    }

    public void setSwipeDirectionEnable(int direccion) {
        direccionesDeshabilitadas.remove(Integer.valueOf(direccion));
    }

    public View getLeftMenuView() {
        return menuIzquierdo;
    }

    public View getRightMenuView() {
        return menuDerecho;
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public boolean isOpened() {
        return abierto;
    }

    /**
     * DIRECTION_LEFT shows the left menu, any other value the right one.
     */
    public void openMenu(int direccion) {
        if (vistaActividad == null) {
            return;
        }
        this.direccion = direccion == DIRECTION_LEFT ? DIRECTION_LEFT : DIRECTION_RIGHT;
        abierto = true;
        ajustarMenus();
        menuIzquierdo.setVisibility(this.direccion == DIRECTION_LEFT ? VISIBLE : GONE);
        menuDerecho.setVisibility(this.direccion == DIRECTION_LEFT ? GONE : VISIBLE);
        // The content scales toward a point beyond the far edge, so most of the screen is left
        // to the menu.
        float pivoteX = this.direccion == DIRECTION_LEFT ? getWidth() * 1.5f : getWidth() * -0.5f;
        float giro = usar3D ? (this.direccion == DIRECTION_LEFT ? -10f : 10f) : 0f;
        animar(vistaActividad, pivoteX, escala, giro, null);
        sombra.setVisibility(VISIBLE);
        animar(sombra, pivoteX, escala + 0.04f, giro, null);
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        if (!abierto) {
            return;
        }
        abierto = false;
        animar(sombra, sombra.getPivotX(), 1f, 0f, null);
        animar(vistaActividad, vistaActividad.getPivotX(), 1f, 0f, new Runnable() {
            @Override
            public void run() {
                // A menu opened again before the end keeps its views.
                if (!abierto) {
                    menuIzquierdo.setVisibility(GONE);
                    menuDerecho.setVisibility(GONE);
                    sombra.setVisibility(INVISIBLE);
                }
            }
        });
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    private void animar(View vista, float pivoteX, float escala, float giro, Runnable alTerminar) {
        vista.setPivotX(pivoteX);
        vista.setPivotY(getHeight() / 2f);
        vista.animate().cancel();
        ViewPropertyAnimator animacion = vista.animate().scaleX(escala).scaleY(escala).rotationY(giro)
                .setDuration(DURACION);
        if (alTerminar != null) {
            animacion.withEndAction(alTerminar);
        }
        animacion.start();
    }

    /**
     * Keeps each menu out of the strip the scaled content covers.
     */
    private void ajustarMenus() {
        int anchoMenu = (int) Math.min(getWidth(), getWidth() * 1.5f * (1f - escala));
        int margen = getWidth() - anchoMenu;
        LayoutParams izquierdo = (LayoutParams) menuIzquierdo.getLayoutParams();
        izquierdo.rightMargin = margen;
        izquierdo.leftMargin = 0;
        menuIzquierdo.setLayoutParams(izquierdo);
        LayoutParams derecho = (LayoutParams) menuDerecho.getLayoutParams();
        derecho.leftMargin = margen;
        derecho.rightMargin = 0;
        menuDerecho.setLayoutParams(derecho);
    }

    /**
     * While a menu is open a touch on the content closes it. A horizontal swipe opens the menu of
     * an enabled side, or closes the open one when made the other way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                xInicial = ev.getX();
                yInicial = ev.getY();
                cerrandoConToque = abierto && tocaContenido(ev.getX(), ev.getY());
                if (cerrandoConToque) {
                    return true;
                }
                super.dispatchTouchEvent(ev);
                // Kept even when no child takes the touch, so the end of a swipe still arrives.
                return true;
            case MotionEvent.ACTION_UP:
                if (cerrandoConToque) {
                    cerrandoConToque = false;
                    closeMenu();
                    return true;
                }
                revisarDeslizamiento(ev.getX() - xInicial, ev.getY() - yInicial);
                break;
            default:
                if (cerrandoConToque) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void revisarDeslizamiento(float dx, float dy) {
        float minimo = Math.max(ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4, getWidth() / 4f);
        if (Math.abs(dx) < minimo || Math.abs(dx) < Math.abs(dy) * 2) {
            return;
        }
        // Left to right reveals the left menu, right to left the right one.
        int lado = dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
        if (abierto) {
            if (lado != direccion) {
                closeMenu();
            }
        } else if (!direccionesDeshabilitadas.contains(lado)) {
            openMenu(lado);
        }
    }

    private boolean tocaContenido(float x, float y) {
        RectF area = new RectF(0, 0, vistaActividad.getWidth(), vistaActividad.getHeight());
        vistaActividad.getMatrix().mapRect(area);
        area.offset(vistaActividad.getLeft(), vistaActividad.getTop());
        return area.contains(x, y);
    }
}
