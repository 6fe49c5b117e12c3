/*
 * Tests the entry path before home: the language screen, the login-choice screen, and the direct
 * jump to home when a login is already stored. Each language button gets a fresh LangActivity, so
 * each click's started intent is read from its own activity. No server is needed; only the started
 * intents and one stored preference are inspected.
 */
package com.dorbenix.strategyfirstsme.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dorbenix.strategyfirstsme.R;

import com.dorbenix.strategyfirstsme.manager.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing the language, then how to enter.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    @Test
    public void languageButtonsStoreTheLanguageAndOpenTheLoginChoice() {
        // Each row pairs the expected stored code with the button id. The id is kept as a string
        // so both fit one String array, and it is parsed back before the click.
        String[][] buttons = {{"mm", String.valueOf(R.id.btn_mm)}, {"en", String.valueOf(R.id.btn_eng)}};
        for (String[] button : buttons) {
            LangActivity activity = Robolectric.setupActivity(LangActivity.class);
            activity.findViewById(Integer.parseInt(button[1])).performClick();
            // The preference file "lang" and key "lang_type" are read directly, so renaming either
            // in the activity breaks this check.
            assertEquals(button[0], activity.getSharedPreferences("lang", Context.MODE_PRIVATE).getString("lang_type", null));
            assertEquals(ChooseLoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loginChoiceOpensSignUpSignInAndClasses() {
        ChooseLoginActivity activity = Robolectric.setupActivity(ChooseLoginActivity.class);
        activity.findViewById(R.id.btn_new_acc).performClick();
        assertEquals(CreateAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_old_acc).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_class).performClick();
        // The classes button leaves the app: it queues an ACTION_VIEW intent for the web address
        // rather than an app screen.
        Intent classes = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, classes.getAction());
        assertEquals("http://www.classes.example/", classes.getDataString());
    }

    @Test
    public void storedLoginSkipsToHome() {
        // The session is stored before the screen starts, so ChooseLoginActivity should send the
        // user home during setup, with no click.
        new SessionManager(org.robolectric.RuntimeEnvironment.getApplication())
                .createLoginSession("1", "Daw Mya", "09420000001", "Tea shop", "Yangon", "Kamayut", "3");
        ChooseLoginActivity activity = Robolectric.setupActivity(ChooseLoginActivity.class);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    }
}
