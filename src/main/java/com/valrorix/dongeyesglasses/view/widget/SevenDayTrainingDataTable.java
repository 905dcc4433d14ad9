/*
 * Renders training data as rows of views. One overload adds a single row of circular progress
 * bars, one per day entry. The other adds a header row plus one three-cell text row per time
 * entry. Each bar keeps its entry's date and a title built from its id, and tapping it opens
 * TodayTrainingActivity with both values in the extras. Cell sizes come from fields computed once
 * at construction from the display width.
 */
package com.valrorix.dongeyesglasses.view.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.constants.Constants;
import com.valrorix.dongeyesglasses.model.entity.response.SevenDayDataBean;
import com.valrorix.dongeyesglasses.model.entity.response.UsageRecordBean;
import com.valrorix.dongeyesglasses.ui.main.TrainingFragment;
import com.valrorix.dongeyesglasses.ui.training.TodayTrainingActivity;

import java.util.List;

public class SevenDayTrainingDataTable extends TableLayout {
    private Context context;
    /**
     * These initializers run after the TableLayout constructor has stored the context, so
     * getContext() is usable here; the display is read once per instance.
     */
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    int widthInt = wm.getDefaultDisplay().getWidth();
    /**
     * Seven equal columns: with a 1080 px wide display, (1080 - 40) / 7 = 148 by integer division,
     * and that value then goes through Constants.getValueByDpi.
     */
    private int width = Constants.getValueByDpi((widthInt - 40) / 7);
    private int titleHeight = Constants.getValueByDpi(100);
    private int height = Constants.getValueByDpi(40);
    private TrainingFragment trainingFragment = new TrainingFragment();

    public SevenDayTrainingDataTable(Context context) {
        super(context);
        this.context = context;
    }

    public SevenDayTrainingDataTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The title is text_one_day_title formatted with the entry id; the listener captures this date
     * and title, so each bar opens its own day.
     */
    private CustomCircleProgressBar getCustomCircleProgressBar(String date, int id) {
        String title = String.format(getResources().getString(R.string.text_one_day_title), id);

        CustomCircleProgressBar item = new CustomCircleProgressBar(context, null, 0);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(date,title);
            }
        });
        return item;
    }

    /**
     * Each call appends one more row at the end, and rows from earlier calls stay because this
     * method removes nothing; an empty list still adds an empty row.
     */
    public void updateTableView(List<SevenDayDataBean.DataBean.TrainListBean> list) {
        TableRow tableRow = new TableRow(context);
        for (int i = 0; i < list.size(); i++) {
            tableRow.addView(getCustomCircleProgressBar(list.get(i).getDate(), list.get(i).getId()), i);
            ((CustomCircleProgressBar) tableRow.getChildAt(i)).setProgress(list.get(i).getDurationReachStandardRate());
            tableRow.setGravity(Gravity.CENTER_VERTICAL);
        }
        tableRow.setDividerDrawable(getContext().getResources().getDrawable(R.drawable.seven_day_table_h_divider));
        tableRow.setShowDividers(SHOW_DIVIDER_MIDDLE);
        addView(tableRow);
    }

    /**
     * The opened screen receives the values under the keys "date" and "title", so both sides must
     * use the same keys.
     */
    private void selectItem(String date,String title) {
        Intent intent = new Intent(context, TodayTrainingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("title", title);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }


    /**
     * Data rows are inserted at index i + 1 counted from the table's first child, so they sit
     * directly under this header only when the table was empty before the call.
     */
    public void updateTableView(String[] columns, UsageRecordBean.DataBean dataBean) {
        int normalDrawable, titleDrawable;
        /**
         * 添加表头
         */
        TableRow tableRow = new TableRow(context);

        for (int i = 0; i < columns.length; i++) {
            titleDrawable = R.drawable.table_background_gray;
            tableRow.addView(getTitleTextView(columns[i], titleDrawable), i);
            tableRow.setGravity(Gravity.CENTER_VERTICAL);
        }
        addView(tableRow);

        /**
         * 添加数据
         */
        for (int i = 0; i < dataBean.getShowTimeDTOList().size(); i++) {
            // Even rows are white and odd rows gray, so the first data row (i = 0) stands out from
            // the gray header.
            if (i % 2 == 0) {
                normalDrawable = R.drawable.table_background_white;
            } else {
                normalDrawable = R.drawable.table_background_gray;
            }
            TableRow row = new TableRow(context);
            row.setGravity(Gravity.CENTER_VERTICAL);

            row.addView(getTextView(dataBean.getShowTimeDTOList().get(i).getBeginTime(), normalDrawable), 0);
            row.addView(getTextView(dataBean.getShowTimeDTOList().get(i).getEndTime(), normalDrawable), 1);
            row.addView(getTextView(dataBean.getShowTimeDTOList().get(i).getDurationTime(), normalDrawable), 2);

            addView(row, i + 1);
        }
    }

    /**
     * Body cell: same width as the header cells so the columns line up, with a fixed height and 13
     * sp gray text.
     */
    private TextView getTextView(String text, int backgroundDrawable) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setBackgroundResource(backgroundDrawable);
        textView.setTextColor(context.getResources().getColor(R.color.colorLightGray));
        textView.setGravity(Gravity.CENTER);
        textView.setWidth(width);
        textView.setHeight(height);
        textView.setTextSize(13);
        return textView;
    }

    /**
     * Header cell: taller (titleHeight), with 14 sp dark text on the background passed in.
     */
    private TextView getTitleTextView(String text, int backgroundDrawable) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setBackgroundResource(backgroundDrawable);
        textView.setTextColor(context.getResources().getColor(R.color.colorTrainingTextBlack));
        textView.setGravity(Gravity.CENTER);
        textView.setWidth(width);
        textView.setHeight(titleHeight);
        textView.setTextSize(14);
        return textView;
    }
}
