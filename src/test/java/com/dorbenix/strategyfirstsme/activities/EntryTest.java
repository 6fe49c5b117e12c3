package com.dorbenix.strategyfirstsme.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.dorbenix.strategyfirstsme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 1 and 2: choosing the language, then how to enter.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    @Test
    public void languageButtonsStoreTheLanguageAndOpenTheLoginChoice() {
        String[][] buttons = {{"mm", String.valueOf(R.id.btn_mm)}, {"en", String.valueOf(R.id.btn_eng)}};
        for (String[] button : buttons) {
            LangActivity activity = Robolectric.setupActivity(LangActivity.class);
            activity.findViewById(Integer.parseInt(button[1])).performClick();
            assertEquals(button[0], activity.getSharedPreferences("lang", Context.MODE_PRIVATE).getString("lang_type", null));
            assertEquals(ChooseLoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
