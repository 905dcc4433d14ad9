/*
 * Lists the user's submitted feedback and opens a detail page for each item. Each feedbackData
 * emission installs a new FeedbackListViewAdapter and a click listener. The listener packs the
 * tapped item's status, opinion, reply and times into a Bundle for FeedbackDetailsActivity. The
 * toolbar action opens SubmitFeedbackActivity. The list is fetched in init, in reConnect and in
 * every onResume, so returning to this page reloads it.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.view.adapter.FeedbackListViewAdapter;
import com.valrorix.dongeyesglasses.viewmodel.HelpCenterViewModel;

public class FeedbackActivity extends BaseActivity {

    private ListView feedbackListView = null;
    private FeedbackListViewAdapter listViewAdapter = null;
    private HelpCenterViewModel helpCenterViewModel = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feedback;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_feedback));
        // Shows the toolbar action with the given label, and feedbackClick opens the submit page.
        setToolbarFeedback(View.VISIBLE, new feedbackClick(),getString(R.string.text_need_feedback));

        feedbackListView = findViewById(R.id.feedbackListView);
        // warningTV is shown while the list has no items.
        feedbackListView.setEmptyView(findViewById(R.id.warningTV));

        helpCenterViewModel = new ViewModelProvider(this).get(HelpCenterViewModel.class);

        // Each emission replaces the adapter and rebinds the click listener to the new list.
        helpCenterViewModel.feedbackData.observe(this, list -> {
            listViewAdapter = new FeedbackListViewAdapter(FeedbackActivity.this, list);
            feedbackListView.setAdapter(listViewAdapter);

            //监听列表的点击事件，获取点击位置
            feedbackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                    //点击按钮时执行该方法
                    Intent intent = new Intent(FeedbackActivity.this,FeedbackDetailsActivity.class);
                    // The keys "status", "question", "answer", "questionTime" and "answerTime"
                    // must match the ones FeedbackDetailsActivity reads.
                    Bundle bundle = new Bundle();
                    //单独传输列表内的数值进行判断
                    bundle.putInt("status",list.get(position).getStatus());
                    bundle.putString("question",list.get(position).getOpinion());
                    bundle.putString("answer",list.get(position).getReplyContent());
                    bundle.putString("questionTime",list.get(position).getCreateTime());
                    bundle.putString("answerTime",list.get(position).getUpdateTime());
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });

        });

        helpCenterViewModel.errorLiveData.observe(this, errorMessageBean -> {
            if (errorMessageBean != null){
                toastError(errorMessageBean.getMessage());
            }
        });

        helpCenterViewModel.getFeedback(ShareUtils.getLoginUserId());

    }

    @Override
    protected void reConnect() {
        super.reConnect();
        helpCenterViewModel.getFeedback(ShareUtils.getLoginUserId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches whenever the page comes back to the foreground, for example after submitting
        // new feedback or leaving a detail page.
        helpCenterViewModel.getFeedback(ShareUtils.getLoginUserId());
    }

    /**
     * 提交问题按钮的事件，进入提交问题页面
     */
    private class feedbackClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens the submit page. The onResume refetch picks up the new entry when the user
            // returns.
            Intent intent = new Intent(FeedbackActivity.this, SubmitFeedbackActivity.class);
            startActivity(intent);
        }
    }
}
