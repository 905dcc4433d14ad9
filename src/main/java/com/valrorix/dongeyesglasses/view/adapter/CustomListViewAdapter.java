/*
 * Serves several list shapes from one adapter, with the shape chosen by the constructor: plain
 * text rows, text rows with icons, title/detail pairs, or contact entries from ContactBean data.
 * getCount uses the first non-null source, checking textList, then titleList, then contactList.
 * getView uses the contact layout when listViewType equals LISTVIEW_CONTACT_US or when titleList
 * is set, and the icon-and-arrow function layout otherwise. update replaces the text array and
 * refreshes the list.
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
import com.valrorix.dongeyesglasses.model.entity.response.ContactBean;

import java.util.ArrayList;
import java.util.List;

public class CustomListViewAdapter extends BaseAdapter {
    private Context mContext;
    private String[] textList = null;
    private TypedArray imgList = null;
    private int len = 0;
    /**
     * Compared with Constants.LISTVIEW_NO_ICON and LISTVIEW_YES_ICON, and any other value leaves
     * the icon and divider as the recycled view had them.
     */
    private int showIcon = 0;//0不显示icon,1显示
    private int listViewType = -1;//2联系人
    /**
     * Filled only by the TypedArray constructor, so icon mode requires that constructor.
     */
    private int[] resIds;
    private ArrayList<String> titleList = null;
    private ArrayList<String> detailsList = null;
    private List<ContactBean.DataBean> contactList = null;

    /**
     * Starts with no data, so the list is empty until update supplies text rows.
     */
    public CustomListViewAdapter(Context mContext, int showIcon) {
        this.mContext = mContext;
        this.showIcon = showIcon;
        System.out.println("len:" + len);
    }

    public CustomListViewAdapter(Context mContext, String[] textList, int showIcon) {
        this.mContext = mContext;
        this.textList = textList;
        this.showIcon = showIcon;
        // Throws if textList is null, because its length is read here.
        System.out.println("textList.len:" + textList.length);
        System.out.println("len:" + len);
    }

    public CustomListViewAdapter(Context mContext, final String[] textList, TypedArray imgList, int showIcon) {
        this.mContext = mContext;
        this.textList = textList;
        this.imgList = imgList;
        this.showIcon = showIcon;
        len = imgList.length();
        resIds = new int[len];
        for (int i = 0; i < len; i++) {
            resIds[i] = imgList.getResourceId(i, 0);
        }
        // The ids have already been copied, so the recycled TypedArray is never read again.
        imgList.recycle();
        System.out.println("len:" + len);
    }

    /**
     * Both lists are read at the same position, so detailsList must be at least as long as
     * titleList.
     */
    public CustomListViewAdapter(Context mContext, int listViewType, ArrayList<String> titleList, ArrayList<String> detailsList) {
        this.mContext = mContext;
        this.listViewType = listViewType;
        this.titleList = titleList;
        this.detailsList = detailsList;
        System.out.println("listViewType:" + listViewType);
    }

    public CustomListViewAdapter(Context mContext, int listViewType, List<ContactBean.DataBean> contactList) {
        this.mContext = mContext;
        this.listViewType = listViewType;
        this.contactList = contactList;
        System.out.println("listViewType:" + listViewType);
    }

    /**
     * Because textList is checked first in getCount, text set here takes priority over any other
     * source.
     */
    public void update(String[] data) {
        this.textList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (textList != null) {
            return textList.length;
        } else if (titleList != null) {
            return titleList.size();
        } else if (contactList != null) {
            return contactList.size();
        } else {
            return 0;
        }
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
        // Title/detail pairs share the contact layout even when listViewType does not mark a
        // contact list.
        if (listViewType == Constants.LISTVIEW_CONTACT_US || titleList != null) {
            ViewHolderContact viewHolderContact = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_listview, null);
                viewHolderContact = new ViewHolderContact();
                viewHolderContact.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
                viewHolderContact.detailsTV = (TextView) convertView.findViewById(R.id.detailsTV);
                viewHolderContact.dividerView = convertView.findViewById(R.id.dividerView);
                convertView.setTag(viewHolderContact);
            } else {
                viewHolderContact = (ViewHolderContact) convertView.getTag();
            }
            if (titleList != null) {
                viewHolderContact.titleTV.setText(titleList.get(position));
                viewHolderContact.detailsTV.setText(detailsList.get(position));
                // Returns early so the contactList code below never runs for title/detail pairs,
                // where contactList is null.
                return convertView;
            }
            viewHolderContact.titleTV.setText(contactList.get(position).getKeyName());
            // Website and phone entries get a distinct detail colour, and all other entries use
            // the black text colour. A null paramStyle throws here.
            if (contactList.get(position).getParamStyle().equals("website")
                    || contactList.get(position).getParamStyle().equals("tel")) {
                viewHolderContact.detailsTV.setTextColor(mContext.getResources().getColor(R.color.colorOutsideColor));
            } else {
                viewHolderContact.detailsTV.setTextColor(mContext.getResources().getColor(R.color.colorTrainingTextBlack));
            }
            viewHolderContact.detailsTV.setText(contactList.get(position).getKeyValue());
        } else {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_listview, null);
                viewHolder = new ViewHolder();
                viewHolder.iconIV = (ImageView) convertView.findViewById(R.id.iconIV);
                viewHolder.goIV = (ImageView) convertView.findViewById(R.id.goIV);
                viewHolder.functionTV = (TextView) convertView.findViewById(R.id.functionTV);
                viewHolder.dividerView = convertView.findViewById(R.id.dividerView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The divider is shown only when icons are hidden, and it is hidden whenever an icon
            // is shown.
            if (showIcon == Constants.LISTVIEW_NO_ICON) {
                viewHolder.iconIV.setVisibility(View.GONE);
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            } else if (showIcon == Constants.LISTVIEW_YES_ICON) {
                viewHolder.iconIV.setVisibility(View.VISIBLE);
                // Needs resIds to have an entry for every text row.
                viewHolder.iconIV.setBackground(mContext.getResources().getDrawable(resIds[position]));
                viewHolder.dividerView.setVisibility(View.GONE);
            }
            viewHolder.functionTV.setText(textList[position]);
            viewHolder.goIV.setBackground(mContext.getResources().getDrawable(R.mipmap.image_go_btn));
        }
        return convertView;
    }


    public class ViewHolder {
        ImageView iconIV;
        TextView functionTV;
        ImageView goIV;
        View dividerView;
    }

    public class ViewHolderContact {
        TextView titleTV;
        TextView detailsTV;
        View dividerView;
    }
}
