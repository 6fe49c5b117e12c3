package com.android.volley.error;

/**
 * Stand-in for VolleyPlus's VolleyError and its kinds (this package): why a request failed.
 */
public class VolleyError extends Exception {

    public VolleyError() {
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
