/*
 * Shows question 3 and its sub-question, the same text for both business types.
 */
package com.dorbenix.strategyfirstsme.activities;

import com.dorbenix.strategyfirstsme.R;

/**
 * Screen for question 3.
 */
public class QuestionThreeActivity extends QuestionActivity {

    public QuestionThreeActivity() {
        super(R.string.mm_quest_3, R.string.mm_sub_quest_3);
    }
}
