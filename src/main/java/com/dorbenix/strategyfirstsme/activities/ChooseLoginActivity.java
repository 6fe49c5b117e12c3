/*
 * Entry screen that either forwards an already logged-in user to MainActivity or offers three
 * choices: create an account, sign in, or open the classes web page in a browser. Button labels
 * come from the Myanmar string resources. They are passed through Rabbit.zg2uni only when MDetect
 * reports a Unicode device. The LANGUAGE and LANGUAGE_TYPE constants name the preference file and
 * key that LangActivity writes.
 */
package com.dorbenix.strategyfirstsme.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.manager.SessionManager;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

public class ChooseLoginActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnNewAcc,btnOldAcc,btnClass;
    SharedPreferences langPref;

    SessionManager sessionManager;
    /**
     * Preference file name and key shared with LangActivity, CreateAccountActivity and
     * MainActivity; LangActivity stores "mm" or "en" under LANGUAGE_TYPE.
     */
    public static final String LANGUAGE = "lang";
    public static final String LANGUAGE_TYPE = "lang_type";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        sessionManager = new SessionManager(this);
        /**
         *checking if user is log in already.
         * if user is log in,then directly go to main activity.
         * */
        if (sessionManager.isLoggedIn()) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK with NEW_TASK makes MainActivity the root of a fresh task and removes
            // this screen from the back stack; onCreate does not return here, so the layout below
            // is still set up.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_login);

        btnNewAcc = findViewById(R.id.btn_new_acc);
        btnOldAcc = findViewById(R.id.btn_old_acc);
        btnClass = findViewById(R.id.btn_class);

        langPref = getSharedPreferences(LANGUAGE, MODE_PRIVATE);
        langPref.getString(LANGUAGE_TYPE,"null");

        if(MDetect.INSTANCE.isUnicode()) {
            btnNewAcc.setText(Rabbit.zg2uni(getString(R.string.mm_new_acc)));
            btnOldAcc.setText(Rabbit.zg2uni(getString(R.string.mm_old_acc)));
        }else
        {
            btnNewAcc.setText(getString(R.string.mm_new_acc));
            btnOldAcc.setText(getString(R.string.mm_old_acc));
        }

        btnNewAcc.setOnClickListener(this);
        btnOldAcc.setOnClickListener(this);
        btnClass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new_acc:
                Intent i = new Intent(this, CreateAccountActivity.class);
                startActivity(i);
                break;

            case R.id.btn_old_acc:
                Intent oldAcc = new Intent(this, SignInActivity.class);
                startActivity(oldAcc);
                break;

            case R.id.btn_class:
                String url = "http://www.classes.example/";
                // ACTION_VIEW with an http URI hands the page to whatever browser the device
                // resolves for it.
                Intent classes = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(classes);
                break;
        }
    }
}
