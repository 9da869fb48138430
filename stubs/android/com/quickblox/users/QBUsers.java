// Stand-in for QuickBlox's QBUsers (the QuickBlox SDK is not served by Maven Central): a plain
// in-memory user store instead of the QuickBlox server.
package com.quickblox.users;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.server.Performer;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-up and sign-in. signUp stores a copy of the user under its login and gives it the next id;
 * signIn succeeds only for a stored login with the same password. Each answer is a copy of the
 * stored user, posted to the main looper.
 */
public class QBUsers {

    private static final Map<String, QBUser> USUARIOS = new HashMap<>();
    private static int siguienteId = 1;

    private QBUsers() {
    }

    public static Performer<QBUser> signUp(final QBUser user) {
        return new Performer<QBUser>() {
            @Override
            public void performAsync(QBEntityCallback<QBUser> callback) {
                QBUser registrado = null;
                String error = null;
                synchronized (USUARIOS) {
                    if (user.getLogin() == null || user.getLogin().isEmpty()) {
                        error = "login can't be blank";
                    } else if (USUARIOS.containsKey(user.getLogin())) {
                        error = "login has already been taken";
                    } else {
                        QBUser guardado = copia(user);
                        guardado.setId(siguienteId++);
                        USUARIOS.put(guardado.getLogin(), guardado);
                        registrado = copia(guardado);
                    }
                }
                entregar(callback, registrado, error);
            }
        };
    }

    public static Performer<QBUser> signIn(final QBUser user) {
        return new Performer<QBUser>() {
            @Override
            public void performAsync(QBEntityCallback<QBUser> callback) {
                QBUser encontrado = null;
                synchronized (USUARIOS) {
                    QBUser guardado = USUARIOS.get(user.getLogin());
                    if (guardado != null && guardado.getPassword() != null
                            && guardado.getPassword().equals(user.getPassword())) {
                        encontrado = copia(guardado);
                    }
                }
                entregar(callback, encontrado, encontrado == null ? "Unauthorized" : null);
            }
        };
    }

    private static QBUser copia(QBUser user) {
        QBUser nuevo = new QBUser(user.getLogin(), user.getPassword());
        nuevo.setId(user.getId());
        nuevo.setFullName(user.getFullName());
        if (user.getTags() != null) {
            StringifyArrayList<String> tags = new StringifyArrayList<>();
            tags.addAll(user.getTags());
            nuevo.setTags(tags);
        }
        return nuevo;
    }

    private static void entregar(final QBEntityCallback<QBUser> callback, final QBUser usuario, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(usuario, new Bundle());
                } else {
                    callback.onError(new QBResponseException(error));
                }
            }
        });
    }
}
