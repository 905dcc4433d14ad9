/*
 * Shows one day's training statistics for the logged-in user, for the date passed in the launching
 * intent's "date" extra. init fills the six fields with zero placeholders and then asks the
 * training view model for that day. The observer overwrites all six when the data arrives, and
 * reConnect repeats the same request. getSpecialString shrinks the unit suffix of each value to
 * half size.
 */
package com.valrorix.dongeyesglasses.ui.training;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.viewmodel.TrainingViewModel;
import com.orhanobut.logger.Logger;

public class TodayTrainingActivity extends BaseActivity {
    private TextView todayDataTV, effectiveTimeDataTV, totalTimeDataTV, timeScaleDataTV, effectiveTrainingDataTV, statusChangesDataTV = null;
    private TrainingViewModel trainingViewModel = null;
    /**
     * Kept as a field because reConnect needs the same date to request the data again.
     */
    private String createTime ;
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_today_training;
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
        Bundle extras = getIntent().getExtras();
        // Without extras there is no date to query, so the screen closes before any view is
        // touched.
        if (extras == null) {
            toastError("URL为空");
            finish();
            return;
        }
        String title = extras.getString("title");
        createTime = extras.getString("date");
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }
        todayDataTV = findViewById(R.id.todayDataTV);
        effectiveTimeDataTV = findViewById(R.id.effectiveTimeDataTV);
        totalTimeDataTV = findViewById(R.id.totalTimeDataTV);
        timeScaleDataTV = findViewById(R.id.timeScaleDataTV);
        effectiveTrainingDataTV = findViewById(R.id.effectiveTrainingDataTV);
        statusChangesDataTV = findViewById(R.id.statusChangesDataTV);
        // The placeholders use the same suffix layout as real values, so "0min" shrinks "min" and
        // "0%" shrinks "%", and the first frame matches later ones.
        todayDataTV.setText("00/00");
        effectiveTimeDataTV.setText(getSpecialString("0min", 0));
        totalTimeDataTV.setText(getSpecialString("0min", 0));
        timeScaleDataTV.setText(getSpecialString("0%", 1));
        effectiveTrainingDataTV.setText(getSpecialString("0%", 1));
        statusChangesDataTV.setText("0");

        trainingViewModel = new ViewModelProvider(this).get(TrainingViewModel.class);
        trainingViewModel.oneDayData.observe(this, oneDayDataBean -> {
            todayDataTV.setText(oneDayDataBean.getCreateTime());
            effectiveTimeDataTV.setText(getSpecialString(oneDayDataBean.getEffectiveWearTime(), 0));//有效
            totalTimeDataTV.setText(getSpecialString(oneDayDataBean.getTotalWearTime(), 0));//合计
            timeScaleDataTV.setText(getSpecialString(oneDayDataBean.getDurationReachStandardRate(), 1));//时长达标率
            effectiveTrainingDataTV.setText(getSpecialString(oneDayDataBean.getHighEfficiencyTrainRate(), 1));//高效率训练率
            statusChangesDataTV.setText(oneDayDataBean.getTotalSwitchNumber());

        });
        trainingViewModel.errorLiveData.observe(this, errorMessageBean -> {
            toastError(errorMessageBean.getMessage());
        });
        // The observers are registered above before this call, so any result or error it posts
        // reaches them.
        trainingViewModel.getOneDayData(ShareUtils.getLoginUserId(),createTime);
    }

    /**
     * Type 0 halves the last three characters, type 1 halves the last one, and any other type adds
     * no span. For example, "45min" with type 0 spans indices 2 to 5, shrinking "min", and "80%"
     * with type 1 spans 2 to 3. For type 0 the string needs at least three characters; otherwise
     * the start index is negative and setSpan throws.
     */
    public SpannableString getSpecialString(String initialStr, int type) {
        Logger.d("initialStr:" + initialStr);
        SpannableString tempSpan = new SpannableString(initialStr);
        //将后几位文字修改字体大小
        if (type == 0) {
            tempSpan.setSpan(new RelativeSizeSpan(0.5f), initialStr.length() - 3, initialStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (type == 1) {
            tempSpan.setSpan(new RelativeSizeSpan(0.5f), initialStr.length() - 1, initialStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return tempSpan;
    }

    /**
     * After the base reconnect handling, the day's data is fetched again with the stored date.
     */
    @Override
    protected void reConnect() {
        super.reConnect();
        trainingViewModel.getOneDayData(ShareUtils.getLoginUserId(),createTime);
    }


}
