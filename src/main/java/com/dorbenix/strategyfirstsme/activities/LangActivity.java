/*
 * Language picker: each button stores "mm" or "en" under ChooseLoginActivity.LANGUAGE_TYPE in the
 * "lang" preference file and then opens ChooseLoginActivity. Only the Myanmar button label goes
 * through zg2uni on Unicode devices; the English label is set as stored.
 */
package com.dorbenix.strategyfirstsme.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.dorbenix.strategyfirstsme.R;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

public class LangActivity extends AppCompatActivity implements View.OnClickListener {
  SharedPreferences.Editor langEditor;
  SharedPreferences langPref;
  Button btnMm,btnEng;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lang);
    langPref = getSharedPreferences(ChooseLoginActivity.LANGUAGE, MODE_PRIVATE);
    // One editor is created here and reused by both buttons; apply writes the choice to disk in
    // the background, so the next screen may start before the write completes.
    langEditor = langPref.edit();
    btnMm = findViewById(R.id.btn_mm);
    btnEng = findViewById(R.id.btn_eng);
    if(MDetect.INSTANCE.isUnicode())
    {
      btnMm.setText(Rabbit.zg2uni(getString(R.string.mm)));
    }
    else
    {
      btnMm.setText(getString(R.string.mm));
    }
    btnEng.setText(getString(R.string.eng));
    btnMm.setOnClickListener(this);
    btnEng.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {

    switch (view.getId()) {
      case R.id.btn_mm:
        // The choice is stored before ChooseLoginActivity starts; this screen stays on the back
        // stack because nothing calls finish.
        Intent mmLang = new Intent(this, ChooseLoginActivity.class);
        langEditor.putString(ChooseLoginActivity.LANGUAGE_TYPE,"mm");
        langEditor.apply();
        startActivity(mmLang);
        break;
      case R.id.btn_eng:
        Intent engLang = new Intent(this, ChooseLoginActivity.class);
        langEditor.putString(ChooseLoginActivity.LANGUAGE_TYPE,"en");
        langEditor.apply();
        startActivity(engLang);
        break;
    }
  }
}
