package com.prirofen.ticketsbait.tickets;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prirofen.ticketsbait.R;

import java.io.File;

/**
 * Shows one ticket photo at full size. Detalle sends the file name as "nombreFoto"; the photo was
 * already saved under the files directory. The image view shares the transition name of the photo
 * in Detalle, so the photo grows into this screen.
 */
public class activity_zoom extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_zoom);

        Toolbar toolbar = findViewById(R.id.tool_zoom);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.blanco, getTheme()));

        Bundle extras = getIntent().getExtras();
        // A missing extras bundle and a missing key both give "", so nombreFoto is never null
        // below.
        String nombreFoto = extras != null ? extras.getString("nombreFoto", "") : "";
        setTitle(nombreFoto);

        ImageView zoom = findViewById(R.id.zoom);
        // With an empty name this File is the files directory itself, which exists, so the
        // emptiness test below keeps a directory path away from the decoder.
        File archivo = new File(getFilesDir() + "/", nombreFoto);
        Bitmap foto = null;
        if (!nombreFoto.isEmpty() && archivo.exists()) {
            // decodeFile gives null for a file it cannot read as an image, which ends in the same
            // toast as a missing file.
            foto = BitmapFactory.decodeFile(archivo.getPath());
        }
        if (foto != null) {
            zoom.setImageBitmap(foto);
        } else {
            Toast.makeText(getApplicationContext(), "No se encontró la imagen", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Reverses the shared transition back into the photo of Detalle.
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also leaves through the shared transition, the same way as the toolbar's up
        // arrow, instead of a plain finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
