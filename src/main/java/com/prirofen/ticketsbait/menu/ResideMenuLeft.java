package com.prirofen.ticketsbait.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirofen.ticketsbait.R;

/**
 * One entry of the left side menu: an icon and a title, inflated from residemenu_item. The caller
 * sets its click listener and adds it to the menu's layout.
 */
public class ResideMenuLeft extends LinearLayout {

    public ResideMenuLeft(Context context, int icono, String titulo) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.residemenu_item, this);
        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(icono);
        ((TextView) findViewById(R.id.tv_title)).setText(titulo);
    }
}
