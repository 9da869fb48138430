/*
 * A dialog fragment with a date picker that only allows today's date. When a date is set, it
 * writes day/MM/year into the TextView whose view id is the fragment's tag. It also saves year,
 * month (1-based) and day in the default SharedPreferences, under keys ending with that tag. The
 * tag must therefore be a numeric view id in the host activity.
 */
package com.prirofen.ticketsbait.dialogos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Calendar;

public class DialogDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    SharedPreferences sp;
    /**
     * Factory that stores idLista in the fragment arguments so they survive fragment recreation.
     */
    public static DialogDatePicker newInstance(int idLista){
        DialogDatePicker dialogDatePicker=new DialogDatePicker();
        Bundle args=new Bundle();
        args.putInt( "idLista", idLista);
        dialogDatePicker.setArguments(args);
        return dialogDatePicker;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final Calendar c= Calendar.getInstance();
        int year=c.get(Calendar.YEAR);
        int mes=c.get(Calendar.MONTH);
        int dia=c.get(Calendar.DAY_OF_MONTH);

        // sp is assigned here and used later in onDateSet, so the dialog must be created before a
        // date can be set.
        sp= PreferenceManager.getDefaultSharedPreferences(getActivity());

        DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,this,year,mes,dia);

        // only today's date can be chosen
        try {
            // Both bounds are the same current instant, which limits the picker's range to the
            // current day.
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        }catch (Exception e){
            e.printStackTrace();
        }

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // DatePicker months are 0-based. Adding 1 turns the picker's 2 into 3 for both the text
        // and the stored value.
        month=month+1;

        Log.d("Mensaje",year+" "+month+" "+dayOfMonth+" : "+getTag());

        // The tag must parse as a decimal int naming a TextView in the host activity; otherwise
        // parseInt throws NumberFormatException.
        TextView textView=getActivity().findViewById(Integer.parseInt(getTag()));

        String mes=String.valueOf(month);
        // Only the month is zero-padded: day 5 of month 3 is shown as "5/03/" followed by the
        // year.
        if(mes.length()==1){
            mes="0"+mes;
        }

        String fecha=dayOfMonth+"/"+mes+"/"+year;
        textView.setText(fecha);


        SharedPreferences.Editor editor=sp.edit();

        // With tag "123" the keys are "año123", "mes123" and "dia123", so each target view keeps
        // its own saved date.
        editor.putInt("año"+getTag(),year);
        editor.putInt("mes"+getTag(),month);
        editor.putInt("dia"+getTag(),dayOfMonth);

        editor.apply();
    }
}
