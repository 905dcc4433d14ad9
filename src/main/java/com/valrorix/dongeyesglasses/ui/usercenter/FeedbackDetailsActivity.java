/*
 * Shows one feedback question and, if it has been answered, the reply, using the extras set by
 * FeedbackActivity. Without extras, the page shows an error toast and closes itself. The "status"
 * extra decides whether the answer bubble is shown.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;

/**
 * 问题详情页
 */
public class FeedbackDetailsActivity extends BaseActivity {

    //问题内容
    private TextView questionTV;
    //问题时间
    private TextView questionTimeTV;
    //回答内容
    private TextView answerTV;
    //回答时间
    private TextView answerTimeTV;
    //泡泡背景
    private LinearLayout questionLL = null;
    private LinearLayout answerLL;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feedback_details;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    protected void init(Bundle savedInstanceState) {

        // The return right after finish stops the rest of init from running when there are no
        // extras.
        Bundle bundle = getIntent().getExtras();
        if(bundle == null){
            toastError(getString(R.string.text_no_feedback_details));
            finish();
            return;
        }

        setToolbarTitle(getString(R.string.text_feedback_details_title));
        setToolbarFeedback(View.VISIBLE);

        //获取判断用的状态码，1为已回复，0为未回复
        int status = bundle.getInt("status");
        // Missing string extras come back as null.
        String question = bundle.getString("question");
        String answer = bundle.getString("answer");
        String questionTime = bundle.getString("questionTime");
        String answerTime = bundle.getString("answerTime");

        // Both bubbles get their backgrounds in code before any text is filled in.
        questionLL = findViewById(R.id.ll_question);
        answerLL = findViewById(R.id.ll_answer);
        //加入背景
        questionLL.setBackground(getDrawable(R.drawable.feedback_details_question_bg));
        answerLL.setBackground(getDrawable(R.drawable.feedback_details_answer_bg));
        questionTV = findViewById(R.id.questionTV);
        questionTimeTV = findViewById(R.id.questionTimeTV);
        answerTV = findViewById(R.id.answerTV);
        answerTimeTV = findViewById(R.id.answerTimeTV);
        // The question text is shown after a localized prefix string, and its time is shown beside
        // it.
        questionTV.setText(getString(R.string.text_feedback_question_prefix) + question);
        questionTimeTV.setText(questionTime);
        //根据状态码判断显示的内容
        if(status == 1){
           // Status 1 shows the answer bubble with the prefixed reply and its time. A missing
           // "status" key reads as 0, which hides the bubble. Any other value leaves the bubble at
           // its layout visibility.
           answerLL.setVisibility(View.VISIBLE);
           answerTV.setText(getString(R.string.text_feedback_answer_prefix) + answer);
           answerTimeTV.setText(answerTime);
       }else if(status == 0){
            answerLL.setVisibility(View.GONE);
        }

    }

    @Override
    protected void reConnect() {
        // Only the base behavior runs, since this page makes no request that would need repeating.
        super.reConnect();
    }
}
