package com.dorbenix.strategyfirstsme.activities;

import com.dorbenix.strategyfirstsme.R;

/**
 * Screen for question 6, its sub-question by business type.
 */
public class QuestionSixActivity extends QuestionActivity {

    public QuestionSixActivity() {
        super(R.string.mm_quest_6, R.string.mm_quest_6, R.string.mm_old_sub_quest_6, R.string.mm_new_sub_quest_6);
    }
}
