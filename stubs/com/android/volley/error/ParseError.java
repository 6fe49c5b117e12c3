package com.android.volley.error;

/**
 * Stand-in for VolleyPlus's ParseError.
 */
public class ParseError extends VolleyError {
}
