/*
 * Shows question 2 with separate question and sub-question texts for old and new businesses,
 * chosen in the base class.
 */
package com.dorbenix.strategyfirstsme.activities;

import com.dorbenix.strategyfirstsme.R;

/**
 * Screen for question 2, by business type.
 */
public class QuestionTwoActivity extends QuestionActivity {

    public QuestionTwoActivity() {
        super(R.string.mm_old_quest_2, R.string.mm_new_quest_2, R.string.mm_old_sub_quest_2, R.string.mm_new_sub_quest_2);
    }
}
