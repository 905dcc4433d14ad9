/*
 * Hosts three tab pages in a ViewPager and keeps a bottom RadioGroup in step with it in both
 * directions. initViews must run before initViewPager, because the adapter setup and the page
 * listener use the views and drawables it looks up. Swiping fires onPageSelected, which recolours
 * the three buttons, swaps their top icons between normal and pressed images and checks the
 * matching button. Tapping a button fires onCheckedChanged, which swaps the icons and moves the
 * pager. Both handlers share the button fields, the six icon drawables and the pager.
 */
package com.valrorix.dongeyesglasses.ui.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.constants.Constants;

/**
 * Each tab has one pair of icons, normal and pressed. The selected tab shows its pressed icon and
 * every other tab shows its normal one.
 */
@Deprecated
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
    private ViewPager showViewPager = null;

    private RadioGroup mRadioGroup = null;
    private RadioButton trainingRB,guideRB,userRB = null;

    private Drawable btnTrainNormal,btnTrainPressed = null;
    private Drawable btnGuideNormal,btnGuidePressed = null;
    private Drawable btnUserNormal,btnUserPressed = null;
    private String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Reads the stored user id from the private "data" preferences. An absent key yields an
        // empty string rather than null.
        SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
        userID = sp.getString("userId","");
        // Order matters: initViews fills the fields that initViewPager and its listener read, so
        // swapping these two calls would leave them working on null views.
        initViews();
        initViewPager();


    }

    private void initViewPager() {
        // The adapter builds the page for a position on demand, mapping positions through the
        // Constants page numbers. A position that matches none of them returns null.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;

                switch (position){
                    case Constants.TRAININIG_FRAGMENT_NUMBER:
                        fragment = new TrainingFragment();
                        break;
                    case Constants.GUIDE_FRAGMENT_NUMBER:
                        fragment = new GuideFragment();
                        break;
                    case Constants.USER_CENTER_FRAGMENT_NUMBER:
                        fragment = new UserFragment();
                        break;
                }

                return fragment;
            }

            @Override
            public int getCount() {
                // Three pages, matching the three page constants and the three radio buttons.
                // Adding a tab means changing this count, getItem, the page listener and
                // onCheckedChanged together.
                return 3;
            }
        };
        showViewPager.setAdapter(pagerAdapter);
        // Drives the buttons from swipes. For example, swiping to the guide page turns guideRB
        // blue with its pressed icon, turns the other two grey with normal icons, and then checks
        // guideRB.
        showViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case Constants.TRAININIG_FRAGMENT_NUMBER:
                        trainingRB.setTextColor(getResources().getColor(R.color.colorTextBlue));
                        guideRB.setTextColor(getResources().getColor(R.color.colorTextGray));
                        userRB.setTextColor(getResources().getColor(R.color.colorTextGray));

                        trainingRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnTrainPressed, null, null);
                        guideRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnGuideNormal, null, null);
                        userRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnUserNormal, null, null);
                        // Checking the button fires onCheckedChanged, which applies the same icons
                        // again and asks the pager for the page it is already on.
                        trainingRB.setChecked(true);
                        break;
                    case Constants.GUIDE_FRAGMENT_NUMBER:
                        trainingRB.setTextColor(getResources().getColor(R.color.colorTextGray));
                        guideRB.setTextColor(getResources().getColor(R.color.colorTextBlue));
                        userRB.setTextColor(getResources().getColor(R.color.colorTextGray));

                        trainingRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnTrainNormal, null, null);
                        guideRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnGuidePressed, null, null);
                        userRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnUserNormal, null, null);
                        guideRB.setChecked(true);
                        break;
                    case Constants.USER_CENTER_FRAGMENT_NUMBER:
                        trainingRB.setTextColor(getResources().getColor(R.color.colorTextGray));
                        guideRB.setTextColor(getResources().getColor(R.color.colorTextGray));
                        userRB.setTextColor(getResources().getColor(R.color.colorTextBlue));

                        trainingRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnTrainNormal, null, null);
                        guideRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnGuideNormal, null, null);
                        userRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnUserPressed, null, null);
                        userRB.setChecked(true);
                        break;

                }
                super.onPageSelected(position);
            }
        });
    }

    private void initViews() {
        showViewPager = (ViewPager)findViewById(R.id.showViewPager);

        mRadioGroup = (RadioGroup)findViewById(R.id.btnGroupLayout);
        mRadioGroup.setOnCheckedChangeListener(this);

        trainingRB = (RadioButton)findViewById(R.id.trainingRB);
        guideRB = (RadioButton)findViewById(R.id.guideRB);
        userRB = (RadioButton)findViewById(R.id.userCenterRB);

        // All six icons are loaded once here and reused on every switch, so the handlers only swap
        // references.
        btnTrainNormal = getResources().getDrawable(R.mipmap.image_training_normal);
        btnTrainPressed = getResources().getDrawable(R.mipmap.image_training_pressed);
        btnGuideNormal = getResources().getDrawable(R.mipmap.image_guid_normal);
        btnGuidePressed = getResources().getDrawable(R.mipmap.image_guid_pressed);
        btnUserNormal = getResources().getDrawable(R.mipmap.image_user_normal);
        btnUserPressed = getResources().getDrawable(R.mipmap.image_user_pressed);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tap handler. Only the icons change here, not the text colour; the text colour follows
        // once the pager reports the new page through onPageSelected. The literal indices 0, 1 and
        // 2 must equal the Constants page numbers used in getItem, or a tapped tab will not show
        // its own page.
        switch (checkedId){
            case R.id.trainingRB:
                trainingRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnTrainPressed, null, null);
                guideRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnGuideNormal, null, null);
                userRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnUserNormal, null, null);
                showViewPager.setCurrentItem(0);
                break;
            case R.id.guideRB:
                trainingRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnTrainNormal, null, null);
                guideRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnGuidePressed, null, null);
                userRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnUserNormal, null, null);
                showViewPager.setCurrentItem(1);
                break;
            case R.id.userCenterRB:
                trainingRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnTrainNormal, null, null);
                guideRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnGuideNormal, null, null);
                userRB.setCompoundDrawablesRelativeWithIntrinsicBounds(null, btnUserPressed, null, null);
                showViewPager.setCurrentItem(2);
                break;

        }
    }
}
