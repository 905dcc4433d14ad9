/*
 * Binds one row per title for a list that runs in one of two modes, app (1) or device (2), chosen
 * by the type passed to the constructor. Row 0 in either mode shows update status driven by
 * isUpdate: 1 shows the new-version badge, text and arrow, and 0 shows only the up-to-date text.
 * In device mode, rows from index 2 on show a value from dataList and no arrow. Rows are recycled
 * through a ViewHolder stored in the view tag, so every bind sets visibility explicitly.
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

public class APPAndDeviceAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Its length alone sets the row count, and null gives an empty list.
     */
    private String[] textList = null;
    /**
     * Only device mode reads it, at index position-2, so it needs at least textList.length-2
     * entries, for example three for five titles.
     */
    private String[] dataList = null;
    /**
     * Compared against 1 and 0 only.
     */
    private int isUpdate = 0;
    /**
     * Starts at -1, which matches neither mode, until the constructor sets it.
     */
    private int activityType = -1;
    private final int appType = 1;//app界面
    private final int deviceType = 2;//设备界面

    public APPAndDeviceAdapter(Context mContext, String[] textList, String[] dataList,int type,int isUpdate) {
        this.mContext = mContext;
        this.textList = textList;
        this.dataList = dataList;
        this.isUpdate = isUpdate;
        this.activityType = type;
    }

    @Override
    public int getCount() {
        if (textList != null) {
            return textList.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a data object, and every row reports id 0.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, and this view is reused for later rows through the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app_device_listview, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            viewHolder.updateIconTV = (TextView) convertView.findViewById(R.id.updateIconTV);
            viewHolder.updateTextTV = (TextView) convertView.findViewById(R.id.updateTextTV);
            viewHolder.goIV = (ImageView) convertView.findViewById(R.id.goIV);
            viewHolder.dividerView = convertView.findViewById(R.id.dividerView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleTV.setText(textList[position]);
        viewHolder.goIV.setBackground(mContext.getResources().getDrawable(R.mipmap.image_go_btn));
        // Visibility is reset on every branch because a recycled view may carry the state of row
        // 0, such as a hidden arrow.
        if(activityType == deviceType){
            if(position == 0){
                // For any value other than 0 or 1, row 0 keeps whatever visibility its recycled
                // views already had.
                if(isUpdate == 1){
                    viewHolder.updateIconTV.setVisibility(View.VISIBLE);
                    viewHolder.updateTextTV.setVisibility(View.VISIBLE);
                    viewHolder.updateTextTV.setText("有新版本可用");
                    viewHolder.goIV.setVisibility(View.VISIBLE);
                }else if(isUpdate == 0){
                    viewHolder.updateIconTV.setVisibility(View.GONE);
                    viewHolder.updateTextTV.setVisibility(View.VISIBLE);
                    viewHolder.updateTextTV.setText("当前已是最新版本");
                    viewHolder.goIV.setVisibility(View.GONE);
                }
            }else {
                viewHolder.updateTextTV.setVisibility(View.INVISIBLE);
                viewHolder.updateIconTV.setVisibility(View.INVISIBLE);
                // Here the position is never 0, so row 1 shows the arrow and rows from 2 on show a
                // data value instead.
                if(position == 0 || position == 1){
                    viewHolder.goIV.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.goIV.setVisibility(View.GONE);
                    viewHolder.updateTextTV.setVisibility(View.VISIBLE);
                    // Offset by two, so row 2 reads dataList[0].
                    viewHolder.updateTextTV.setText(dataList[position-2]);
                }
            }
        }else if(activityType == appType){
            if(position == 0){
                if(isUpdate == 1){
                    viewHolder.goIV.setVisibility(View.VISIBLE);
                    viewHolder.updateIconTV.setVisibility(View.VISIBLE);
                    viewHolder.updateTextTV.setVisibility(View.VISIBLE);
                    viewHolder.updateTextTV.setText("有新版本可用");
                    viewHolder.goIV.setVisibility(View.VISIBLE);
                }else if(isUpdate == 0){
                    viewHolder.goIV.setVisibility(View.INVISIBLE);
                    viewHolder.updateIconTV.setVisibility(View.GONE);
                    viewHolder.updateTextTV.setVisibility(View.VISIBLE);
                    viewHolder.updateTextTV.setText("当前已是最新版本");
                    viewHolder.goIV.setVisibility(View.GONE);
                }
            }else {
                // In app mode, every row after the first is a plain arrow row with both update
                // views hidden but still taking up space.
                viewHolder.goIV.setVisibility(View.VISIBLE);
                viewHolder.updateIconTV.setVisibility(View.INVISIBLE);
                viewHolder.updateTextTV.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        TextView titleTV;
        TextView updateIconTV;
        TextView updateTextTV;
        ImageView goIV;
        View dividerView;
    }
}
