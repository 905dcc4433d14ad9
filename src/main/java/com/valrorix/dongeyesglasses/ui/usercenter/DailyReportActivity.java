/*
 * Charts the logged-in user's daily effective and invalid wear times as two lines. The
 * dailyReportList observer rebuilds both series lists from each response. When both lists hold
 * data, it draws them through thisWeekChartManager with time-based Y settings. init creates the
 * manager with a description and a marker, and allows vertical zoom. reConnect repeats the
 * request.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.base.BaseActivity;
import com.valrorix.dongeyesglasses.model.entity.CompositeIndexBean;
import com.valrorix.dongeyesglasses.model.entity.IncomeBean;
import com.valrorix.dongeyesglasses.utils.LineChartManager;
import com.valrorix.dongeyesglasses.utils.ShareUtils;
import com.valrorix.dongeyesglasses.viewmodel.UserCenterViewModel;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

public class DailyReportActivity extends BaseActivity {

    //本周有效佩戴时间图表
    private LineChart thisWeekChart = null;
    //折线图管理类
    private LineChartManager thisWeekChartManager = null;
    /**
     * The high-effective-time series is the first line, drawn through showLineChart. The
     * low-effective series is added as the second line.
     */
    private List<IncomeBean> highEffectiveWearTimeList = new ArrayList<>();
    private List<CompositeIndexBean> lowEffectiveWearTimeList = new ArrayList<>();
    private UserCenterViewModel userCenterViewModel = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_daily_report;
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
        userCenterViewModel.getDailyReport(ShareUtils.getLoginUserId());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void init(Bundle savedInstanceState) {
        setToolbarTitle(getString(R.string.text_daily_report));


        /*
        今日概况
         */
        thisWeekChart = findViewById(R.id.thisWeekChart);

        userCenterViewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        // A null emission is ignored. Otherwise both lists are cleared and refilled, so repeated
        // responses replace the old data.
        userCenterViewModel.dailyReportList.observe(this, dailyReportBeans -> {
            if (dailyReportBeans != null) {
                //都先清空，加入前的update使用，否则会叠加之前的数据
                highEffectiveWearTimeList.clear();
                lowEffectiveWearTimeList.clear();

                // Report i supplies index i of both lists with its createTime, so the two series
                // share dates point for point.
                for (int i = 0; i < dailyReportBeans.size(); i++) {
                    highEffectiveWearTimeList.add(i, new IncomeBean(dailyReportBeans.get(i).getCreateTime(), dailyReportBeans.get(i).getHighEffectiveWearTime()));
                    lowEffectiveWearTimeList.add(i, new CompositeIndexBean(dailyReportBeans.get(i).getCreateTime(), dailyReportBeans.get(i).getLowEffectiveWearTime()));
                }

                // Lines are drawn only when both lists hold data, so an empty response draws
                // nothing.
                if (highEffectiveWearTimeList.size() != 0 && lowEffectiveWearTimeList.size() != 0) {
                    thisWeekChartManager.showLineChart(highEffectiveWearTimeList, getString(R.string.text_effective), getResources().getColor(R.color.colorTrainingSpacer));
                    thisWeekChartManager.addLine(lowEffectiveWearTimeList, getString(R.string.text_invalid), getResources().getColor(R.color.colorChartPink));
                    // Marker mode 1 and the time-based Y-axis settings are applied after both
                    // lines have been added.
                    thisWeekChartManager.setMarkerView(this, 1);
                    thisWeekChartManager.setTimeYData();
                }
            }
        });

        userCenterViewModel.errorLiveData.observe(this, errorMessageBean -> {
            toastError(errorMessageBean.getMessage());
        });

        // The response arrives through dailyReportList, and a failure arrives through
        // errorLiveData.
        userCenterViewModel.getDailyReport(ShareUtils.getLoginUserId());

        thisWeekChartManager = new LineChartManager(thisWeekChart);
        thisWeekChartManager.setDescription(getString(R.string.text_charts_daily_report_description));
        thisWeekChartManager.setMarkerView(this, 1);
        // Vertical pinch zoom is allowed on this chart.
        thisWeekChart.setScaleYEnabled(true);

    }
}
