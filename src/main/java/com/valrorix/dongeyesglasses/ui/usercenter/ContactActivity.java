/*
 * Lists contact entries fetched through HelpCenterViewModel and makes phone and website rows
 * tappable. init installs an adapter with no data and uses warningTV as the empty view. It then
 * observes contactData and requests it. Each emission replaces the adapter with one in contact
 * mode over the returned list, and sets the click handling. reConnect repeats the request.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.Constants;
import com.valrorix.dongeyesglasses.model.entity.response.ContactBean;
import com.valrorix.dongeyesglasses.view.adapter.CustomListViewAdapter;
import com.valrorix.dongeyesglasses.viewmodel.HelpCenterViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 *  联系我们页面
 */
public class ContactActivity extends BaseActivity {
    private ListView contactListView = null;
    private CustomListViewAdapter listViewAdapter = null;
    private ArrayList<String> titleList = null;
    private ArrayList<String> detailsList = null;

    private HelpCenterViewModel helpCenterViewModel;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_contact;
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
    protected void reConnect() {
        super.reConnect();
        helpCenterViewModel.getContact();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_contact_title));

        contactListView = findViewById(R.id.contactListView);
        contactListView.setEmptyView(findViewById(R.id.warningTV));
        // This first adapter has no data, so the list stays empty and warningTV shows until the
        // contact response arrives.
        listViewAdapter = new CustomListViewAdapter(this,Constants.LISTVIEW_NO_ICON);
        contactListView.setAdapter(listViewAdapter);

        helpCenterViewModel = new ViewModelProvider(this).get(HelpCenterViewModel.class);

        helpCenterViewModel.errorLiveData.observe(this, errorMessageBean -> {
            if (errorMessageBean != null){
                toastError(errorMessageBean.getMessage());
            }
        });

        // Each emission replaces the adapter and the item click listener.
        helpCenterViewModel.contactData.observe(this, this::setContactListView);

        helpCenterViewModel.getContact();
    }

    /**
     * 加入请求返回后的处理
     * @param list List<ContactBean.DataBean>
     */
    private void setContactListView(List<ContactBean.DataBean> list) {

        titleList = new ArrayList<>();
        detailsList = new ArrayList<>();

        // Collects each entry's keyName and keyValue into two parallel lists. The adapter is given
        // the raw list itself.
        for(int i = 0; i < list.size(); i++){
            titleList.add(list.get(i).getKeyName());
            System.out.println("getKeyName" + list.get(i).getKeyName());
            detailsList.add(list.get(i).getKeyValue());
        }

        titleList.toArray(new String[0]);
        detailsList.toArray(new String[0]);

        // The contact-mode adapter is built over the same list that the click handler indexes by
        // position, so rows and entries line up.
        listViewAdapter = new CustomListViewAdapter(ContactActivity.this,Constants.LISTVIEW_CONTACT_US,list);
        contactListView.setAdapter(listViewAdapter);

        //加上聯繫方式的點撃事件
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                //点击按钮时执行该方法
                if(list.get(position).getParamStyle().equals("tel")){
                    // For paramStyle "tel", keyValue becomes the number in a "tel:" URI.
                    // ACTION_DIAL opens the dialer prefilled with that number and does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + list.get(position).getKeyValue()));
                    startActivity(intent);
                    
                }
                else if(list.get(position).getParamStyle().equals("website")){
                    Uri uri = Uri.parse("https://" + list.get(position).getKeyValue());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
            }
        });

    }
}
