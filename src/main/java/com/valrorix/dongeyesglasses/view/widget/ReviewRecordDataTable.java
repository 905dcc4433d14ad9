/*
 * Renders one review record as a fixed eight-row table. The upper part shows naked-eye and
 * corrected vision in six columns for right, left and both eyes, under two group labels. A
 * full-width diopter caption comes next. The lower part lists ball-mirror, cylindrical and axial
 * values, with the right eye in the left three columns and the left eye in the right three. Column
 * widths are computed once in the constructors as fractions of the screen width, and
 * getTitleTextView1 picks one by the column count it is given.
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
import com.valrorix.dongeyesglasses.model.entity.response.ReviewRecordBean;
import com.orhanobut.logger.Logger;

/**
 * @Description 复查记录数据
 */

public class ReviewRecordDataTable extends TableLayout {
    private Context context;
    private int width ,height;
    WindowManager wm;
    int widthInt;
    /**
     * Cell widths for rows of 1, 2, 4 or 6 equal columns; getTitleTextView1 chooses among them.
     */
    private int widthX1,widthX2,widthX4,widthX6;

    public ReviewRecordDataTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        widthInt =wm.getDefaultDisplay().getWidth();
        // A fixed value, not derived from the screen width the way the widthX fields are.
        width = 1080;
        // Each share divides the screen width minus 40 before passing it through
        // Constants.getValueByDpi. On a 1080-wide screen the inputs are 1040, 520, 260 and 173,
        // the last being 1040 / 6 after integer division.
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

    /**
     * The declaration has no initializer, so the value the constructors assign is kept even though
     * the declaration comes after them.
     */
    private int titleHeight;

    /**
     * 复查记录
     */
    public void updateTableView(ReviewRecordBean.DataBean record){
        // Debug output of the sizes this table is using.
        Logger.d("widthupdateTableView" + ":::" + 2);
        Logger.d("width:::" + width + ",widthInt:::" + widthInt);

        // Removes the old rows without requesting a layout pass; the addView calls below still
        // request one. Because the table is now empty, each explicit index from 0 to 7 simply
        // appends in order.
        this.removeAllViewsInLayout();

        TableRow tableRowTitle = new TableRow(context);
        // Only columns 1 and 4 carry text, so each group label sits over the middle of its three
        // sub-columns.
        tableRowTitle.addView(getTitleTextView1("",6), 0);
        tableRowTitle.addView(getTitleTextView1(context.getResources().getString(R.string.text_naked_eyesight),6), 1);
        tableRowTitle.addView(getTitleTextView1("",6), 2);
        tableRowTitle.addView(getTitleTextView1("",6), 3);
        tableRowTitle.addView(getTitleTextView1(context.getResources().getString(R.string.text_vision_correction),6), 4);
        tableRowTitle.addView(getTitleTextView1("",6), 5);
        tableRowTitle.setGravity(Gravity.CENTER_VERTICAL);
        addView(tableRowTitle, 0);
        // TableRow is a LinearLayout, so these flags draw the divider drawable before, between and
        // after the header cells.
        tableRowTitle.setShowDividers(TableRow.SHOW_DIVIDER_BEGINNING|TableRow.SHOW_DIVIDER_MIDDLE|
                TableRow.SHOW_DIVIDER_END);
        tableRowTitle.setDividerDrawable(context.getDrawable(R.drawable.table_h_divider));

        TableRow tableRowTitle1 = new TableRow(context);
        // The sub-headers repeat right, left and both eyes for each group, matching the column
        // order of the values row below.
        tableRowTitle1.addView(getTitleTextView1(context.getResources().getString(R.string.text_right_eye),6), 0);
        tableRowTitle1.addView(getTitleTextView1(context.getResources().getString(R.string.text_left_eye),6), 1);
        tableRowTitle1.addView(getTitleTextView1(context.getResources().getString(R.string.text_double_eye),6), 2);
        tableRowTitle1.addView(getTitleTextView1(context.getResources().getString(R.string.text_right_eye),6), 3);
        tableRowTitle1.addView(getTitleTextView1(context.getResources().getString(R.string.text_left_eye),6), 4);
        tableRowTitle1.addView(getTitleTextView1(context.getResources().getString(R.string.text_double_eye),6), 5);
        addView(tableRowTitle1, 1);

        TableRow tableRow = new TableRow(context);
        // Values go under the matching sub-headers: the Pre getters fill columns 0 to 2 and the
        // Correct getters fill columns 3 to 5, shown exactly as the getters return them.
        tableRow.addView(getTitleTextView1(record.getOdPreVision(),6), 0);
        tableRow.addView(getTitleTextView1(record.getOsPreVision(),6), 1);
        tableRow.addView(getTitleTextView1(record.getOuPreVision(),6), 2);
        tableRow.addView(getTitleTextView1(record.getOdCorrectVision(),6), 3);
        tableRow.addView(getTitleTextView1(record.getOsCorrectVision(),6), 4);
        tableRow.addView(getTitleTextView1(record.getOuCorrectVision(),6), 5);
        tableRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(tableRow, 2);

        // Added directly rather than inside a TableRow, so TableLayout shows it as one row
        // spanning all columns; num 1 gives it the full widthX1.
        TextView textView = getTitleTextView1(context.getResources().getString(R.string.text_diopter),1);
        addView(textView, 3);

        TableRow tableRow1 = new TableRow(context);
        // Labels again sit at columns 1 and 4, heading the right-eye half (columns 0 to 2) and the
        // left-eye half (columns 3 to 5) of the rows below.
        tableRow1.addView(getTitleTextView1("",6), 0);
        tableRow1.addView(getTitleTextView1(context.getResources().getString(R.string.text_right_eye_link_break),6), 1);
        tableRow1.addView(getTitleTextView1("",6), 2);
        tableRow1.addView(getTitleTextView1("",6), 3);
        tableRow1.addView(getTitleTextView1(context.getResources().getString(R.string.text_left_eye_link_break),6), 4);
        tableRow1.addView(getTitleTextView1("",6), 5);
        tableRow1.setGravity(Gravity.CENTER_VERTICAL);
        addView(tableRow1, 4);

        TableRow tableRow2 = new TableRow(context);
        // Each lower row repeats the pattern label, blank spacer, value: the Od value goes in
        // column 2 and the Os value in column 5.
        tableRow2.addView(getTitleTextView1(context.getResources().getString(R.string.text_ball_mirror),6), 0);
        tableRow2.addView(getTitleTextView1("",6), 1);
        tableRow2.addView(getTitleTextView1(record.getOdBallscope(),6), 2);

        tableRow2.addView(getTitleTextView1(context.getResources().getString(R.string.text_ball_mirror),6), 3);
        tableRow2.addView(getTitleTextView1("",6), 4);
        tableRow2.addView(getTitleTextView1(record.getOsBallscope(),6), 5);
        tableRow2.setGravity(Gravity.CENTER_VERTICAL);
        addView(tableRow2, 5);

        // Same pattern as the ball-mirror row, for the cylindrical values.
        TableRow tableRow3 = new TableRow(context);
        tableRow3.addView(getTitleTextView1(context.getResources().getString(R.string.text_cylindrical),6), 0);
        tableRow3.addView(getTitleTextView1("",6), 1);
        tableRow3.addView(getTitleTextView1(record.getOdColumnscope(),6), 2);
        tableRow3.addView(getTitleTextView1(context.getResources().getString(R.string.text_cylindrical),6), 3);
        tableRow3.addView(getTitleTextView1("",6), 4);
        tableRow3.addView(getTitleTextView1(record.getOsColumnscope(),6), 5);
        tableRow3.setGravity(Gravity.CENTER_VERTICAL);
        addView(tableRow3, 6);

        // Same pattern again for the axial values, ending at child index 7.
        TableRow tableRow4 = new TableRow(context);
        tableRow4.addView(getTitleTextView1(context.getResources().getString(R.string.text_axial),6), 0);
        tableRow4.addView(getTitleTextView1("",6), 1);
        tableRow4.addView(getTitleTextView1(record.getOdAxial(),6), 2);
        tableRow4.addView(getTitleTextView1(context.getResources().getString(R.string.text_axial),6), 3);
        tableRow4.addView(getTitleTextView1("",6), 4);
        tableRow4.addView(getTitleTextView1(record.getOsAxial(),6), 5);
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
        // Any num other than 1, 2, 4 or 6 leaves the width unset.
        if(num==1){
            tv.setWidth(widthX1);
        }else if(num==2){
            tv.setWidth(widthX2);
        }else if(num==4){
            tv.setWidth(widthX4);
        }else if(num==6){
            tv.setWidth(widthX6);
        }
        // Unlike the other two factories, this one sets no background; every cell uses
        // titleHeight.
        tv.setHeight(titleHeight);
        tv.setTextSize(14);
        return tv;
    }
}
