/*
 * Shows question 7 and its sub-question, the same text for both business types.
 */
package com.dorbenix.strategyfirstsme.activities;

import com.dorbenix.strategyfirstsme.R;

/**
 * Screen for question 7.
 */
public class QuestionSevenActivity extends QuestionActivity {

    public QuestionSevenActivity() {
        super(R.string.mm_quest_7, R.string.mm_sub_quest_7);
    }
}
