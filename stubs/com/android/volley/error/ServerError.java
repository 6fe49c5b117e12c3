package com.android.volley.error;

/**
 * Stand-in for VolleyPlus's ServerError.
 */
public class ServerError extends VolleyError {
}
