/*
 * Registration form: the user enters owner name, phone and business type and picks a state, a
 * township and a staff count from three spinners, then the form is validated and posted to the
 * server's /register endpoint. States and their townships come from the bundled asset
 * data/state_city.json, parsed once into jsonArray, and picking a state rebuilds the township list
 * from that array. onItemSelected keeps selectedState, selectedCity and selectedEmpNo current, and
 * both the onClick validation and getParams read those fields. On a "true" status the returned
 * user fields are saved through SessionManager and MainActivity replaces the task.
 */
package com.dorbenix.strategyfirstsme.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ParseError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.manager.AppManager;
import com.dorbenix.strategyfirstsme.manager.SessionManager;
import com.dorbenix.strategyfirstsme.network.VolleySingleton;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private EditText etBussType, etPhoneNo, etName;
    private Button btnCreate;
    /**
     * REGISTER_REQUEST_URL is the API_URL resource plus "/register", set in onCreate before any
     * click can reach registerUser.
     */
    private String ownerName, phoneNo, bussType, REGISTER_REQUEST_URL;
    /**
     * Raw lists backing the spinners; index 0 of cityList and empNoList holds a prompt entry, and
     * empNoList holds Integer values after it.
     */
    private List stateList = new ArrayList(), cityList = new ArrayList(), empNoList = new ArrayList();
    private SharedPreferences langPref;
    /**
     * Text of the current spinner selections, written only by onItemSelected; onClick compares
     * them against the prompt strings to tell a real choice from none.
     */
    private String selectedState, selectedCity, selectedEmpNo;
    private Spinner sp_city, sp_dist, sp_emp_no;
    private SessionManager sessionManager;
    private AppManager appManager;
    /**
     * Parsed asset data, kept so onItemSelected can search it again for the chosen state's cities.
     */
    private JSONArray jsonArray;
    /**
     * Progress dialog of the current request, or null before the first one.
     */
    private AlertDialog dialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        REGISTER_REQUEST_URL = getResources().getString(R.string.API_URL) + "/register";
        sessionManager = new SessionManager(this);
        appManager = new AppManager(this);
        etName = findViewById(R.id.et_name);
        etPhoneNo = findViewById(R.id.et_phone_no);
        etBussType = findViewById(R.id.et_buss_type);
        sp_dist = findViewById(R.id.sp_dist);
        sp_city = findViewById(R.id.sp_city);
        sp_emp_no = findViewById(R.id.sp_emp_no);
        btnCreate = findViewById(R.id.btn_create);
        langPref = getSharedPreferences(ChooseLoginActivity.LANGUAGE, MODE_PRIVATE);
        langPref.getString(ChooseLoginActivity.LANGUAGE_TYPE, "null");
        if (MDetect.INSTANCE.isUnicode()) {
            etName.setHint(Rabbit.zg2uni(getString(R.string.mm_name)));
            etPhoneNo.setHint(Rabbit.zg2uni(getString(R.string.mm_phone)));
            etBussType.setHint(Rabbit.zg2uni(getString(R.string.mm_buss_type)));
            btnCreate.setText(Rabbit.zg2uni(getString(R.string.mm_create)));
        } else {
            etName.setHint(getString(R.string.mm_name));
            etPhoneNo.setHint(getString(R.string.mm_phone));
            etBussType.setHint(getString(R.string.mm_buss_type));
            btnCreate.setText(getString(R.string.mm_create));
        }
        // Must run after the spinners are looked up, since it sets their adapters and listeners.
        spinnerInsertData();
        btnCreate.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                View focusView = null;
                // Every check below runs even after one fails, so all errors are shown at once.
                // focusView is overwritten by each failure, so the last failing check in this
                // order gets focus. Example: with phone and name both empty, etPhoneNo gets its
                // error first, then etName, and focus lands on etName.
                boolean cancel = false;
                etName.setError(null);
                etPhoneNo.setError(null);
                etBussType.setError(null);
                String chooseState, chooseCity, chooseStaffNo;
                // Prompt texts are built the same way as the spinner entries, so equals can detect
                // a spinner still on its prompt.
                if (MDetect.INSTANCE.isUnicode()) {
                    chooseState = Rabbit.zg2uni(getString(R.string.mm_choose_state));
                    chooseStaffNo = Rabbit.zg2uni(getString(R.string.mm_choose_staffno));
                    chooseCity = Rabbit.zg2uni(getString(R.string.mmm_choose_city));
                } else {
                    chooseState = getString(R.string.mm_choose_state);
                    chooseStaffNo = getString(R.string.mm_choose_staffno);
                    chooseCity = getString(R.string.mmm_choose_city);
                }
                if (selectedState.equals(chooseState)) {
                    // The cast to TextView holds because the adapters use
                    // android.R.layout.simple_spinner_item, whose root is a TextView; the error is
                    // shown by rewriting and recoloring that view's text.
                    TextView errorText = (TextView) sp_dist.getSelectedView();
                    errorText.setText(chooseState);
                    errorText.setTextColor(Color.RED);//just to highlight that this is an error
                    focusView = sp_dist;
                    cancel = true;
                }

                if (selectedEmpNo.equals(chooseStaffNo)) {
                    TextView errorText = (TextView) sp_emp_no.getSelectedView();
                    errorText.setText(chooseStaffNo);
                    errorText.setTextColor(Color.RED);//just to highlight that this is an error
                    focusView = sp_emp_no;
                    cancel = true;
                }

                // The township is required only while its spinner is enabled, and onItemSelected
                // disables it while the state prompt is selected.
                if (sp_city.isEnabled()) {
                    if (selectedCity.equals(chooseCity)) {
                        TextView errorText = (TextView) sp_city.getSelectedView();
                        errorText.setText(chooseCity);
                        errorText.setTextColor(Color.RED);//just to highlight that this is an error
                        focusView = sp_city;
                        cancel = true;
                    }
                }
                // Text fields are trimmed, so input made only of spaces counts as empty.
                bussType = etBussType.getText().toString().trim();
                if (TextUtils.isEmpty(bussType)) {
                    if (MDetect.INSTANCE.isUnicode()) {
                        etBussType.setError(Rabbit.zg2uni(getString(R.string.mm_business_type_required)));
                    } else {
                        etBussType.setError(getString(R.string.mm_business_type_required));
                    }
                    focusView = etBussType;
                    cancel = true;
                }

                phoneNo = etPhoneNo.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNo)) {
                    if (MDetect.INSTANCE.isUnicode()) {
                        etPhoneNo.setError(Rabbit.zg2uni(getString(R.string.mm_phone_number_required)));
                    } else {
                        etPhoneNo.setError(getString(R.string.mm_phone_number_required));
                    }
                    focusView = etPhoneNo;
                    cancel = true;
                }

                ownerName = etName.getText().toString().trim();
                if (TextUtils.isEmpty(ownerName)) {
                    if (MDetect.INSTANCE.isUnicode()) {
                        etName.setError(Rabbit.zg2uni(getString(R.string.mm_owner_name_required)));
                    } else {
                        etName.setError(getString(R.string.mm_owner_name_required));
                    }
                    focusView = etName;
                    cancel = true;
                }

                // registerUser runs only when no check failed; getParams sends ownerName, phoneNo
                // and bussType as they were set above.
                if (cancel) {
                    // go to editText that has error or null
                    focusView.requestFocus();
                } else {
                    // There was no error; go on registering
                    registerUser();
                }

                break;

        }
    }

    private void spinnerInsertData() {
        // The whole asset is read as one UTF-8 string and parsed as a JSON array of objects, each
        // read for a "state" name and a "cities" array.
        String jsonFileString = loadJSONFromAsset(getApplicationContext());
        try {
            jsonArray = new JSONArray(jsonFileString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj;
            // A JSONException on one entry is caught inside the loop, so that entry is skipped and
            // the rest are still listed.
            try {
                obj = jsonArray.getJSONObject(i);
                if (MDetect.INSTANCE.isUnicode()) {
                    stateList.add(Rabbit.zg2uni(obj.getString("state")));
                }else
                {
                    stateList.add(obj.getString("state"));
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        ArrayAdapter dataAdapter_state = new ArrayAdapter(this, android.R.layout.simple_spinner_item, stateList);
        sp_dist.setAdapter(dataAdapter_state);


        // The staff list becomes [prompt, 1, 2, ..., 100]; the city list starts with only its
        // prompt and is filled once a state is picked.
        if(MDetect.INSTANCE.isUnicode()) {
            empNoList.add(Rabbit.zg2uni(getResources().getString(R.string.mm_choose_staffno)));
            cityList.add(0,Rabbit.zg2uni(getResources().getString(R.string.mmm_choose_city)));
        }
        else
        {
            empNoList.add(getResources().getString(R.string.mm_choose_staffno));
            cityList.add(0,getResources().getString(R.string.mmm_choose_city));
        }
        for (int i = 1; i <=100; i++) {
            empNoList.add(i);
        }
        ArrayAdapter dataAdapter_emp_no = new ArrayAdapter(this, android.R.layout.simple_spinner_item, empNoList);
        sp_emp_no.setAdapter(dataAdapter_emp_no);

        ArrayAdapter dataAdapter_city = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cityList);
        sp_city.setAdapter(dataAdapter_city);


        // Listeners are attached after the adapters, and all three spinners report to
        // onItemSelected, which tells them apart by view id.
        sp_dist.setOnItemSelectedListener(this);
        sp_city.setOnItemSelectedListener(this);
        sp_emp_no.setOnItemSelectedListener(this);

    }

    public String loadJSONFromAsset(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("data/state_city.json");
            // available() is taken as the full length of the asset, and a single read fills the
            // buffer; on IOException the method returns null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private void registerUser() {
        // The keyboard is hidden and the progress dialog shown before the request is queued; both
        // callbacks call hideProgress when they finish.
        hideKeyboard();
        showProgress();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                REGISTER_REQUEST_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    // Only a status whose string form is "true" counts as success; any other value
                    // shows the register-fail toast.
                    if (status.equals("true")) {

                        String id = jObj.getString("id");
                        String name = jObj.getString("name");
                        String business = jObj.getString("business");
                        String phone = jObj.getString("phone");
                        String city = jObj.getString("city");
                        String township = jObj.getString("township");
                        String staff = jObj.getString("staff");

                        // The session takes its fields in the order id, name, phone, business,
                        // city, township, staff, which differs from the order they are read above.
                        sessionManager.createLoginSession(id, name, phone, business, city, township, staff);

                        Intent i = new Intent(CreateAccountActivity.this, MainActivity.class);
                        //clearing all activities from stack
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                        appManager.createToast(getString(R.string.mm_register_successful));
                        Log.i("REGISTER_RETURN_DATA", response.toString());
                    } else {
                        appManager.createToast(getString(R.string.mm_register_fail));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks any of the keys read above, lands
                    // here and is reported as a server error.
                    e.printStackTrace();
                    appManager.createToast(getString(R.string.mm_server_error));
                }
                hideProgress();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = null;
                // Each Volley error type is mapped to a message; a ParseError only prints its
                // stack trace and leaves errorMsg null before createToast.
                if (error instanceof NetworkError) {
                    errorMsg = getString(R.string.mm_connection_error);
                } else if (error instanceof ServerError) {
                    errorMsg = getString(R.string.mm_server_error);
                } else if (error instanceof AuthFailureError) {
                    errorMsg = getString(R.string.mm_connection_error);
                } else if (error instanceof ParseError) {
                    error.printStackTrace();
                } else if (error instanceof NoConnectionError) {
                    errorMsg = getString(R.string.mm_connection_error);
                } else if (error instanceof TimeoutError) {
                    errorMsg = getString(R.string.mm_connection_error);
                }
                appManager.createToast(errorMsg);
                hideProgress();
            }
        }) {
            // Sent as form fields on the POST; the server's "city" field receives the chosen state
            // and "township" the chosen city, and staff is the selected text, e.g. "25".
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", ownerName);
                params.put("phone", phoneNo);
                params.put("business", bussType);
                params.put("city", selectedState);
                params.put("township", selectedCity);
                params.put("staff", selectedEmpNo);
                return params;
            }

        };
        // Adding request to request queue
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
    }

    public void showProgress() {
        // Dismissing any earlier dialog first means only the newest progress dialog is shown.
        hideProgress();
        dialog = new SpotsDialog(this, R.style.CustomLoggingIn);
        dialog.show();
    }

    public void hideProgress() {
        // The null check covers a call made before showProgress has ever run.
        if (dialog != null)
            dialog.dismiss();
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // The soft keyboard is hidden through the window token of the focused view; with no
        // focused view nothing is done.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        switch (parent.getId()) {
            case R.id.sp_dist:
                // Selecting a state stores its text, toggles the township spinner, and rebuilds
                // cityList from the asset data.
                selectedState = parent.getItemAtPosition(pos).toString();
                // The city spinner is disabled only while the state is the prompt entry, built as
                // the state entries are (zg2uni only on Unicode devices).
                String prompt = "တိုင္း/ျပည္နယ္ေရြးပါ";
                if (selectedState.equals(MDetect.INSTANCE.isUnicode() ? Rabbit.zg2uni(prompt) : prompt)) {
                    sp_city.setEnabled(false);
                } else {
                    sp_city.setEnabled(true);
                }
                // cityList is rebuilt in place: it is cleared, the prompt is put back at index 0,
                // and each city of the matching state is inserted at k + 1. Example: a state with
                // cities ["A", "B"] gives [prompt, A, B].
                cityList.clear();
                if(MDetect.INSTANCE.isUnicode()) {
                    cityList.add(0,Rabbit.zg2uni(getResources().getString(R.string.mmm_choose_city)));
                }
                else
                {
                    cityList.add(0,getResources().getString(R.string.mmm_choose_city));
                }
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        JSONObject cityObject = jsonArray.getJSONObject(j);
                        if (MDetect.INSTANCE.isUnicode()) {
                            // State names from the asset are converted the same way as the spinner
                            // entries before comparing, so a match is found on both kinds of
                            // device.
                            if (Rabbit.zg2uni(cityObject.getString("state")).equals(selectedState)) {
                                // The "cities" value is read as a string and parsed again into its
                                // own JSONArray.
                                JSONArray cityArray = new JSONArray(cityObject.getString("cities"));
                                for (int k = 0; k < cityArray.length(); k++) {
                                    cityList.add(k + 1, Rabbit.zg2uni(cityArray.getString(k)));
                                }
                            }
                        }else
                        {
                            if(cityObject.getString("state").equals(selectedState))
                            {
                                JSONArray cityArray = new JSONArray(cityObject.getString("cities"));
                                for (int k = 0; k < cityArray.length(); k++) {
                                    cityList.add(k+1,cityArray.getString(k));
                                }
                            }
                        }
                        // A new adapter over the same cityList is set on every pass through the
                        // loop, so the spinner ends up showing the list as it stands after the
                        // last state entry.
                        ArrayAdapter dataAdapter_city = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cityList);
                        sp_city.setAdapter(dataAdapter_city);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.sp_city:
                // City and staff selections only record the item text; for the staff spinner that
                // is the Integer as a string, e.g. "25", or the prompt.
                selectedCity = parent.getItemAtPosition(pos).toString();
                break;
            case R.id.sp_emp_no:
                selectedEmpNo = parent.getItemAtPosition(pos).toString();
                break;

        }
    }

    /**
     * Left empty, so the selected* fields keep their last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
