/*
 * Shows question 4 and its sub-question, the same text for both business types.
 */
package com.dorbenix.strategyfirstsme.activities;

import com.dorbenix.strategyfirstsme.R;

/**
 * Screen for question 4.
 */
public class QuestionFourActivity extends QuestionActivity {

    public QuestionFourActivity() {
        super(R.string.mm_quest_4, R.string.mm_sub_quest_4);
    }
}
