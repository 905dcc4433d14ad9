/*
 * Wraps one MPAndroidChart line chart, styles it and fills it with data. The constructor caches
 * the chart's axes and applies a fixed style: white background, zoom along x only, hidden right
 * axis, legend off. The show methods build entries whose x is the item's list index, style each
 * data set through initLineDataSet, and set them as the chart's data. addLine, resetLine and
 * setChartFillDrawable work on data already in the chart, so a show method must run first. The
 * axis, limit-line and description methods change the cached axes and redraw, and the label
 * formatters keep the caller's lists and map an axis value to an item by index modulo list size.
 */
package com.valrorix.dongeyesglasses.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.valrorix.dongeyesglasses.model.entity.CompositeIndexBean;
import com.valrorix.dongeyesglasses.model.entity.IncomeBean;
import com.valrorix.dongeyesglasses.view.LineChartMarkView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 曲线图表工具类
 * 创建曲线图表
 * 显示曲线图表
 * 多条曲线图表
 * 渐变色曲线图表
 */

public class LineChartManager {

    /**
     * The chart every method works on; the axis fields below are cached from it and stay tied to
     * it for the life of this object.
     */
    private LineChart lineChart;                 //折线图控件
    private YAxis leftYAxis;                     //曲线左轴
    private YAxis rightYAxis;                    //曲线右轴
    private XAxis xAxis;                         //x轴
    private Legend legend;                       //图例
    private LimitLine limitLine;                 //限制线


    /**
     * The axes are cached before initChart and read again inside it, so both hold the same
     * objects; initChart also fills the legend field.
     */
    public LineChartManager(LineChart lineChart) {
        this.lineChart = lineChart;
        leftYAxis = lineChart.getAxisLeft();
        rightYAxis = lineChart.getAxisRight();
        xAxis = lineChart.getXAxis();
        initChart(lineChart);
    }

    /**
     * 初始化折线图（属性设置）
     */
    private void initChart(LineChart lineChart){
        /***图表设置***/
        //是否展示网格背景
        lineChart.setDrawGridBackground(false);
        //背景色
        lineChart.setBackgroundColor(Color.WHITE);
        //是否有触摸事件
        lineChart.setTouchEnabled(true);
        //设置缩放
        lineChart.setScaleEnabled(true);
        //是否可以拖动
        lineChart.setDragEnabled(true);
        //上下放大关闭
        lineChart.setDrawGridBackground(false);
        // Pinch zoom only stretches the x direction, so a y range set by the Y-axis methods stays
        // fixed while the user zooms.
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleXEnabled(true);
        //网格外边界
        lineChart.setDrawBorders(false);
        //描述
        Description description = new Description();
        description.setText("日期-度数");
        description.setTextSize(13);
        description.setEnabled(true);
        lineChart.setDescription(description);

        /***XY轴的设置***/
            xAxis = lineChart.getXAxis();
            leftYAxis = lineChart.getAxisLeft();
            rightYAxis = lineChart.getAxisRight();
            //x轴网格线
            xAxis.setDrawGridLines(true);
            //y轴网格线
            rightYAxis.setDrawGridLines(false);
            leftYAxis.setDrawGridLines(true);

            //隐藏右侧y轴
            rightYAxis.setEnabled(false);
            //x轴在底部
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // The data methods put the first point at x 0, so this minimum starts the axis exactly
            // at the first point.
            xAxis.setAxisMinimum(0f);
            //强制设置x轴的步长为1
            xAxis.setGranularity(1f);
            // The left axis starts at 0 until a Y-axis method below sets another range.
            leftYAxis.setAxisMinimum(0f);
            rightYAxis.setAxisMinimum(0f);

        /***折线图图例 标签 设置***/
        legend = lineChart.getLegend();
        //设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(12f);
        //显示位置 左下方
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        //左对齐
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        //水平排列，显示在图表外侧
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // These legend settings only show if the legend is turned on again, because the next step
        // disables it.
        legend.setDrawInside(false);
        //是否显示标签
        legend.setEnabled(false);
    }

    /**
     * 属性设置
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode) {
        // Gives every data set in this class the same look: thin line, no point circles and no
        // value text, so only the curve is drawn.
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3f);
        //不显示坐标点的小圆点
        lineDataSet.setDrawCircles(false);
        //不显示坐标点的数据
        lineDataSet.setDrawValues(false);
        //设置曲线值的圆点是实心还是空心
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(10f);
        //设置折线图填充
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(15.f);
        // A null mode falls back to a smooth cubic Bézier curve.
        if (mode == null) {
            //设置曲线展示为圆滑曲线（如果不设置则默认折线）
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        }else {
            lineDataSet.setMode(mode);
        }
    }

    /**
     * 创建曲线图（一条曲线）
     *
     * @param datas         显示的数据
     * @param lineName   曲线名称
     * @param lineColor         曲线颜色
     */
    public void showOneLineChart(List<Float> datas, String lineName, int lineColor) {
        /**曲线值**/
        ArrayList<Entry> entries = new ArrayList<Entry>();
        // Each point's X is its position in the list and its Y the value.
        for (int i = 0; i < datas.size(); i++) {
            /**将坐标值添加到values中**/
            Entry entry = new Entry(i, datas.get(i));
            entries.add(entry);
        }
        //LineDataSet每一个对象就是一条连接线
        LineDataSet lineDataSet = new LineDataSet(entries,lineName);
        // The single curve is drawn as a smooth cubic Bézier curve.
        initLineDataSet(lineDataSet, lineColor, LineDataSet.Mode.CUBIC_BEZIER);
        LineData lineData = new LineData();
        lineData.addDataSet(lineDataSet);
        //添加数据
        lineChart.setData(lineData);
    }


    /**
     * 创建多条曲线
     *
     * @param valuesList       曲线值数组
     * @param names      曲线名集合
     * @param colourList      曲线颜色集合
     */
    public void showMultiNormalLineChart(List<List<Float>> valuesList, List<String> names, List<Integer> colourList) {
        // The i-th list gets the i-th name and colour, so names and colourList need at least as
        // many items as valuesList. Every line starts at x 0, so points with the same index line
        // up vertically.
        ArrayList<ILineDataSet> lineDataSetArrayList = new ArrayList<ILineDataSet>();
        for (int i = 0; i < valuesList.size(); i++) {
            ArrayList<Entry> entries = new ArrayList<Entry>();
            for (int j = 0; j < valuesList.get(i).size(); j++) {
                /**将坐标值添加到values中**/
                Entry entry = new Entry(j, valuesList.get(i).get(j));
                entries.add(entry);
            }
            LineDataSet lineDataSet = new LineDataSet(entries,names.get(i));
            initLineDataSet(lineDataSet,colourList.get(i), LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSetArrayList.add(lineDataSet);
        }
        LineData lineData = new LineData(lineDataSetArrayList);
        //添加数据
        lineChart.setData(lineData);
    }

    /**
     * 设置X轴范围
     *
     * @param min         X轴的最小值
     * @param max          X轴的最大值
     * @param labelCount     X轴的标签数量
     */
    public void setXAxisData(float min, float max, int labelCount) {
        // Sets a fixed x range, which replaces the range the chart would otherwise take from the
        // data.
        xAxis.setAxisMinimum(min);
        xAxis.setAxisMaximum(max);
        // The count is not forced, so the library may place fewer or rounder label positions than
        // asked.
        xAxis.setLabelCount(labelCount, false);
        //不刷新无法显示最新设置的数据
        lineChart.invalidate();
    }

    /**
     * 设置X轴值
     *
     * @param xAxisStr         标签集合
     * @param labelCount     X轴的数量
     */
    public void setXAxisData(final List<String> xAxisStr, int labelCount) {
        xAxis.setLabelCount(labelCount, false);
        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is cut to an int and wrapped by the list size. For example, with
                // 3 labels, value 4.0 gives index 1. The list must not be empty, and since the
                // list itself is kept, later changes to it show at the next draw.
                return xAxisStr.get((int) value % xAxisStr.size());
            }
        };
        xAxis.setValueFormatter(xAxisFormatter);
        //不刷新无法显示最新设置的数据
        lineChart.invalidate();
    }

    /**
     * 设置视力数据的Y轴范围
     */
    public void setVisionYData() {
        // There is no invalidate here, so the new range shows at the chart's next redraw.
        leftYAxis.setAxisMaximum(5.3f);
        leftYAxis.setAxisMinimum(3.4f);
        leftYAxis.setLabelCount(20);
    }

    /**
     * 设置时间数据的Y轴范围
     */
    public void setTimeYData() {
        // As with setVisionYData, this only takes effect at the next redraw, and the label count
        // is left as it was.
        leftYAxis.setAxisMaximum(180);
        leftYAxis.setAxisMinimum(0);
    }

    /**
     * 设置Y轴值
     *
     * @param max            Y轴的最大值
     * @param min            Y轴的最小值
     * @param labelCount     Y轴的数量
     */
    public void setYAxisData(float max, float min, int labelCount) {
        // Note the order of the arguments, maximum before minimum.
        leftYAxis.setAxisMaximum(max);
        leftYAxis.setAxisMinimum(min);
        // Forcing the count on the left axis spreads exactly labelCount labels evenly from min to
        // max. The right axis gets the same range, but initChart disabled it, so it does not draw.
        leftYAxis.setLabelCount(labelCount, true);

        rightYAxis.setAxisMaximum(max);
        rightYAxis.setAxisMinimum(min);
        rightYAxis.setLabelCount(labelCount, false);

        //不刷新无法显示最新设置的数据
        lineChart.invalidate();
    }

    /**
     * 设置Y轴值
     *
     * @param yAxisStr       标签集合
     * @param labelCount     标签数量
     */
    public void setYAxisData(final List<String> yAxisStr, int labelCount) {
        leftYAxis.setLabelCount(labelCount, false);
        IAxisValueFormatter yAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Same index-modulo lookup as the x labels: the value is cut to an int and wrapped
                // by the list size, so the list must not be empty.
                return yAxisStr.get((int) value % yAxisStr.size());
            }
        };
        leftYAxis.setValueFormatter(yAxisFormatter);
        //不刷新无法显示最新设置的数据
        lineChart.invalidate();
    }


    /**
     * 设置高限制线
     *
     * @param high      限制值
     * @param name      限制线名称
     * @param color     限制线颜色
     */
    public void setHighLimitLine(float high, String name, int color) {
        // A null name gets a default label. Every call adds one more limit line to the left axis,
        // and earlier ones stay.
        if (name == null) {
            name = "高限制线";
        }
        LimitLine hightLimit = new LimitLine(high, name);
        hightLimit.setLineWidth(2f);
        hightLimit.setTextSize(10f);
        hightLimit.setLineColor(color);
        hightLimit.setTextColor(color);
        leftYAxis.addLimitLine(hightLimit);
        //不刷新无法显示最新设置的数据
        lineChart.invalidate();
    }

    /**
     * 设置低限制线
     *
     * @param low      限制值
     * @param name      限制线名称
     * @param color     限制线颜色
     */
    public void setLowLimitLine(float low, String name, int color) {
        // A null name gets a default label; as with the high line, each call adds a line and keeps
        // the earlier ones.
        if (name == null) {
            name = "低限制线";
        }
        LimitLine lowLimit = new LimitLine(low, name);
        lowLimit.setLineWidth(2f);
        lowLimit.setTextSize(10f);
        lowLimit.setLineColor(color);
        lowLimit.setTextColor(color);
        leftYAxis.addLimitLine(lowLimit);
        //不刷新无法显示最新设置的数据
        lineChart.invalidate();
    }

    /**
     * 设置描述信息
     *
     * @param str 描述文件
     */
    public void setDescription(String str) {
        // A new Description replaces the one made in initChart, so its text size becomes 12
        // instead of 13.
        Description description = new Description();
        description.setText(str);
        description.setTextSize(12f);
        lineChart.setDescription(description);
        //不刷新无法显示最新设置的数据
        lineChart.invalidate();
    }

    /**
     * 设置折线图填充
     *
     * @param drawable 填充图
     */
    public void setChartFillDrawable(Drawable drawable) {
        //判断：当有数据时进行填充
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            // Only the first data set gets the fill. The cast holds for charts filled by this
            // class, since each of its data methods creates LineDataSet objects.
            LineDataSet lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            //设置启用折线图填充
            lineDataSet.setDrawFilled(true);
            //设置折线图填充的颜色
            lineDataSet.setFillDrawable(drawable);
            //不刷新无法显示最新设置的数据
            lineChart.invalidate();
        }
    }

    //显示一条折线，x轴显示交易日期
    public void showLineChart(final List<IncomeBean> dataList, String name, int color) {
        //创建一个数据列表
        List<Entry> yAxisValues = new ArrayList<>();
        // x is the list index, which lets the date formatter below find each point's item by that
        // same index.
        for (int i = 0; i < dataList.size(); i++) {
            IncomeBean incomeBean = dataList.get(i);
            // Here x is the list index, so the date labels set below and sets added with addLine
            // line up by position.
            yAxisValues.add(new Entry(i,(float)incomeBean.getValue()));
        }

        xAxis.setAvoidFirstLastClipping(true);
        // One label is asked for per item, but not forced, so the library may thin them out.
        xAxis.setLabelCount(dataList.size(), false);
        //设置是否显示坐标轴上的刻度，默认是true
        xAxis.setDrawScale(false);
        //设置是否显示坐标轴的线，(刻度线是否和线是垂直的)默认是true
        xAxis.setDrawAxisLine(false);
        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps an x value to its item's trade date by index modulo list size, so dataList
                // must not be empty.
                return dataList.get((int) value % dataList.size()).getTradeDate();
            }
        };
        xAxis.setValueFormatter(xAxisFormatter);

        //设置是否显示坐标轴上的刻度，默认是true
        leftYAxis.setDrawScale(false);

        //设置是否显示0坐标线
        leftYAxis.setDrawZeroLine(true);
        //设置零线的颜色
        leftYAxis.setZeroLineColor(Color.GRAY);
        //设置零线的宽
        leftYAxis.setZeroLineWidth(1f);

        //设置坐标轴线的宽度和颜色
        leftYAxis.setAxisLineWidth(1f);
        leftYAxis.setAxisLineColor(Color.GRAY);
        //设置左边Y轴的显示文字
        IAxisValueFormatter leftValueFormat = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
               //自定义显示格式
                return new DecimalFormat("0.0").format(value);
            }
        };

        leftYAxis.setValueFormatter(leftValueFormat);
        //创建一条线
        LineDataSet lineBarDataSet = new LineDataSet(yAxisValues,name);
        //设置样式
        initLineDataSet(lineBarDataSet, color, LineDataSet.Mode.LINEAR);
        //设置上面的显示文字
        IValueFormatter valueFormatter = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                //自定义显示格式
                return new DecimalFormat("0.0").format(value);
            }
        };
        // initLineDataSet turned value text off, so this format only shows if drawing values is
        // turned on for this set.
        lineBarDataSet.setValueFormatter(valueFormatter);

        //创建一个数据集
        LineData lineData = new LineData(lineBarDataSet);
        //给chart设置数据模型
        lineChart.setData(lineData);
        // Limits the visible window to 3 x units; the user scrolls to see the rest.
        lineChart.setVisibleXRangeMaximum(3); // allow 3 values to be displayed at once on the x-axis, not more
        // Scrolls to the newest points. For example, 10 items give xMax 9, and the view starts at
        // x 6, showing x 6 to 9.
        lineChart.moveViewToX(lineData.getXMax() - 3);
    }

    /**
     * Adds a line to data already in the chart, so showLineChart or another show method must have
     * set data first. Points use the list index as x, so they line up with the existing labels by
     * position.
     */
    public void addLine(final List<CompositeIndexBean> dataList, String name, int color) {
        //创建一个数据列表
        List<Entry> yAxisValues = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            CompositeIndexBean indexBean = dataList.get(i);
            yAxisValues.add(new Entry(i,(float)indexBean.getRate()));
        }
        //创建一条线
        LineDataSet lineBarDataSet = new LineDataSet(yAxisValues,name);
        //设置样式
        initLineDataSet(lineBarDataSet, color, LineDataSet.Mode.LINEAR);

        LineData lineData = lineChart.getLineData();
        //添加到已有的数据集中
        lineData.addDataSet(lineBarDataSet);

        // The axes take in the new line's range.
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }

    /**
     * Replaces the data set at index in place, so the order and positions of the other lines stay
     * the same.
     */
    public void resetLine(int index, final List<CompositeIndexBean> dataList, String name, int color) {
        LineData lineData = lineChart.getData();
        // An index past the last data set leaves the chart unchanged. The chart must already hold
        // data, because lineData is read without a null check.
        if (lineData.getDataSets().size()<=index) {
            return;
        }

        //创建一个数据列表
        List<Entry> yAxisValues = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            CompositeIndexBean indexBean = dataList.get(i);
            yAxisValues.add(new Entry(i,(float)indexBean.getRate()));
        }
        //创建一条线
        LineDataSet lineBarDataSet = new LineDataSet(yAxisValues,name);
        //设置样式
        initLineDataSet(lineBarDataSet, color, LineDataSet.Mode.LINEAR);
        //替换指定位置的数据集
        lineData.getDataSets().set(index,lineBarDataSet);

        // The data and the axes take in the new line's range.
        lineData.notifyDataChanged();
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }

    /**
     * The marker is given the x axis's current formatter, so this should be called after the
     * labels are set. Types 1 and 2 build the same kind of marker and pass their type into it, and
     * any other type leaves the marker unchanged.
     */
    public void setMarkerView(Context context,int type) {
        if (type == 1) {
            LineChartMarkView lineChartMarkView = new LineChartMarkView(context,xAxis.getValueFormatter(),type);
            lineChartMarkView.setChartView(lineChart);
            lineChart.setMarker(lineChartMarkView);
            lineChart.invalidate();
        } else if (type == 2) {
            LineChartMarkView lineChartMarkView = new LineChartMarkView(context,xAxis.getValueFormatter(),type);
            lineChartMarkView.setChartView(lineChart);
            lineChart.setMarker(lineChartMarkView);
            lineChart.invalidate();
        }
    }

}
