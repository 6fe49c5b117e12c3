/*
 * Shows question 1 with separate question and sub-question texts for old and new businesses,
 * chosen in the base class.
 */
package com.dorbenix.strategyfirstsme.activities;

import com.dorbenix.strategyfirstsme.R;

/**
 * Screen for question 1, by business type.
 */
public class QuestionOneActivity extends QuestionActivity {

    public QuestionOneActivity() {
        super(R.string.mm_old_quest_1, R.string.mm_new_quest_1, R.string.mm_old_sub_quest_1, R.string.mm_new_sub_quest_1);
    }
}
