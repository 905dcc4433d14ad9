/*
 * Shows a three-page swipeable introduction with a row of three dot indicators. It leaves for the
 * login screen when the user taps either the back button or the start button on the last page.
 * init finds the dots and the button, inflates the three page layouts, stores them in mList and
 * hands that list to an inner adapter. A page-change listener then keeps the dots, the back
 * button's visibility and the status bar colour in step with the selected page. The order of views
 * in mList is the index the listener switches on, so the two must change together.
 */
package com.valrorix.dongeyesglasses.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    /**
     * The three page views are inflated once and reused; the adapter never creates new ones.
     */
    private View     view1, view2, view3;
    private ImageView point1, point2, point3;
    private Button btn_back;
    /**
     * Page order for the pager: the views at indices 0, 1 and 2 here are the positions
     * onPageSelected receives.
     */
    private List<View> mList = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        //点
        point1 = findViewById(R.id.point1);
        point2 = findViewById(R.id.point2);
        point3 = findViewById(R.id.point3);
        //返回按钮
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        //默认选中地一个点
        setPointImg(true, false, false);
        mViewPager = findViewById(R.id.mViewPager);
        //load view
        view1 = View.inflate(this, R.layout.pager_item_one, null);
        view2 = View.inflate(this, R.layout.pager_item_two, null);
        view3 = View.inflate(this, R.layout.pager_item_three, null);
        //最后一个页面立即体验按钮
        view3.findViewById(R.id.btn_start).setOnClickListener(this);
        //list add
        mList.add(view1);
        mList.add(view2);
        mList.add(view3);
        mViewPager.setAdapter(new GuideAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Position 2 is the last page, where the back button is hidden and that page's own
                // start button takes over; every case sets the same white status bar.
                switch (i) {
                    case 0:
                        setPointImg(true, false, false);
                        btn_back.setVisibility(View.VISIBLE);
                        setStatusBarColor(R.color.colorWhite);
                        break;
                    case 1:
                        setPointImg(false, true, false);
                        btn_back.setVisibility(View.VISIBLE);
                        setStatusBarColor(R.color.colorWhite);
                        break;
                    case 2:
                        setPointImg(false, false, true);
                        btn_back.setVisibility(View.GONE);
                        setStatusBarColor(R.color.colorWhite);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back button and the last page's start button share this branch: open login and
        // finish, so pressing system back from login does not return to the guide.
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.btn_start:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * Serves the prebuilt views from mList rather than inflating one per position, so its count
     * and order follow that list.
     */
    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which isViewFromObject later compares
            // by identity.
            container.addView(mList.get(position));
            return mList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but keeps it in mList, so it can be added back
            // when the user swipes back to it.
            container.removeView(mList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Each flag picks the on or off image for the matching dot; callers pass exactly one true, for
     * the selected page.
     */
    private void setPointImg(boolean isCheck1, boolean isCheck2, boolean isCheck3) {
        if (isCheck1) {
            point1.setBackgroundResource(R.mipmap.image_point_on);
        } else {
            point1.setBackgroundResource(R.mipmap.image_point_off);
        }

        if (isCheck2) {
            point2.setBackgroundResource(R.mipmap.image_point_on);
        } else {
            point2.setBackgroundResource(R.mipmap.image_point_off);
        }

        if (isCheck3) {
            point3.setBackgroundResource(R.mipmap.image_point_on);
        } else {
            point3.setBackgroundResource(R.mipmap.image_point_off);
        }
    }

    @Override
    protected @LayoutRes int getLayoutRes() {
        return R.layout.activity_guide;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }
}
