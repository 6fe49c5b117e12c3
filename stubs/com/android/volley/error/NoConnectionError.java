package com.android.volley.error;

/**
 * Stand-in for VolleyPlus's NoConnectionError: the server could not be reached at all.
 */
public class NoConnectionError extends NetworkError {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
