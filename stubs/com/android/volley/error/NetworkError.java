package com.android.volley.error;

/**
 * Stand-in for VolleyPlus's NetworkError: the request could not be carried over the network.
 */
public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
