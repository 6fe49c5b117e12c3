/*
 * Shows question 5 and its sub-question, the same text for both business types.
 */
package com.dorbenix.strategyfirstsme.activities;

import com.dorbenix.strategyfirstsme.R;

/**
 * Screen for question 5.
 */
public class QuestionFiveActivity extends QuestionActivity {

    public QuestionFiveActivity() {
        super(R.string.mm_quest_5, R.string.mm_sub_quest_5);
    }
}
