package com.prirofen.ticketsbait.CustomCamara;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copia los datos de idioma de Tesseract de los assets de la app (assets/tessdata) a
 * getFilesDir()/tessdata, donde PreviewScanCus los lee con
 * init(getFilesDir().getAbsolutePath(), "eng+spa_old", 2). Runs on every login, so a file already
 * copied is kept.
 */
public class Assets {

    private static final String CARPETA = "tessdata";

    public static void extractAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        File destino = new File(context.getFilesDir(), CARPETA);
        // The folder is created once. When that fails nothing is copied, and the next login tries
        // again.
        if (!destino.exists() && !destino.mkdirs()) {
            Log.d("MensajeAssets", "No se pudo crear " + destino);
            return;
        }
        String[] archivos;
        try {
            archivos = assetManager.list(CARPETA);
        } catch (IOException e) {
            Log.d("MensajeAssets", "Error al listar assets: " + e.getMessage());
            return;
        }
        if (archivos == null) {
            return;
        }
        for (String nombre : archivos) {
            File archivo = new File(destino, nombre);
            // Only a non-empty file counts as copied. A zero-length leftover is copied again.
            if (archivo.exists() && archivo.length() > 0) {
                continue;
            }
            // Se copia a un temporal y se renombra, asi un archivo a medias nunca queda con el
            // nombre final.
            File temporal = new File(destino, nombre + ".tmp");
            try (InputStream in = assetManager.open(CARPETA + "/" + nombre);
                 OutputStream out = new FileOutputStream(temporal)) {
                byte[] buffer = new byte[8192];
                int leidos;
                while ((leidos = in.read(buffer)) != -1) {
                    out.write(buffer, 0, leidos);
                }
            } catch (IOException e) {
                Log.d("MensajeAssets", "Error al copiar " + nombre + ": " + e.getMessage());
                // The partial temp file is removed, so the asset stays missing and is retried on
                // the next call.
                temporal.delete();
                continue;
            }
            // If the rename fails, the temp file is dropped and the final name stays absent, so
            // the next call copies it again.
            if (!temporal.renameTo(archivo)) {
                temporal.delete();
            }
        }
    }
}
