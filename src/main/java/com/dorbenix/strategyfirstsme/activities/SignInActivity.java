/*
 * Takes a phone number, checks it isn't blank, and posts it as the "phone" form field through the
 * shared Volley queue while a spinner dialog shows. A reply whose status is "true" saves the
 * returned profile fields with SessionManager and opens MainActivity as a fresh task. Any other
 * status, or a failed request, shows a toast instead. The spinner is hidden after each reply or
 * error.
 */
package com.dorbenix.strategyfirstsme.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ServerError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.manager.AppManager;
import com.dorbenix.strategyfirstsme.manager.SessionManager;
import com.dorbenix.strategyfirstsme.network.VolleySingleton;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in to an existing account by phone number. It posts to API_URL + "/login" and, on success,
 * stores a login session and opens MainActivity.
 */
public class SignInActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etPhoneNo;
    private Button btnSignIn;
    /**
     * phoneNo is set by onClick and read later by getParams when Volley builds the request body,
     * so it must be set before loginUser runs.
     */
    private String phoneNo, LOGIN_REQUEST_URL;
    private SessionManager sessionManager;
    private AppManager appManager;
    private AlertDialog dialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // Built once, from the API_URL resource.
        LOGIN_REQUEST_URL = getResources().getString(R.string.API_URL) + "/login";
        sessionManager = new SessionManager(this);
        appManager = new AppManager(this);
        etPhoneNo = findViewById(R.id.et_phone_no);
        btnSignIn = findViewById(R.id.btn_sign_in);
        // Texts are converted with Rabbit.zg2uni only on a Unicode device, as on the other
        // screens.
        if (MDetect.INSTANCE.isUnicode()) {
            etPhoneNo.setHint(Rabbit.zg2uni(getString(R.string.mm_phone)));
            btnSignIn.setText(Rabbit.zg2uni(getString(R.string.mm_sign_in)));
        } else {
            etPhoneNo.setHint(getString(R.string.mm_phone));
            btnSignIn.setText(getString(R.string.mm_sign_in));
        }
        btnSignIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                // Clears the error from an earlier attempt before the field is checked again.
                etPhoneNo.setError(null);
                phoneNo = etPhoneNo.getText().toString().trim();
                // The value is trimmed first, so input of only spaces counts as empty and nothing
                // is sent.
                if (TextUtils.isEmpty(phoneNo)) {
                    if (MDetect.INSTANCE.isUnicode()) {
                        etPhoneNo.setError(Rabbit.zg2uni(getString(R.string.mm_phone_number_required)));
                    } else {
                        etPhoneNo.setError(getString(R.string.mm_phone_number_required));
                    }
                    etPhoneNo.requestFocus();
                } else {
                    loginUser();
                }
                break;
        }
    }

    /**
     * Reads the answer as CreateAccountActivity reads /register's.
     */
    private void loginUser() {
        // The keyboard is hidden and the spinner shown before the request is queued; both
        // listeners end by hiding the spinner.
        hideKeyboard();
        showProgress();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                LOGIN_REQUEST_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing status or profile field throws JSONException, which is only
                    // logged, so no toast appears but the spinner is still hidden below.
                    if (jObj.getString("status").equals("true")) {
                        sessionManager.createLoginSession(jObj.getString("id"), jObj.getString("name"),
                                jObj.getString("phone"), jObj.getString("business"), jObj.getString("city"),
                                jObj.getString("township"), jObj.getString("staff"));

                        Intent i = new Intent(SignInActivity.this, MainActivity.class);
                        //clearing all activities from stack
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        // The raw string is passed because createToast converts it itself on a
                        // Unicode device.
                        appManager.createToast(getString(R.string.mm_login_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideProgress();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The same toasts as registration: a server error, or else no connection.
                appManager.createToast(getString(error instanceof ServerError ? R.string.mm_server_error : R.string.mm_connection_error));
                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so the phone number is sent as a
                // form field.
                Map<String, String> params = new HashMap<>();
                params.put("phone", phoneNo);
                return params;
            }
        };
        // Queued on the app-wide queue; Volley runs both listeners on the main thread.
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
    }

    public void showProgress() {
        // Dismisses any dialog already showing, so repeated calls leave only one spinner on
        // screen.
        hideProgress();
        dialog = new SpotsDialog(this, R.style.CustomLoggingIn);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null)
            dialog.dismiss();
    }

    public void hideKeyboard() {
        // Uses the focused view's window token; with no focused view the keyboard is left as it
        // is.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
