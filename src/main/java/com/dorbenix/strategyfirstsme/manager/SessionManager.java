/*
 * Keeps a login flag and profile strings in a private SharedPreferences file named by PREF_NAME.
 * Session writers store the flag together with the profile, getters return an empty string for
 * unset keys, and logoutUser resets only the flag. The one editor made in the constructor serves
 * every write.
 */
package com.dorbenix.strategyfirstsme.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    public static final String PREF_NAME = "sme";

    public static final String IS_LOGIN = "IsLoggedIn";

    public static final String KEY_NAME = "name";
    public static final String KEY_PHONE = "phone";

    public static final String KEY_ID = "id";

    public static final String KEY_JOB_TYPE = "business";
    public static final String KEY_CITY = "city";
    public static final String KEY_TOWN = "township";
    public static final String KEY_STAFF = "staff";

    // Constructor
    public SessionManager(Context context){
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    //Create login session and after Register
    public void createRegisterSession(String name, String phone, String job_type, String city, String town, String staff){
        // No id is written here, so KEY_ID keeps any value from an earlier login, or reads as an
        // empty string if none was ever stored.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_PHONE, phone);
        editor.putString(KEY_JOB_TYPE, job_type);
        editor.putString(KEY_CITY, city);
        editor.putString(KEY_TOWN, town);
        editor.putString(KEY_STAFF, staff);
        // commit blocks until the write finishes and returns whether it succeeded, a result
        // ignored here.
        editor.commit();
    }

    public void createLoginSession(String id, String name, String phone, String job_type, String city, String town, String staff){
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_ID, id);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_PHONE, phone);
        editor.putString(KEY_JOB_TYPE, job_type);
        editor.putString(KEY_CITY, city);
        editor.putString(KEY_TOWN, town);
        editor.putString(KEY_STAFF, staff);
        editor.commit();
    }

    /**
     * Defaults to false when neither a login nor a registration has ever been stored.
     */
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

    public String getPhoneNoForLogin(){
        return pref.getString(KEY_PHONE, "");
    }

    public String getUserIDForFormUpload(){
        return pref.getString(KEY_ID, "");
    }

    /**
     * Builds a fresh map of all seven profile keys; after logout the old values are still
     * returned, because logoutUser leaves them in place.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID, pref.getString(KEY_ID, ""));
        user.put(KEY_NAME, pref.getString(KEY_NAME, ""));
        user.put(KEY_PHONE, pref.getString(KEY_PHONE, ""));
        user.put(KEY_JOB_TYPE, pref.getString(KEY_JOB_TYPE, ""));
        user.put(KEY_CITY, pref.getString(KEY_CITY, ""));
        user.put(KEY_TOWN, pref.getString(KEY_TOWN, ""));
        user.put(KEY_STAFF, pref.getString(KEY_STAFF, ""));
        return user;
    }

    public void logoutUser() {
        editor.putBoolean(IS_LOGIN, false);
        editor.commit();
    }
}
