package com.android.volley;

import java.util.Map;

/**
 * Stand-in for VolleyPlus's Request (not served by any registry here): the members the app calls,
 * and what RequestQueue needs to send a request and hand back its answer.
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;

    protected Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The form fields a POST sends; none unless a subclass overrides it.
     */
    protected Map<String, String> getParams() {
        return null;
    }

    /**
     * Turns the answer's body into the listener's type and hands it on; called on the main thread.
     */
    protected abstract void deliverResponse(String body);

    void deliverError(com.android.volley.error.VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
