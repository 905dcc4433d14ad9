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
import com.valrorix.dongeyesglasses.model.entity.response.ReviewRecordBean;
import com.orhanobut.logger.Logger;

/**
 * @Description 复查记录数据
 */

public class ReviewRecordDataTable extends TableLayout {
    /**
     * Cell widths are derived from the screen width read once, at construction.
     */
    private Context context;
    private int width ,height;
    WindowManager wm;
    int widthInt;
    /**
     * Widths for rows of 1, 2, 4 or 6 equal cells after a 40 px margin. Example: 1080 wide gives
     * 1040, 520, 260 and 173 (1040/6 rounded down), then getValueByDpi.
     */
    private int widthX1,widthX2,widthX4,widthX6;

    public ReviewRecordDataTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        widthInt =wm.getDefaultDisplay().getWidth();
        width = 1080;
        widthX1 = Constants.getValueByDpi(widthInt-40);
        widthX2 = Constants.getValueByDpi((widthInt-40)/2);
        widthX4 = Constants.getValueByDpi((widthInt-40)/4);
        widthX6 = Constants.getValueByDpi((widthInt-40)/6);
        titleHeight = Constants.getValueByDpi(100);
        height = Constants.getValueByDpi(80);

        this.context = context;
    }

    public ReviewRecordDataTable(Context context) {
        super(context);
        wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        widthInt =wm.getDefaultDisplay().getWidth();
        width = 1080;
        widthX1 = Constants.getValueByDpi(widthInt-40);
        widthX2 = Constants.getValueByDpi((widthInt-40)/2);
        widthX4 = Constants.getValueByDpi((widthInt-40)/4);
        widthX6 = Constants.getValueByDpi((widthInt-40)/6);
        titleHeight = Constants.getValueByDpi(100);
        height = Constants.getValueByDpi(80);
        this.context = context;
    }

    private int titleHeight;

    /**
     * 复查记录
     */
    public void updateTableView(ReviewRecordBean.DataBean list){
        Logger.d("widthupdateTableView" + ":::" + 2);
        Logger.d("width:::" + width + ",widthInt:::" + widthInt);

        // Clears the old rows so that a repeated call rebuilds the table instead of stacking onto
        // it.
        this.removeAllViewsInLayout();

        TableRow tableRowTitle = new TableRow(context);
        // Blank cells in columns 0, 2, 3 and 5 leave each group title centered over its three
        // columns.
        TextView t1 = getTitleTextView1("",6);
        tableRowTitle.addView(t1, 0);
        TextView t2 = getTitleTextView1(context.getResources().getString(R.string.text_naked_eyesight),6);
        tableRowTitle.addView(t2, 1);
        TextView t3 = getTitleTextView1("",6);
        tableRowTitle.addView(t3, 2);
        TextView t4 = getTitleTextView1("",6);
        tableRowTitle.addView(t4, 3);
        TextView t5 = getTitleTextView1(context.getResources().getString(R.string.text_vision_correction),6);
        tableRowTitle.addView(t5, 4);
        TextView t6 = getTitleTextView1("",6);
        tableRowTitle.addView(t6, 5);
        tableRowTitle.setGravity(Gravity.CENTER_VERTICAL);
        addView(tableRowTitle, 0);
        // Dividers are set only on the group title row.
        tableRowTitle.setShowDividers(TableRow.SHOW_DIVIDER_BEGINNING|TableRow.SHOW_DIVIDER_MIDDLE|
                TableRow.SHOW_DIVIDER_END);
        tableRowTitle.setDividerDrawable(context.getDrawable(R.drawable.table_h_divider));

        TableRow tableRowTitle1 = new TableRow(context);
        TextView t11 = getTitleTextView1(context.getResources().getString(R.string.text_right_eye),6);
        tableRowTitle1.addView(t11, 0);
        TextView t22 = getTitleTextView1(context.getResources().getString(R.string.text_left_eye),6);
        tableRowTitle1.addView(t22, 1);
        TextView t33 = getTitleTextView1(context.getResources().getString(R.string.text_double_eye),6);
        tableRowTitle1.addView(t33, 2);
        TextView t44 = getTitleTextView1(context.getResources().getString(R.string.text_right_eye),6);
        tableRowTitle1.addView(t44, 3);
        TextView t55 = getTitleTextView1(context.getResources().getString(R.string.text_left_eye),6);
        tableRowTitle1.addView(t55, 4);
        TextView t66 = getTitleTextView1(context.getResources().getString(R.string.text_double_eye),6);
        tableRowTitle1.addView(t66, 5);
        addView(tableRowTitle1, 1);

        TableRow tableRow = new TableRow(context);
        // Values follow the order of row 1: right (od), left (os), both (ou), first uncorrected
        // then corrected. A null bean fails here after two rows were already added.
        TextView t111 = getTitleTextView1(list.getOdPreVision(),6);
        tableRow.addView(t111, 0);
        TextView t222 = getTitleTextView1(list.getOsPreVision(),6);
        tableRow.addView(t222, 1);
        TextView t333 = getTitleTextView1(list.getOuPreVision(),6);
        tableRow.addView(t333, 2);
        TextView t444 = getTitleTextView1(list.getOdCorrectVision(),6);
        tableRow.addView(t444, 3);
        TextView t555 = getTitleTextView1(list.getOsCorrectVision(),6);
        tableRow.addView(t555, 4);
        TextView t666 = getTitleTextView1(list.getOuCorrectVision(),6);
        tableRow.addView(t666, 5);
        tableRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(tableRow, 2);

        // Added straight to the TableLayout, not inside a row, so it takes its own line at the
        // full width widthX1.
        TextView textView = getTitleTextView1(context.getResources().getString(R.string.text_diopter),1);
        addView(textView, 3);

        TableRow tableRow1 = new TableRow(context);
        TextView t1111 = getTitleTextView1("",6);
        tableRow1.addView(t1111, 0);
        TextView t2222 = getTitleTextView1(context.getResources().getString(R.string.text_right_eye_link_break),6);
        tableRow1.addView(t2222, 1);
        TextView t3333 = getTitleTextView1("",6);
        tableRow1.addView(t3333, 2);
        TextView t4444 = getTitleTextView1("",6);
        tableRow1.addView(t4444, 3);
        TextView t5555 = getTitleTextView1(context.getResources().getString(R.string.text_left_eye_link_break),6);
        tableRow1.addView(t5555, 4);
        TextView t6666 = getTitleTextView1("",6);
        tableRow1.addView(t6666, 5);
        tableRow1.setGravity(Gravity.CENTER_VERTICAL);
        addView(tableRow1, 4);

        TableRow tableRow2 = new TableRow(context);
        TextView t11111 = getTitleTextView1(context.getResources().getString(R.string.text_ball_mirror),6);
        tableRow2.addView(t11111, 0);
        TextView t22222 = getTitleTextView1("",6);
        tableRow2.addView(t22222, 1);
        // Each eye fills three columns: label, blank, value. The right eye uses columns 0 to 2 and
        // the left eye uses columns 3 to 5.
        TextView t33333 = getTitleTextView1(list.getOdBallscope(),6);
        tableRow2.addView(t33333, 2);

        TextView t44444 = getTitleTextView1(context.getResources().getString(R.string.text_ball_mirror),6);
        tableRow2.addView(t44444, 3);
        TextView t55555 = getTitleTextView1("",6);
        tableRow2.addView(t55555, 4);
        TextView t66666 = getTitleTextView1(list.getOsBallscope(),6);
        tableRow2.addView(t66666, 5);
        tableRow2.setGravity(Gravity.CENTER_VERTICAL);
        addView(tableRow2, 5);

        TableRow tableRow3 = new TableRow(context);
        TextView t111111 = getTitleTextView1(context.getResources().getString(R.string.text_cylindrical),6);
        tableRow3.addView(t111111, 0);
        TextView t222222 = getTitleTextView1("",6);
        tableRow3.addView(t222222, 1);
        TextView t333333 = getTitleTextView1(list.getOdColumnscope(),6);
        tableRow3.addView(t333333, 2);
        TextView t444444 = getTitleTextView1(context.getResources().getString(R.string.text_cylindrical),6);
        tableRow3.addView(t444444, 3);
        TextView t555555 = getTitleTextView1("",6);
        tableRow3.addView(t555555, 4);
        TextView t666666 = getTitleTextView1(list.getOsColumnscope(),6);
        tableRow3.addView(t666666, 5);
        tableRow3.setGravity(Gravity.CENTER_VERTICAL);
        addView(tableRow3, 6);

        TableRow tableRow4 = new TableRow(context);
        TextView t1111111 = getTitleTextView1(context.getResources().getString(R.string.text_axial),6);
        tableRow4.addView(t1111111, 0);
        TextView t2222222 = getTitleTextView1("",6);
        tableRow4.addView(t2222222, 1);
        TextView t3333333 = getTitleTextView1(list.getOdAxial(),6);
        tableRow4.addView(t3333333, 2);
        TextView t4444444 = getTitleTextView1(context.getResources().getString(R.string.text_axial),6);
        tableRow4.addView(t4444444, 3);
        TextView t5555555 = getTitleTextView1("",6);
        tableRow4.addView(t5555555, 4);
        TextView t6666666 = getTitleTextView1(list.getOsAxial(),6);
        tableRow4.addView(t6666666, 5);
        tableRow4.setGravity(Gravity.CENTER_VERTICAL);
        addView(tableRow4, 7);
    }

    private TextView getTextView(String text, int background){
        TextView tv=new TextView(context);
        tv.setText(text);
        tv.setBackgroundResource(background);
        tv.setTextColor(context.getResources().getColor(R.color.colorLightGray));
        tv.setGravity(Gravity.CENTER);
        tv.setWidth(width);
        tv.setHeight(height);
        tv.setTextSize(13);
        return tv;
    }

    private TextView getTitleTextView(String text, int background){
        TextView tv=new TextView(context);
        tv.setText(text);
        tv.setBackgroundResource(background);
        tv.setTextColor(context.getResources().getColor(R.color.colorTrainingTextBlack));
        tv.setGravity(Gravity.CENTER);
        tv.setWidth(width);
        tv.setHeight(titleHeight);
        tv.setTextSize(14);
        return tv;
    }

    // num为一行中的列数，按列数取对应宽度
    private TextView getTitleTextView1( String text,int num){
        TextView tv=new TextView(context);
        tv.setText(text);
        tv.setTextColor(context.getResources().getColor(R.color.colorTrainingTextBlack));
        tv.setGravity(Gravity.CENTER);
        // A num other than 1, 2, 4 or 6 leaves the width unset, so the cell sizes to its text.
        if(num==1){
            tv.setWidth(widthX1);
        }else if(num==2){
            tv.setWidth(widthX2);
        }else if(num==4){
            tv.setWidth(widthX4);
        }else if(num==6){
            tv.setWidth(widthX6);
        }
        tv.setHeight(titleHeight);
        tv.setTextSize(14);
        return tv;
    }
}
