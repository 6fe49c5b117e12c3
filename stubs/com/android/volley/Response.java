package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Stand-in for VolleyPlus's Response: the two listener types a request reports to.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
