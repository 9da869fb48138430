/*
 * A dialog fragment that opens a 12-hour time picker at the current time. If the fragment's tag is
 * "calendario", choosing a time only stores the zero-padded hour and minute in fields. For any
 * other tag the tag is a numeric TextView id, and the time is written there as HH:mm. The raw hour
 * and minute are also saved to the default SharedPreferences under keys ending with the tag. For a
 * fixed set of idLista arguments, hours outside 7–22 are rejected with a toast and nothing is
 * written.
 */
package com.prirofen.ticketsbait.dialogos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

public class DialogTimePicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private SharedPreferences sp;
    /**
     * Padded two-digit strings of the last accepted time. onCreateDialog declares locals with the
     * same names, so it does not touch these fields.
     */
    private String hor,min;

    public static DialogTimePicker newInstance(int idLista){
        DialogTimePicker dialogTimePicker=new DialogTimePicker();
        Bundle args=new Bundle();
        args.putInt( "idLista", idLista);
        dialogTimePicker.setArguments(args);
        return dialogTimePicker;
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());

        int hor=calendar.get(Calendar.HOUR_OF_DAY);
        int min=calendar.get(Calendar.MINUTE);

        // false selects the 12-hour view; the callback still receives hourOfDay in 0–23.
        return new TimePickerDialog(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,this,hor,min,false);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // For the "calendario" tag, only hor and min are set: no view is updated and nothing is
        // saved.
        if(getTag().equals("calendario")){
            hor=String.valueOf(hourOfDay);
            min=String.valueOf(minute);

            if(hor.length()==1){
                hor="0"+hor;
            }
            if(min.length()==1){
                min="0"+min;
            }
        }else{
            Log.d("Mensaje", hourOfDay + " : " + minute+" - "+getTag());

            // these lists only accept hours between 7 and 22
            try {

                // A missing idLista reads as 0, which is not in the list, so no hour limit
                // applies. Any exception here is printed and the time is then accepted as if no
                // limit applied.
                if(getArguments().getInt("idLista")==950|| getArguments().getInt("idLista")==10000 || getArguments().getInt("idLista")==10001 || getArguments().getInt("idLista")==10002 || getArguments().getInt("idLista")==10003 || getArguments().getInt("idLista")==10004 || getArguments().getInt("idLista")==20000 || getArguments().getInt("idLista")==30000 || getArguments().getInt("idLista")==30001 || getArguments().getInt("idLista")==30002 || getArguments().getInt("idLista")==30003 || getArguments().getInt("idLista")==30004 || getArguments().getInt("idLista")==40000 || getArguments().getInt("idLista")==40001 || getArguments().getInt("idLista")==40002 || getArguments().getInt("idLista")==40003 || getArguments().getInt("idLista")==40004 || getArguments().getInt("idLista")==50000|| getArguments().getInt("idLista")==50001|| getArguments().getInt("idLista")==50002|| getArguments().getInt("idLista")==70000 || getArguments().getInt("idLista")==70001 || getArguments().getInt("idLista")==70002 || getArguments().getInt("idLista")==70003 || getArguments().getInt("idLista")==80000 || getArguments().getInt("idLista")==80001 || getArguments().getInt("idLista")==90000 || getArguments().getInt("idLista")==90010) {

                    // Hour 22 passes with any minute, for example 22:45, while 23:00 and 6:59 are
                    // rejected. The return leaves the text and preferences unchanged.
                    if(hourOfDay<7 || hourOfDay>22){
                        Toast.makeText(getActivity(), "Por favor selecciona una hora entre las 7:00 am y las 11:00 pm", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }


            // The tag must parse as an int naming a TextView in the host activity.
            TextView textView=getActivity().findViewById(Integer.parseInt(getTag()));
            hor=String.valueOf(hourOfDay);
            min=String.valueOf(minute);

            // Both parts are padded to two digits, so 9 and 5 become "09:05".
            if(hor.length()==1){
                hor="0"+hor;
            }

            if(min.length()==1){
                min="0"+min;
            }

            textView.setText(hor+":"+min);

            SharedPreferences.Editor editor=sp.edit();
            // The raw 0–23 hour and minute are saved as ints, for example under "hora123" and
            // "minuto123" for tag "123".
            editor.putInt("hora"+getTag(),hourOfDay);
            editor.putInt("minuto"+getTag(),minute);
            editor.apply();
        }
    }
}
