/*
 * Shows one question and its answer, taken from the launching intent's extras under the keys
 * question and answer, each after a localized prefix, under a fixed toolbar title.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;

/**
 * 常见问题详情页: one troubleshooting question and its answer, passed as "question" and "answer".
 */
public class ProblemDetailsActivity extends BaseActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_problem_details;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // With no extras at all there is nothing to show, so it reports the error and closes; the
        // return keeps the views below from being filled.
        if (bundle == null) {
            toastError(getString(R.string.text_no_problem_details));
            finish();
            return;
        }
        setToolbarTitle(getString(R.string.text_problem_details_title));
        TextView questionTV = findViewById(R.id.questionTV);
        TextView answerTV = findViewById(R.id.answerTV);
        // A bundle lacking either key still opens, showing only the prefix followed by an empty
        // string.
        questionTV.setText(getString(R.string.text_feedback_question_prefix) + bundle.getString("question", ""));
        answerTV.setText(getString(R.string.text_feedback_answer_prefix) + bundle.getString("answer", ""));
    }
}
