package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Stand-in for VolleyPlus's StringRequest: hands the answer's body, as text, to its listener.
 */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(String body) {
        listener.onResponse(body);
    }
}
