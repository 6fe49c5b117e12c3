package com.android.volley.error;

/**
 * Stand-in for VolleyPlus's AuthFailureError.
 */
public class AuthFailureError extends VolleyError {
}
