/*
 * Fills a table with a gray header row and then data rows of three text cells that alternate white
 * and gray. One overload lists recharge records (order number, content, pay time) and the other
 * lists usage times (begin, end, duration). Both first remove every existing row, so each call
 * replaces the table contents. Cell widths and heights are fields computed once at construction
 * from the display width, and every cell is built by one of the two TextView helpers.
 */
package com.valrorix.dongeyesglasses.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.constants.Constants;
import com.valrorix.dongeyesglasses.model.entity.response.RechargeRecordBean;
import com.valrorix.dongeyesglasses.model.entity.response.UsageRecordBean;
import com.orhanobut.logger.Logger;

import java.util.List;

public class UsageRecordDataTable extends TableLayout {

    private Context context;
    WindowManager wm = (WindowManager) getContext()
            .getSystemService(Context.WINDOW_SERVICE);
    int widthInt = wm.getDefaultDisplay().getWidth();
    /**
     * Three equal columns: with a 1080 px wide display, (1080 - 40) / 3 = 346 by integer division,
     * then passed through Constants.getValueByDpi; header and body cells share this width.
     */
    private int width = Constants.getValueByDpi((widthInt - 40) / 3);
    private int optpmetryWidth = Constants.getValueByDpi((widthInt - 40) / 9);
    private int titleHeight = Constants.getValueByDpi(120);
    private int height = Constants.getValueByDpi(100);


    public UsageRecordDataTable(Context context) {
        super(context);
        this.context = context;
    }

    public UsageRecordDataTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void updateTableView(String[] columns, List<RechargeRecordBean.DataBean> data) {
        int normalDrawable, titleDrawable;
        // Clearing first keeps index 0 for the header, so data row i lands at index i + 1 right
        // below it.
        removeAllViews();
        /**
         * 添加表头
         */
        Logger.d("width:::" + width + ",widthInt:::" + widthInt);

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
        for (int i = 0; i < data.size(); i++) {
            // Row parity picks the background: i = 0 is white, i = 1 is gray, and so on.
            if (i % 2 == 0) {
                normalDrawable = R.drawable.table_background_white;
            } else {
                normalDrawable = R.drawable.table_background_gray;
            }
            TableRow row = new TableRow(context);
            row.setGravity(Gravity.CENTER_VERTICAL);

            // The cell order must match the header strings passed in columns; the header can have
            // any number of cells, while each data row always has three.
            row.addView(getTextView(data.get(i).getOrderNum(), normalDrawable), 0);
            row.addView(getTextView(data.get(i).getOrderContent(), normalDrawable), 1);
            row.addView(getTextView(data.get(i).getPayTime(), normalDrawable), 2);

            addView(row, i + 1);
        }
    }

    public void updateTableView(String[] columns, UsageRecordBean.DataBean dataBean) {
        int normalDrawable, titleDrawable;
        removeAllViews();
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
     * Body cells use 13 sp light gray text at a fixed height.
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
     * Header cells are taller than body cells and use 14 sp dark text.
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
