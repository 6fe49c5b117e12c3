/*
 * Reports whether the device currently has an active network, using the application context of the
 * context passed in.
 */
package com.dorbenix.strategyfirstsme.network;

import android.content.Context;
import android.net.ConnectivityManager;

public class CheckNetwork {
    Context context;

    public CheckNetwork(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any non-null active network counts, whatever its connected state.
        return connectivityManager.getActiveNetworkInfo() != null;
    }
}
