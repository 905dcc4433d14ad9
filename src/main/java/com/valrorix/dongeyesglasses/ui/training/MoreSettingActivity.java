/*
 * Shows a grid of extra settings built from two resource arrays, one of names and one of icons,
 * and opens a follow-up screen for the tapped cell. init wires everything in one pass. It first
 * gets the view model and registers observers that open any emitted download link in an external
 * viewer and toast any error. It then builds the adapter and the click listener. The grid position
 * alone picks the target screen, so the order of the name array must line up with the position
 * constants.
 */
package com.valrorix.dongeyesglasses.ui.training;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.GlassesApplication;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.constants.Constants;
import com.valrorix.dongeyesglasses.view.adapter.CustomGridViewAdapter;
import com.valrorix.dongeyesglasses.viewmodel.MoreSettingViewModel;

public class MoreSettingActivity extends BaseActivity {

    private GridView moreSettingGridView = null;
    private CustomGridViewAdapter customGridViewAdapter = null;
    private MoreSettingViewModel moreSettingViewModel = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_more_setting;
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
        setToolbarTitle(getString(R.string.text_more_setting_title));
        moreSettingViewModel = new ViewModelProvider(this).get(MoreSettingViewModel.class);
        // Each emitted string goes to ACTION_VIEW, so the system chooses the app; if no installed
        // app can handle the URI, startActivity throws ActivityNotFoundException.
        moreSettingViewModel.downloadUrlStr.observe(this, downloadUrl -> {
            Uri uri = Uri.parse(downloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        });
        moreSettingViewModel.errorLiveData.observe(this, errorMessage -> {
            toastError(errorMessage.getMessage());
        });
        moreSettingGridView = findViewById(R.id.moreSettingGridView);
        TypedArray moreSettingIconArr = getResources().obtainTypedArray(R.array.more_setting_icon_list);
        String[] moreSettingNameArr = getResources().getStringArray(R.array.more_setting_list);
        customGridViewAdapter = new CustomGridViewAdapter(GlassesApplication.INSTANCE,moreSettingGridView,3,moreSettingNameArr,moreSettingIconArr);
        moreSettingGridView.setAdapter(customGridViewAdapter);
        moreSettingGridView.setOnItemClickListener(new moreSettingItemClick());
    }

    /**
     * Builds a label of "v" plus versionName; if the package lookup throws, the stack trace is
     * printed and the empty starting value is returned.
     */
    public String getVersion(){
        String version = "";
        PackageManager packageManager = this.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = "v"+packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    private class moreSettingItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions matching neither constant fall through the switch and nothing happens, so
            // extra grid cells stay inert.
            switch (position) {
                case Constants.UPDATE_OPTOMETRY_DATA_NUMBER:
                    startActivity(new Intent(MoreSettingActivity.this, UpdateOptometryDataActivity.class));
                    break;
                case Constants.CUSTOMIZED_TRAINING_NUMBER:
                    startActivity(new Intent(MoreSettingActivity.this, CustomTrainingActivity.class));
                    break;
            }
        }
    }

    /**
     * Only delegates to the base class; this screen has nothing of its own to refresh.
     */
    @Override
    protected void reConnect() {
        super.reConnect();
    }

}
