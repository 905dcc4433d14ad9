/*
 * Shows the logged-in user's vision records as a chart with three lines: left eye, right eye and
 * both eyes. The chart can switch between naked and corrected values. The visionShowList observer
 * splits every returned record into six series lists. It then draws whichever set the `type` field
 * selects through LineChartManager. The two buttons call chooseChart, which flips `type`, builds a
 * new manager on the same LineChart and redraws from the cached lists without another request.
 * reConnect repeats the request for the logged-in user.
 */
package com.valrorix.dongeyesglasses.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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

/**
 * 视光率图表页面
 */
public class ChartForVisionActivity extends BaseActivity {

    /**
     * 0 means the naked-vision set is shown and 1 the corrected set. The observer reads it to pick
     * which lists to draw, and chooseChart reads it to ignore presses on the button that is
     * already active.
     */
    private int type = 0;
    //自然视光率选择按钮
    private Button chooseNakedBtn = null;
    //矫正视光率选择按钮
    private Button chooseCorrectBtn = null;
    //折线图
    private LineChart lineChart = null;
    //自定义线图控制类
    private LineChartManager lineChartManager = null;
    //视光率数据
    private List<IncomeBean> nakedLeftList = new ArrayList<>();
    /**
     * Only the left-eye list is passed to showLineChart. The right-eye and both-eyes lists are
     * passed to addLine, which is why they use a different bean type.
     */
    private List<CompositeIndexBean> nakedRightList = new ArrayList<>();
    private List<CompositeIndexBean> nakedDoubleList = new ArrayList<>();
    /**
     * The corrected lists mirror the naked lists index for index. At each position they hold the
     * same show date, taken from the same record.
     */
    private List<IncomeBean> correctLeftList = new ArrayList<>();
    private List<CompositeIndexBean> correctRightList = new ArrayList<>();
    private List<CompositeIndexBean> correctDoubleList = new ArrayList<>();
    private UserCenterViewModel userCenterViewModel = null;


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_chart_for_vision;
    }

    @Override
    protected int getStatusBarColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected boolean enableToolbar() {
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void init(Bundle savedInstanceState) {

        chooseNakedBtn = findViewById(R.id.chooseNakedBtn);
        chooseCorrectBtn = findViewById(R.id.chooseCorrectBtn);
        // Each listener passes its own button, so chooseChart tells them apart by reference
        // comparison.
        chooseNakedBtn.setOnClickListener(view -> chooseChart(chooseNakedBtn));
        chooseCorrectBtn.setOnClickListener(view -> chooseChart(chooseCorrectBtn));

        //获取传递数据
        getIntent().getExtras();
        setToolbarTitle(getString(R.string.text_chart_vision_title));

        userCenterViewModel = new ViewModelProvider(this).get(UserCenterViewModel.class);
        // Every emission rebuilds all six lists from scratch. A null emission is ignored, and the
        // lists keep their previous contents.
        userCenterViewModel.visionShowList.observe(this, visionShowBeans -> {
            if (visionShowBeans != null) {
                //都先清空，加入前的update使用，否则会叠加之前的数据
                nakedLeftList.clear();
                nakedRightList.clear();
                nakedDoubleList.clear();
                correctLeftList.clear();
                correctRightList.clear();
                correctDoubleList.clear();

                // Record i fills index i of all six lists with its show date and one vision value
                // each. For example, three records give every line three points, and the six lists
                // stay equal in length.
                for (int i = 0; i < visionShowBeans.size(); i++) {
                    nakedLeftList.add(i, new IncomeBean(visionShowBeans.get(i).getShowDate(), visionShowBeans.get(i).getOsPreVision()));
                    nakedRightList.add(i, new CompositeIndexBean(visionShowBeans.get(i).getShowDate(), visionShowBeans.get(i).getOdPreVision()));
                    nakedDoubleList.add(i, new CompositeIndexBean(visionShowBeans.get(i).getShowDate(), visionShowBeans.get(i).getOuPreVision()));
                    correctLeftList.add(i, new IncomeBean(visionShowBeans.get(i).getShowDate(), visionShowBeans.get(i).getOsCorrectVision()));
                    correctRightList.add(i, new CompositeIndexBean(visionShowBeans.get(i).getShowDate(), visionShowBeans.get(i).getOdCorrectVision()));
                    correctDoubleList.add(i, new CompositeIndexBean(visionShowBeans.get(i).getShowDate(), visionShowBeans.get(i).getOuCorrectVision()));
                }

                // Only the set for the current type is drawn. The other set is kept so a button
                // press can draw it later without fetching again.
                if (type == 0) {
                    //视光率图表数据加入
                    lineChartManager.showLineChart(nakedLeftList, getString(R.string.text_chart_vision_left), getResources().getColor(R.color.colorTrainingSpacer));
                    lineChartManager.addLine(nakedRightList, getString(R.string.text_chart_vision_right), getResources().getColor(R.color.colorChartYellow));
                    lineChartManager.addLine(nakedDoubleList, getString(R.string.text_chart_vision_double), getResources().getColor(R.color.colorChartPink));
                    // The Y-axis vision settings and the marker are applied after all three lines
                    // have been added.
                    lineChartManager.setVisionYData();
                    lineChartManager.setMarkerView(this, 2);
                } else if (type == 1) {
                    //视光率图表数据加入
                    lineChartManager.showLineChart(correctLeftList, getString(R.string.text_chart_vision_left), getResources().getColor(R.color.colorTrainingSpacer));
                    lineChartManager.addLine(correctRightList, getString(R.string.text_chart_vision_right), getResources().getColor(R.color.colorChartYellow));
                    lineChartManager.addLine(correctDoubleList, getString(R.string.text_chart_vision_double), getResources().getColor(R.color.colorChartPink));
                    lineChartManager.setVisionYData();
                    lineChartManager.setMarkerView(this, 2);
                }
            }
        });

        userCenterViewModel.errorLiveData.observe(this, errorMessageBean -> {
            toastError(errorMessageBean.getMessage());
        });

        // The response arrives through visionShowList, and a failure arrives through
        // errorLiveData.
        userCenterViewModel.getVisionShow(ShareUtils.getLoginUserId());


        //视光率图表加入初始设置
        lineChart = findViewById(R.id.lineChart);
        // The manager wraps the chart found in the layout, and the description text is set once
        // here. chooseChart repeats this setup whenever it replaces the manager.
        lineChartManager = new LineChartManager(lineChart);
        lineChartManager.setDescription(getString(R.string.text_charts_vision_description));
        //折线图只能横向缩放(true为可Y轴缩放)
        lineChart.setScaleYEnabled(false);
    }

    /**
     * 视光率统计页面的自然视光率和矫正视光率按钮的点击事件
     *
     * @param view 需要区别的view
     */
    private void chooseChart(View view) {
        // A press on the button whose set is already shown changes nothing. For example, with type
        // 0, pressing the naked button skips the whole branch.
        if (view == chooseNakedBtn) {
            //如果是自然视光率状态，就什么都不用做
            if (type == 1) {
                type = 0;
                lineChartManager = null;

                //视光率图表数据加入
                lineChartManager = new LineChartManager(lineChart);
                lineChartManager.setDescription(getString(R.string.text_charts_vision_description));
                //折线图只能横向缩放(true为可Y轴缩放)
                lineChart.setScaleYEnabled(false);

                // The set is drawn only when all three naked lists hold data. If the switch
                // happens before the first response, nothing is drawn here. The observer draws the
                // naked set when data arrives, because type already points at it.
                if (!(nakedLeftList.size() == 0) && !(nakedRightList.size() == 0) && !(nakedDoubleList.size() == 0)) {
                    lineChartManager.setVisionYData();
                    lineChartManager.showLineChart(nakedLeftList, getString(R.string.text_chart_vision_left), getResources().getColor(R.color.colorTrainingSpacer));
                    lineChartManager.addLine(nakedRightList, getString(R.string.text_chart_vision_right), getResources().getColor(R.color.colorChartYellow));
                    lineChartManager.addLine(nakedDoubleList, getString(R.string.text_chart_vision_double), getResources().getColor(R.color.colorChartPink));
                    lineChartManager.setVisionYData();
                    lineChartManager.setMarkerView(this, 2);
                }

                // The inactive button gets the disabled shape with gray text, and the active one
                // gets the chosen shape with white text.
                chooseCorrectBtn.setBackground(getDrawable(R.drawable.charts_btn_shape_corner_disabled));
                chooseCorrectBtn.setTextColor(getResources().getColor(R.color.colorTrainingTextGray));
                chooseNakedBtn.setBackground(getDrawable(R.drawable.charts_btn_shape_corner_choose));
                chooseNakedBtn.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        } else if (view == chooseCorrectBtn) {
            //如果是矫正视光率状态，就什么都不用做
            if (type == 0) {
                type = 1;
                lineChartManager = null;

                //视光率图表数据加入
                lineChartManager = new LineChartManager(lineChart);
                lineChartManager.setDescription(getString(R.string.text_charts_vision_description));
                //折线图只能横向缩放(true为可Y轴缩放)
                lineChart.setScaleYEnabled(false);

                // Same guard for the corrected lists: all three must be non-empty before the lines
                // are drawn.
                if (!(correctLeftList.size() == 0) && !(correctRightList.size() == 0) && !(correctDoubleList.size() == 0)) {
                    lineChartManager.setVisionYData();
                    lineChartManager.showLineChart(correctLeftList, getString(R.string.text_chart_vision_left), getResources().getColor(R.color.colorTrainingSpacer));
                    lineChartManager.addLine(correctRightList, getString(R.string.text_chart_vision_right), getResources().getColor(R.color.colorChartYellow));
                    lineChartManager.addLine(correctDoubleList, getString(R.string.text_chart_vision_double), getResources().getColor(R.color.colorChartPink));
                    lineChartManager.setVisionYData();
                    lineChartManager.setMarkerView(this, 2);
                }

                chooseNakedBtn.setBackground(getDrawable(R.drawable.charts_btn_shape_corner_disabled));
                chooseNakedBtn.setTextColor(getResources().getColor(R.color.colorTrainingTextGray));
                chooseCorrectBtn.setBackground(getDrawable(R.drawable.charts_btn_shape_corner_choose));
                chooseCorrectBtn.setTextColor(getResources().getColor(R.color.colorWhite));

            }
        }
    }

    @Override
    protected void reConnect() {
        super.reConnect();
        // Repeats the fetch after a reconnect. The observer clears the lists first, so the new
        // response replaces the old data instead of stacking on it.
        userCenterViewModel.getVisionShow(ShareUtils.getLoginUserId());
    }
}
