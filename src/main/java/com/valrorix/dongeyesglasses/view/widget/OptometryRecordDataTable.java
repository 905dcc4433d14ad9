/*
 * Rebuilds a table from scratch on each update. It adds a header row built from the given titles,
 * then one three-cell row per record, with row backgrounds alternating white and gray. One
 * overload fills the rows from recharge records (order number, content, pay time). The other fills
 * them from a usage bean's time list (begin, end, duration). The constructors compute the cell
 * sizes once from the screen width, and both cell factories use them.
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

import java.util.List;

/**
 * @Description 验光记录数据
 */

public class OptometryRecordDataTable extends TableLayout {
    private Context context;
    private int width ,height;
    WindowManager wm;
    int widthInt;

    public OptometryRecordDataTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels from the default display. It is read only here, so later changes
        // to the display do not resize the cells.
        widthInt =wm.getDefaultDisplay().getWidth();
        // Nine equal columns across the width minus 40. For example, 1080 gives (1080 - 40) / 9 =
        // 115 after integer division, and that value is then passed through
        // Constants.getValueByDpi.
        width = Constants.getValueByDpi((widthInt-40)/9);
        titleHeight = Constants.getValueByDpi(100);
        height = Constants.getValueByDpi(80);

        this.context = context;
    }

    public OptometryRecordDataTable(Context context) {
        super(context);
        wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        widthInt =wm.getDefaultDisplay().getWidth();
        width = Constants.getValueByDpi((widthInt-40)/9);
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
     * 更新数据
     */
    public void updateTableView(String[] content, List<RechargeRecordBean.DataBean> list){
        // Old rows are cleared first, so repeated calls replace the table rather than append to
        // it. The header gets content.length cells, while each record row gets three.
        removeAllViews();
        TableRow tbrow0 = new TableRow(context);
        for (int i = 0; i < content.length; i++) {
            TextView tv = getTitleTextView(content[i],R.drawable.table_background_gray);
            tbrow0.addView(tv,i);
            tbrow0.setGravity(Gravity.CENTER_VERTICAL);
        }

        addView(tbrow0);
        // An empty list leaves only the header row. The list must be non-null because size() is
        // called on it.
        for (int i = 0; i < list.size(); i++) {
            int back;
            // Even indexes are white and odd ones gray; for example, records 0, 1 and 2 get white,
            // gray and white.
            if(i%2==0){
                back = R.drawable.table_background_white;
            }else {
                back = R.drawable.table_background_gray;
            }
            TableRow tbrow = new TableRow(context);
            tbrow.setGravity(Gravity.CENTER_VERTICAL);
            TextView t1 = getTextView(list.get(i).getOrderNum(),back);
            tbrow.addView(t1, 0);
            TextView t2 = getTextView(list.get(i).getOrderContent(),back);
            tbrow.addView(t2, 1);
            TextView t3 = getTextView(list.get(i).getPayTime(),back);
            tbrow.addView(t3, 2);
            // Index i + 1 places each record after the header, which sits at index 0.
            addView(tbrow, i + 1);
        }
    }

    /**
     * 更新数据 usage record
     */
    public void updateTableView(String[] content, UsageRecordBean.DataBean bean){
        removeAllViews();
        TableRow tbrow0 = new TableRow(context);
        for (int i = 0; i < content.length; i++) {
            TextView tv = getTitleTextView(content[i],R.drawable.table_background_gray);
            tbrow0.addView(tv,i);
            tbrow0.setGravity(Gravity.CENTER_VERTICAL);
        }

        addView(tbrow0);
        // Rows come from the bean's time list, which is fetched again on each access. The layout
        // and striping match the recharge overload.
        for (int i = 0; i < bean.getShowTimeDTOList().size(); i++) {
            int back;
            if(i%2==0){
                back = R.drawable.table_background_white;
            }else {
                back = R.drawable.table_background_gray;
            }
            TableRow tbrow = new TableRow(context);
            tbrow.setGravity(Gravity.CENTER_VERTICAL);
            TextView t1 = getTextView(bean.getShowTimeDTOList().get(i).getBeginTime(),back);
            tbrow.addView(t1, 0);
            TextView t2 = getTextView(bean.getShowTimeDTOList().get(i).getEndTime(),back);
            tbrow.addView(t2, 1);
            TextView t3 = getTextView(bean.getShowTimeDTOList().get(i).getDurationTime(),back);
            tbrow.addView(t3, 2);
            addView(tbrow, i + 1);
        }
    }

    /**
     * Body cell: light gray 13sp text, centered, using the shared column width and the body row
     * height.
     */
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

    /**
     * Header cell: darker 14sp text with the taller titleHeight; otherwise it matches a body cell.
     */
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
}
