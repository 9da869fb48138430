// Stand-in for QuickBlox's StringifyArrayList (the QuickBlox SDK is not served by Maven Central).
package com.quickblox.core.helper;

import java.util.ArrayList;

/**
 * A list that prints as its items joined by commas, the form QuickBlox sends tags in.
 */
public class StringifyArrayList<T> extends ArrayList<T> {

    @Override
    public String toString() {
        StringBuilder texto = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                texto.append(',');
            }
            texto.append(get(i));
        }
        return texto.toString();
    }
}
