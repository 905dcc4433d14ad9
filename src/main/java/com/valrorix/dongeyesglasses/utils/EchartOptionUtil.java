/*
 * Builds ECharts line-chart options as GsonOption objects for three vision series, OS, OD and OU,
 * plotted over a list of dates. Each builder sets the same title, a legend, an axis-triggered
 * tooltip, a value y axis and a category x axis of dates, then adds three unsmoothed line series.
 * The builders differ in where the data comes from and in how the axes are set: fixed bounds,
 * one-decimal precision, or library defaults. Every data array must have the same length as the
 * date array, since the chart pairs them by index.
 */
package com.valrorix.dongeyesglasses.utils;

import com.valrorix.dongeyesglasses.model.entity.response.ChartForVisionBean;
import com.github.abel533.echarts.axis.CategoryAxis;
import com.github.abel533.echarts.axis.ValueAxis;
import com.github.abel533.echarts.code.NameLocation;
import com.github.abel533.echarts.code.Trigger;
import com.github.abel533.echarts.json.GsonOption;
import com.github.abel533.echarts.series.Line;

import java.util.List;

@Deprecated
public class EchartOptionUtil {

    /**
     * Fills parallel arrays from listData so that index i of every array belongs to the same entry
     * and the same x-axis date; an empty list gives a chart with no categories and empty series.
     */
    public static GsonOption getVisionLineChartOptions(List<ChartForVisionBean.DataBean> listData,double yAxisMax,double yAxisMin,double yAxisInterval) {
        GsonOption option = new GsonOption();
        // One false flag drives three settings here: line smoothing, the axis line's onZero and
        // the category axis boundary gap.
        Boolean isSmooth = false;

        //准备数据
        Object[] dateData = new Object[listData.size()];
        Object[] odPreVisionData = new Object[listData.size()];
        Object[] osPreVisionData = new Object[listData.size()];
        Object[] ouPreVisionData = new Object[listData.size()];
        Object[] odCorrectVisionData = new Object[listData.size()];
        Object[] osCorrectVisionData = new Object[listData.size()];
        Object[] ouCorrectVisionData = new Object[listData.size()];

        for (int i = 0; i < listData.size(); i++) {
            dateData[i] = listData.get(i).getShowDate();
            odPreVisionData[i] = listData.get(i).getOdPreVision();
            osPreVisionData[i] = listData.get(i).getOsPreVision();
            ouPreVisionData[i] = listData.get(i).getOuPreVision();
            odCorrectVisionData[i] = listData.get(i).getOdCorrectVision();
            osCorrectVisionData[i] = listData.get(i).getOsCorrectVision();
            ouCorrectVisionData[i] = listData.get(i).getOuCorrectVision();

        }

        //标题
        option.title("视力折线图");

        //图例与数据名称相对应
        option.legend("OS", "OD", "OU");

        //提示工具
        option.tooltip().trigger(Trigger.axis);

        ValueAxis yAxis = new ValueAxis();
        // The y range is fixed by the caller, whatever the data holds: for example min 0, max 2
        // and interval 0.5 give ticks at 0, 0.5, 1, 1.5 and 2.
        yAxis.setMax(yAxisMax);
        yAxis.setMin(yAxisMin);
        yAxis.setInterval(yAxisInterval);

        option.yAxis(yAxis);

        CategoryAxis cAxis = new CategoryAxis();
        cAxis.axisLine().onZero(isSmooth);
        //是否在开始位置留出间隙（坐标轴两端是否留出间隙）
        cAxis.boundaryGap(isSmooth);
        cAxis.data(dateData);

        option.xAxis(cAxis);

        // Series names must equal the legend strings "OS", "OD" and "OU" for the legend entries to
        // match their lines.
        Line line = new Line();
        line.smooth(isSmooth).name("OS").data(osPreVisionData).itemStyle().normal().lineStyle().shadowColor("rgba(60,136,246,255)");

        Line lineTwo = new Line();
        lineTwo.smooth(isSmooth).name("OD").data(odPreVisionData).itemStyle().normal().lineStyle().shadowColor("rgba(246,196,60,255)");

        Line lineThree = new Line();
        lineThree.smooth(isSmooth).name("OU").data(ouPreVisionData).itemStyle().normal().lineStyle().shadowColor("rgba(235,107,161,255)");

        // Each series call appends another series to the option, so lines are drawn in OS, OD, OU
        // order.
        option.series(line);
        option.series(lineTwo);
        option.series(lineThree);

        return option;
    }

    /**
     * Takes already prepared arrays, each lined up index by index with dateData; the y axis has no
     * fixed bounds, only its name placed at the start and a precision of one decimal.
     */
    public static GsonOption getVisionLineChartOptions(Object[] dateData,Object[] odPreVisionData,Object[] osPreVisionData,Object[] ouPreVisionData) {
        GsonOption option = new GsonOption();

        //标题
        option.title("视力折线图");

        //图例与数据名称相对应
        option.legend("OS", "OD", "OU");

        //提示工具
        option.tooltip().trigger(Trigger.axis);

        ValueAxis yAxis = new ValueAxis();
        yAxis.nameLocation(NameLocation.start);
        yAxis.setPrecision(1);
        option.yAxis(yAxis);

        CategoryAxis cAxis = new CategoryAxis();
        // Unlike the list-based builder, onZero and boundaryGap are true here, so each date sits
        // in the middle of its band rather than on a tick.
        cAxis.axisLine().onZero(true);
        //是否在开始位置留出间隙（坐标轴两端是否留出间隙）
        cAxis.boundaryGap(true);
        cAxis.data(dateData);

        option.xAxis(cAxis);

        Boolean isSmooth = false;
        Line line = new Line();
        // The parameters come in od, os, ou order but the series are named and added OS, OD, OU,
        // so each array is matched by name, not by position.
        line.smooth(isSmooth).name("OS").data(osPreVisionData).itemStyle().normal().lineStyle().shadowColor("rgba(60,136,246,255)");

        Line lineTwo = new Line();
        lineTwo.smooth(isSmooth).name("OD").data(odPreVisionData).itemStyle().normal().lineStyle().shadowColor("rgba(246,196,60,255)");

        Line lineThree = new Line();
        lineThree.smooth(isSmooth).name("OU").data(ouPreVisionData).itemStyle().normal().lineStyle().shadowColor("rgba(235,107,161,255)");

        option.series(line);
        option.series(lineTwo);
        option.series(lineThree);

        return option;
    }

    /**
     * Takes the same data shape as the previous builder, but the y axis keeps library defaults so
     * its range follows the data; onZero is off and boundaryGap is on.
     */
    public static GsonOption getDailyReportLineChartOptions(Object[] dateData,Object[] odPreVisionData,Object[] osPreVisionData,Object[] ouPreVisionData) {
        GsonOption option = new GsonOption();

        //标题
        option.title("视力折线图");

        //图例与数据名称相对应
        option.legend("OS", "OD", "OU");

        //提示工具
        option.tooltip().trigger(Trigger.axis);

        ValueAxis yAxis = new ValueAxis();
        option.yAxis(yAxis);

        CategoryAxis cAxis = new CategoryAxis();
        cAxis.axisLine().onZero(false);
        cAxis.boundaryGap(true);
        cAxis.data(dateData);

        option.xAxis(cAxis);

        Boolean isSmooth = false;
        Line line = new Line();
        line.smooth(isSmooth).name("OS").data(osPreVisionData).itemStyle().normal().lineStyle().shadowColor("rgba(60,136,246,255)");

        Line lineTwo = new Line();
        lineTwo.smooth(isSmooth).name("OD").data(odPreVisionData).itemStyle().normal().lineStyle().shadowColor("rgba(246,196,60,255)");

        Line lineThree = new Line();
        lineThree.smooth(isSmooth).name("OU").data(ouPreVisionData).itemStyle().normal().lineStyle().shadowColor("rgba(235,107,161,255)");

        option.series(line);
        option.series(lineTwo);
        option.series(lineThree);

        return option;
    }



}
