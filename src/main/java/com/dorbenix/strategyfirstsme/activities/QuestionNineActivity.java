/*
 * Shows question 9 and its sub-question, the same text for both business types.
 */
package com.dorbenix.strategyfirstsme.activities;

import com.dorbenix.strategyfirstsme.R;

/**
 * Screen for question 9.
 */
public class QuestionNineActivity extends QuestionActivity {

    public QuestionNineActivity() {
        super(R.string.mm_quest_9, R.string.mm_sub_quest_9);
    }
}
