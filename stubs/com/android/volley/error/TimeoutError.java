package com.android.volley.error;

/**
 * Stand-in for VolleyPlus's TimeoutError.
 */
public class TimeoutError extends VolleyError {
}
