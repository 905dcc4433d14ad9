/*
 * Lists device names from an ArrayList, using the shared function-row layout with optional icons
 * and an arrow on every row. When icons are enabled, the 4-argument constructor is required,
 * because it is the only one that copies resource ids out of the TypedArray before recycling it.
 * Only the last row shows its divider.
 */
package com.valrorix.dongeyesglasses.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.constants.Constants;

import java.util.ArrayList;

public class DeviceListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> textList = null;
    private TypedArray imgList = null;
    private int len = 0;
    /**
     * Compared with Constants.LISTVIEW_NO_ICON and LISTVIEW_YES_ICON.
     */
    private int showIcon = 0;//0不显示icon,1显示
    private int[] resIds;
    /**
     * A public static array of device-name prefixes that other code can read without an adapter
     * instance.
     */
    public static String[] prefixList = {"TPA007-", "TPA008-", "CA007", "CA008", "cart-"};
    public DeviceListViewAdapter(Context mContext,ArrayList<String> textList,int showIcon) {
        this.mContext = mContext;
        this.textList = textList;
        this.showIcon = showIcon;
        System.out.println("len:" + len);
    }

    public DeviceListViewAdapter(Context mContext, ArrayList<String> textList, TypedArray imgList, int showIcon) {
        this.mContext = mContext;
        this.textList = textList;
        this.imgList = imgList;
        this.showIcon = showIcon;
        // Lengths and ids must be read before the recycle call below.
        len = imgList.length();
        resIds = new int[len];
        for (int i = 0; i < len; i++) {
            resIds[i] = imgList.getResourceId(i, 0);
        }
        imgList.recycle();
        System.out.println("len:" + len);
    }

    @Override
    public int getCount() {
        // Throws if the list passed to the constructor was null.
        return textList.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_listview, null);
            viewHolder = new ViewHolder();
            viewHolder.iconIV = (ImageView) convertView.findViewById(R.id.iconIV);
            viewHolder.goIV = (ImageView) convertView.findViewById(R.id.goIV);
            // Reuses the function-row layout, so the device name goes into its functionTV text
            // view.
            viewHolder.deviceNameTV = (TextView) convertView.findViewById(R.id.functionTV);
            viewHolder.dividerView = convertView.findViewById(R.id.dividerView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (showIcon == Constants.LISTVIEW_NO_ICON) {
            viewHolder.iconIV.setVisibility(View.GONE);
        } else if (showIcon == Constants.LISTVIEW_YES_ICON) {
            viewHolder.iconIV.setVisibility(View.VISIBLE);
            // Needs resIds to cover every device position.
            viewHolder.iconIV.setBackground(mContext.getResources().getDrawable(resIds[position]));
        }
        viewHolder.deviceNameTV.setText(textList.get(position));
        viewHolder.goIV.setBackground(mContext.getResources().getDrawable(R.mipmap.image_go_btn));

        // Both branches set visibility because views are recycled. With 3 devices, rows 0 and 1
        // hide the divider and row 2 shows it.
        if(position !=textList.size()-1){
            viewHolder.dividerView.setVisibility(View.GONE);
        }else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    public class ViewHolder {
        ImageView iconIV;
        TextView deviceNameTV;
        ImageView goIV;
        View dividerView;
    }

}
