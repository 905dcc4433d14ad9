/*
 * Shows the signed-in user's profile, membership state and wear statistics, and links to the
 * user-centre screens. On setup the view references are bound and the function grid is filled from
 * two resource arrays. Observers on UserCenterViewModel are then registered, and one profile query
 * plus one training-data query is fired for the stored login user id; onResume and callInterface
 * repeat that same pair. The observers copy each result into the views, and the view model's error
 * stream is shown as a toast. A one-time guide overlay on the grid appears while a stored flag is
 * set. The logout dialog disconnects any connected Bluetooth device before returning to login.
 */
package com.valrorix.dongeyesglasses.ui.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.valrorix.dongeyesglasses.GlassesApplication;
import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseFragment;
import com.valrorix.dongeyesglasses.constants.Constants;
import com.valrorix.dongeyesglasses.ui.login.LoginActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.AboutAPPActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.ChartForVisionActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.DailyReportActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.HelpCenterActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.MyBalanceActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.MyDeviceActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.PersonalInformationActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.RechargeOnlineActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.ReviewDataActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.ReviewRecordActivity;
import com.valrorix.dongeyesglasses.ui.usercenter.UsageRecordActivity;
import com.valrorix.dongeyesglasses.utils.BluetoothUtil;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.utils.StoredDataUtil;
import com.valrorix.dongeyesglasses.view.CircleImageView;
import com.valrorix.dongeyesglasses.view.adapter.CustomGridViewAdapter;
import com.valrorix.dongeyesglasses.view.widget.component.SimpleComponent;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;
import com.orhanobut.logger.Logger;

import java.util.Objects;

/**
 * The fragment is also its own click listener, but only changeUserTV is registered with it, so
 * onClick acts on that view alone.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = "UserFragment";

    /**
     * View references are bound once in initViews and then rewritten only by the LiveData
     * observers below.
     */
    private CircleImageView user_photo;
    private TextView userNameTV;
    private TextView userIDTV;
    private ImageView userSexIV;
    /**
     * vipStatusIV and goToBuyBtn start in the non-member state in initViews until a profile result
     * says otherwise.
     */
    private ImageView vipStatusIV = null;
    private TextView goToBuyBtn = null;

    private TextView averageWearDurationTitleTV = null;
    private TextView changeUserTV = null;
    private TextView expireDateTV;
    private TextView specificTimeTV = null;
    private TextView wearTotalDurationValueTV, wearDaysValueTV, averageWearDurationValueTV;
    private TextView wearDaysTitleTV, wearTotalDurationTitleTV;
    /**
     * Assigned in initViews, so callInterface and onResume depend on init having run first, or
     * they will dereference null.
     */
    private UserCenterViewModel userCenterViewModel = null;
    private GridView userGridView = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user;
    }

    @Override
    protected void init(View view, Bundle savedInstanceState) {
        initViews(view);
    }

    private void initViews(View view) {
        user_photo = view.findViewById(R.id.user_photo);
        // The bundled default avatar stays in place until a profile with a non-empty avatar URL
        // arrives.
        user_photo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.image_default_icon));
        userNameTV = view.findViewById(R.id.userNameTV);
        userIDTV = view.findViewById(R.id.userIDTV);
        userSexIV = view.findViewById(R.id.userSexIV);
        vipStatusIV = view.findViewById(R.id.vipStatusIV);
        vipStatusIV.setBackground(getResources().getDrawable(R.mipmap.image_no_vip_icon));
        goToBuyBtn = view.findViewById(R.id.goToBuyBtn);
        goToBuyBtn.setText(R.string.text_handling_membership);
        // The buy or renew button opens the same recharge screen as the grid's recharge item,
        // whatever its label says.
        goToBuyBtn.setOnClickListener(v -> startActivity(new Intent(requireActivity(), RechargeOnlineActivity.class)));
        changeUserTV = view.findViewById(R.id.changeUserTV);
        changeUserTV.setOnClickListener(this);
        expireDateTV = view.findViewById(R.id.expireDateTV);
        specificTimeTV = view.findViewById(R.id.specificTimeTV);
        wearTotalDurationValueTV = view.findViewById(R.id.wearTotalDurationValueTV);
        wearDaysValueTV = view.findViewById(R.id.wearDaysValueTV);
        averageWearDurationValueTV = view.findViewById(R.id.averageWearDurationValueTV);
        wearTotalDurationTitleTV = view.findViewById(R.id.wearTotalDurationTitleTV);
        wearDaysTitleTV = view.findViewById(R.id.wearDaysTitleTV);
        averageWearDurationTitleTV = view.findViewById(R.id.averageWearDurationTitleTV);
        userGridView = view.findViewById(R.id.userGridView);
        // Icons and names come from two parallel resource arrays, so entry i of each describes the
        // same grid cell, and their order must match the positions tested in
        // userFunctionItemClick.
        TypedArray iconArray = getResources().obtainTypedArray(R.array.user_center_function_icon_list);
        String[] textArray = getResources().getStringArray(R.array.user_center_function_name_list);
        CustomGridViewAdapter gridViewAdapter = new CustomGridViewAdapter(GlassesApplication.INSTANCE, userGridView, 4, textArray, iconArray);
        userGridView.setAdapter(gridViewAdapter);
        userGridView.setOnItemClickListener(new userFunctionItemClick());
        // Scoping the view model to this fragment keeps one instance for the fragment's lifetime,
        // shared by initViews, callInterface and onResume.
        userCenterViewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        userCenterViewModel.newQueryPersonalInformationDataBean.observe(this, queryPersonalInformationDataBean -> {
            // A null or empty avatar skips the Glide load, so the default image set above stays.
            if (queryPersonalInformationDataBean.getAvatar() != null && !queryPersonalInformationDataBean.getAvatar().equals("")) {
                Glide.with(requireActivity()).load(queryPersonalInformationDataBean.getAvatar()).placeholder(R.mipmap.image_default_icon).into(user_photo);
            }
            Logger.d("queryPersonalInformationDataBean.getSex()::" + queryPersonalInformationDataBean.getSex());

            // Sex code 1 shows the male icon and 0 the female icon; any other value hides the icon
            // but keeps its space, since it is INVISIBLE rather than GONE.
            if (queryPersonalInformationDataBean.getSex() == 1) {
                userSexIV.setVisibility(View.VISIBLE);
                userSexIV.setImageResource(R.mipmap.image_male);
            } else if (queryPersonalInformationDataBean.getSex() == 0) {
                userSexIV.setVisibility(View.VISIBLE);
                userSexIV.setImageResource(R.mipmap.image_female);
            } else {
                userSexIV.setVisibility(View.INVISIBLE);
            }

            userIDTV.setText(queryPersonalInformationDataBean.getUserId());

            String nickNameText = queryPersonalInformationDataBean.getNickName();
            // Names longer than 8 characters keep their first 7 and gain "...", so a 9-character
            // name becomes 10 characters, 7 plus the three dots; names of 8 or fewer pass
            // unchanged.
            if (nickNameText.length() > 8) {
                nickNameText = nickNameText.substring(0, 7) + "...";
            }

            //0 是普通用戶，非會員  1是會員
            if (queryPersonalInformationDataBean.getBooleanMember() == 1) {
                vipStatusIV.setBackground(getResources().getDrawable(R.mipmap.image_vip_icon));
                goToBuyBtn.setText(R.string.text_renewal_member);
            } else if (queryPersonalInformationDataBean.getBooleanMember() == 0) {
                vipStatusIV.setBackground(getResources().getDrawable(R.mipmap.image_no_vip_icon));
                goToBuyBtn.setText(R.string.text_handling_membership);
            }

            userNameTV.setText(nickNameText);

            // Member type and term status replace the label text only when non-empty, so an empty
            // field keeps whatever the layout or an earlier result put there.
            if (queryPersonalInformationDataBean.getMemberType() != null && !TextUtils.isEmpty(queryPersonalInformationDataBean.getMemberType())) {
                expireDateTV.setText(queryPersonalInformationDataBean.getMemberType());
            }
            if (queryPersonalInformationDataBean.getTermStatus() != null && !TextUtils.isEmpty(queryPersonalInformationDataBean.getTermStatus())) {
                specificTimeTV.setText(queryPersonalInformationDataBean.getTermStatus());
            }
        });

        // Each training result overwrites all three values and their three titles together.
        userCenterViewModel.myTrainingDataBean.observe(this, myTrainingDataBean -> {
            wearTotalDurationValueTV.setText(myTrainingDataBean.getWearTotalDuration());
            wearDaysValueTV.setText(myTrainingDataBean.getWearDays());
            averageWearDurationValueTV.setText(myTrainingDataBean.getAverageWearDuration());

            wearTotalDurationTitleTV.setText(myTrainingDataBean.getWearTotalDurationTitle());
            wearDaysTitleTV.setText(myTrainingDataBean.getWearDaysTitle());
            averageWearDurationTitleTV.setText(myTrainingDataBean.getAverageWearDurationTitle());
        });

        // Failures from either query arrive on this one stream and are shown only as a toast, so
        // the views keep their last values.
        userCenterViewModel.errorLiveData.observe(this, error -> {
            toastError(error.getMessage());
        });

        // Both queries use the stored login user id, and their results arrive through the
        // observers registered above.
        userCenterViewModel.newQueryPersonalInformation(ShareUtils.getLoginUserId());
        userCenterViewModel.getMyTrainingData(ShareUtils.getLoginUserId());


        // The guide is shown only while the stored flag is true; dismissing it clears the flag, so
        // it is not shown again on later setups.
        if (StoredDataUtil.getThis().getBooleanDeviceUpdate()) {
            // Posting to the grid defers the guide until after the pending layout pass, when the
            // grid's children exist for getChildAt to return.
            userGridView.post(new Runnable() {
                @Override
                public void run() {
                    showGuideView();
                }
            });
        }
    }

    public void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        // The highlight targets the grid child at index 10, the eleventh cell among those
        // currently laid out, drawn with alpha 150 and given corner radius 20 and padding 10.
        builder.setTargetView(userGridView.getChildAt(10))
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // Clearing the flag only on dismiss means a guide that is never dismissed is
                // offered again the next time the flag is checked.
                StoredDataUtil.getThis().setBooleanDeviceUpdate(false);
            }
        });
        builder.addComponent(new SimpleComponent(0));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(requireActivity());
    }

    @Override
    public void onClick(View v) {
        if (v == changeUserTV) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(getString(R.string.text_exit_title));
            builder.setMessage(getString(R.string.text_exit_message));
            // Non-cancelable, so back presses and outside taps do nothing and the user must choose
            // confirm or cancel.
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.text_commit_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any connected device is disconnected before leaving so the connection does
                    // not outlive the logged-in session.
                    if (BluetoothUtil.INSTANCE.getConnectedDevice().getValue() != null) {
                        BluetoothUtil.INSTANCE.disconnect(BluetoothUtil.INSTANCE.getConnectedDevice().getValue());
                    }
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    // Finishing the host activity removes it from the back stack, so back from the
                    // login screen does not return here.
                    Objects.requireNonNull(getActivity()).finish();
                }
            });
            builder.setNegativeButton(getString(R.string.text_cancel_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Enlarges the whole string to 1.5 times the surrounding text size; for "12" both characters
     * are scaled.
     */
    public SpannableStringBuilder getSpecialString(String value) {
        SpannableStringBuilder largeText = new SpannableStringBuilder(value);
        // With INCLUSIVE_EXCLUSIVE, text later inserted at the start takes the enlarged size and
        // text appended at the end does not.
        largeText.setSpan(new RelativeSizeSpan(1.5f), 0, value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return largeText;
    }

    /**
     * Maps a grid position to the activity it opens, using the position constants, which must line
     * up with the order of the two resource arrays.
     */
    private class userFunctionItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // There is no default branch, so a position matching none of the constants does
            // nothing.
            switch (position) {
                case Constants.USAGE_RECORD_NUMBER:
                    startActivity(new Intent(getActivity(), UsageRecordActivity.class));
                    break;
                case Constants.PERSONAL_INFORMATION_NUMBER:
                    startActivity(new Intent(requireActivity(), PersonalInformationActivity.class));
                    break;
                case Constants.REVIEW_DATA_NUMBER:
                    startActivity(new Intent(requireActivity(), ReviewDataActivity.class));
                    break;
                case Constants.DAILY_REPORT_NUMBER:
                    startActivity(new Intent(requireActivity(), DailyReportActivity.class));
                    break;
                case Constants.CHART_FOR_VISION_NUMBER:
                    startActivity(new Intent(requireActivity(), ChartForVisionActivity.class));
                    break;
                case Constants.REVIEW_RECORD_NUMBER:
                    startActivity(new Intent(requireActivity(), ReviewRecordActivity.class));
                    break;
                case Constants.MY_BALANCE_NUMBER:
                    startActivity(new Intent(requireActivity(), MyBalanceActivity.class));
                    break;
                case Constants.RECHARGE_ONLINE_NUMBER:
                    startActivity(new Intent(requireActivity(), RechargeOnlineActivity.class));
                    break;
                case Constants.HELP_CENTER_NUMBER:
                    startActivity(new Intent(requireActivity(), HelpCenterActivity.class));
                    break;
                case Constants.MY_APP_NUMBER:
                    startActivity(new Intent(requireActivity(), AboutAPPActivity.class));
                    break;
                case Constants.MY_DEVICE_NUMBER:
                    startActivity(new Intent(requireActivity(), MyDeviceActivity.class));
                    break;
            }
        }
    }

    /**
     * Passing data through setArguments rather than a constructor lets the framework restore the
     * bundle when it recreates the fragment.
     */
    public static UserFragment newInstance(Bundle bundle) {
        UserFragment fragment = new UserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reloads the personal information and training data.
     */
    public void callInterface() {
        // Repeats the same pair of queries as initViews; the observers registered there handle the
        // results.
        userCenterViewModel.newQueryPersonalInformation(ShareUtils.getLoginUserId());
        userCenterViewModel.getMyTrainingData(ShareUtils.getLoginUserId());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes both queries every time the fragment resumes, including on return from any
        // activity started from this screen.
        userCenterViewModel.newQueryPersonalInformation(ShareUtils.getLoginUserId());
        userCenterViewModel.getMyTrainingData(ShareUtils.getLoginUserId());
    }
}
