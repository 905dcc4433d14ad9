/*
 * Shows troubleshooting questions fetched through HelpCenterViewModel and opens
 * ProblemDetailsActivity with the tapped question and its answer. init installs an item-less
 * adapter so the warning view shows until data arrives. Each delivery then rebuilds two parallel
 * lists, questions and answers matched by index, and a new adapter over the questions. reConnect
 * repeats the fetch.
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
import com.valrorix.dongeyesglasses.constants.Constants;
import com.valrorix.dongeyesglasses.view.adapter.CustomListViewAdapter;
import com.valrorix.dongeyesglasses.viewmodel.HelpCenterViewModel;

import java.util.ArrayList;
import java.util.List;

public class TroubleshootActivity extends BaseActivity {
    private ListView troubleshootListView = null;
    private CustomListViewAdapter listViewAdapter = null;
    /**
     * titleList and answerList are parallel: index i in both comes from the same bean, and the
     * click handler depends on that pairing.
     */
    private List<String> titleList = null;
    private List<String> answerList = null;
    private HelpCenterViewModel helpCenterViewModel;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_troubleshoot;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_troubleshoot_title));

        troubleshootListView = findViewById(R.id.troubleshootListView);
        troubleshootListView.setEmptyView(findViewById(R.id.warningTV));
        // Placeholder adapter without items, so the empty view is visible before the first
        // response.
        listViewAdapter = new CustomListViewAdapter(this, Constants.LISTVIEW_NO_ICON);
        troubleshootListView.setAdapter(listViewAdapter);

        helpCenterViewModel = new ViewModelProvider(this).get(HelpCenterViewModel.class);
        helpCenterViewModel.errorLiveData.observe(this, errorMessageBean -> {
            // Null values posted on the error stream are skipped rather than toasted.
            if (errorMessageBean != null) {
                toastError(errorMessageBean.getMessage());
            }
        });

        helpCenterViewModel.troubleshootData.observe(this, troubleshootBeans -> {
            titleList = new ArrayList<>();
            answerList = new ArrayList<>();

            for(int i = 0; i < troubleshootBeans.size(); i++) {
                titleList.add(troubleshootBeans.get(i).getQuestion());
                answerList.add(troubleshootBeans.get(i).getAnswer());
            }

            // The empty typed array only tells toArray to return a String[] sized to the list.
            String[] tempStr = new String[] {};
            listViewAdapter = new CustomListViewAdapter(TroubleshootActivity.this, titleList.toArray(tempStr), Constants.LISTVIEW_NO_ICON);
            troubleshootListView.setAdapter(listViewAdapter);
            // The click listener is set only once data exists, so there is nothing to click before
            // the first delivery.
            troubleshootListView.setOnItemClickListener(new TroubleshootItemClick());
        });
        helpCenterViewModel.getTroubleshoot();
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected boolean enableToolbar() {
        return  true;
    }

    @Override
    protected void reConnect() {
        super.reConnect();
        helpCenterViewModel.getTroubleshoot();
    }

    /**
     * Positions map straight into both lists because the adapter was built from titleList in the
     * same order.
     */
    private class TroubleshootItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(TroubleshootActivity.this, ProblemDetailsActivity.class);
            Bundle bundle = new Bundle();
            // The bundle carries the pair under the keys "question" and "answer".
            bundle.putString("question", titleList.get(position));
            bundle.putString("answer", answerList.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
