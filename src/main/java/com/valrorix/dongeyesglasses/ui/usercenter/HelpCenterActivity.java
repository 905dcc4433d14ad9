/*
 * Shows the help-centre menu and a bottom contact sheet. init fills the list from an icon resource
 * array and a label resource array, and routes taps by position to a web guide or to the
 * troubleshooting, feedback and contact screens. The contact row opens showDialog. There, the call
 * button either dials straight away or first asks for CALL_PHONE with request code 1, and
 * onRequestPermissionsResult answers that same code by retrying the call. The online-service
 * button is wired only while GlassesApplication.isCustormService is true; otherwise it is removed
 * from the layout.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrorix.dongeyesglasses.GlassesApplication;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.Constants;
import com.valrorix.dongeyesglasses.constants.UrlConstants;
import com.valrorix.dongeyesglasses.ui.main.WebViewActivity;
import com.valrorix.dongeyesglasses.view.adapter.CustomListViewAdapter;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends BaseActivity {
    private ListView mListView = null;
    private CustomListViewAdapter listViewAdapter = null;
    private RelativeLayout contactCustomerServiceRL = null;

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_help_center;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_help_center));
        mListView = findViewById(R.id.mListView);
        // Icons come from a typed array and labels from a string array, and both go to the adapter
        // with the LISTVIEW_YES_ICON mode.
        TypedArray iconList = getResources().obtainTypedArray(R.array.help_center_icon_list);
        String[] textList = getResources().getStringArray(R.array.help_center_function_list);
        listViewAdapter = new CustomListViewAdapter(this, textList, iconList, Constants.LISTVIEW_YES_ICON);
        mListView.setAdapter(listViewAdapter);

        // Positions are matched in listViewItemClick, so the order of help_center_function_list
        // must agree with its case values.
        mListView.setOnItemClickListener(new listViewItemClick());
        contactCustomerServiceRL = findViewById(R.id.contactCustomerServiceRL);
        contactCustomerServiceRL.setOnClickListener(v -> {
            showDialog();
        });
    }

    private void showDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_choose_contact_customer_service, null);
        // The transparent frame style together with MATCH_PARENT width lets the sheet span the
        // screen instead of showing as a centred box.
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        Button dialogTel = dialogView.findViewById(R.id.dialog_tel);
        Button dialogOnline = dialogView.findViewById(R.id.dialog_online);
        // The flag is read each time the dialog opens. When it is false the button is GONE rather
        // than disabled, so the sheet shrinks to call and cancel.
        if (GlassesApplication.isCustormService) {
            dialogOnline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(HelpCenterActivity.this, OnlineCustomerServiceActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            dialogOnline.setVisibility(View.GONE);
        }
        Button dialogCancel = dialogView.findViewById(R.id.dialog_cancel);

        dialogTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 here must match case 1 in onRequestPermissionsResult, or a grant
                // would never trigger the call.
                if (ContextCompat.checkSelfPermission(HelpCenterActivity.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(HelpCenterActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    // With permission already held, the call is placed without any prompt.
                    callPhone("4000000000");
                }
            }
        });
        dialogCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        window.setWindowAnimations(R.style.main_menu_animstyle);  //添加动画
        // wl is the window's own attribute object, edited in place. y set to the full display
        // height pushes the sheet to the bottom edge, where the animation style slides it in.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // A tap outside cancels the sheet, just as the cancel button dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * ACTION_CALL places the call at once and needs CALL_PHONE. If it is missing, the
     * SecurityException is caught and only printed, so the user sees nothing happen.
     */
    public void callPhone(String phoneNum) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 1 from the call button is handled; any other code falls through to the empty
        // default.
        switch (requestCode) {
            case 1:
                // An empty grantResults array, which Android returns when the request is
                // interrupted, counts as a denial and shows the error toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone("4000000000");
                } else {
                    toastError("你禁止了拨打电话的权限");
                }
                break;
            default:
        }
    }

    @Override
    protected void reConnect() {
        super.reConnect();
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    /**
     * Position 0 is fixed, while the other cases come from Constants; a position matching no case
     * is ignored.
     */
    private class listViewItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    // WebViewActivity reads the page address from "urlTypes" and the toolbar text
                    // from "title".
                    Intent menuIntent = new Intent(HelpCenterActivity.this, WebViewActivity.class);
                    Bundle menuBundle = new Bundle();
                    menuBundle.putString("urlTypes", UrlConstants.APPLICABLE_GUIDE_URL);
                    menuBundle.putString("title", getString(R.string.text_applicable_guide));
                    menuIntent.putExtras(menuBundle);
                    startActivity(menuIntent);
                    break;
                case Constants.TROUBLESHOOT_NUMBER:
                    startActivity(new Intent(HelpCenterActivity.this, TroubleshootActivity.class));
                    break;
                case Constants.FEEDBACK_NUMBER:
                    startActivity(new Intent(HelpCenterActivity.this, FeedbackActivity.class));
                    break;
                case Constants.CONTACT_US_NUMBER:
                    startActivity(new Intent(HelpCenterActivity.this, ContactActivity.class));
                    break;
                default:
            }
        }
    }
}
