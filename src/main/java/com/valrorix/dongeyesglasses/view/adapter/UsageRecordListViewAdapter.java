/*
 * Feeds a ListView with usage record rows, one per entry in the constructor's list; each row shows
 * an icon, the entry's date and a UsageRecordDataTable. getView inflates the row only when no
 * recycled view is given, caches the three child views in a ViewHolder tag, and hands the table
 * the title string array plus the whole entry to lay out.
 */
package com.valrorix.dongeyesglasses.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.model.entity.response.UsageRecordBean;
import com.valrorix.dongeyesglasses.view.widget.UsageRecordDataTable;

import java.util.List;

public class UsageRecordListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<UsageRecordBean.DataBean> showTimeList = null;

    public UsageRecordListViewAdapter(Context context, List<UsageRecordBean.DataBean> showTimeList){
        this.mContext = context;
        this.showTimeList = showTimeList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are drawn.
        if (showTimeList!= null){
            return showTimeList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the entry; getItemId is 0 for all rows.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null){
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_usage_record_list,null);
            holder = new ViewHolder();
            holder.iconIV = view.findViewById(R.id.iconIV);
            holder.dateTV = view.findViewById(R.id.dateTV);
            holder.usageRecordTable = view.findViewById(R.id.usageRecordTable);
            view.setTag(holder);
        }else {
            holder = ( ViewHolder)view.getTag();
        }

        holder.iconIV.setBackground(mContext.getResources().getDrawable(R.mipmap.image_usage_record_icon));
        holder.dateTV.setText(showTimeList.get(position).getDate());
        // The title array is read from resources on every bind, so the table receives its column
        // titles together with the row's entry each time a row is shown or reused.
        holder.usageRecordTable.updateTableView(mContext.getResources().getStringArray(R.array.usage_record_list_title),showTimeList.get(position));

        return view;
    }

    public class ViewHolder{
        ImageView iconIV;
        TextView dateTV;
        UsageRecordDataTable usageRecordTable;
    }
}
