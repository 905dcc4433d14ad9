/*
 * Builds a grid of icon-plus-label cells from a label array and an icon TypedArray. The
 * constructor copies each icon's resource id into an int array, sets the grid's column count and
 * recycles the TypedArray, so only the copied ids are used afterwards. The row count comes from
 * the labels, so the icon array needs at least as many entries as there are labels.
 */
package com.valrorix.dongeyesglasses.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;

public class CustomGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private GridView mGridVIew;
    private String[] textList = null;
    private TypedArray imgList = null;
    private int len = 0;
    private int rowCount;// 行数
    private int columnCount;// 列数
    private int[] resIds;

    public CustomGridViewAdapter(Context mContext, GridView mGridView, int columnNum, String[] textList, TypedArray imgList) {
        this.mContext = mContext;
        this.mGridVIew = mGridView;
        this.textList = textList;
        this.imgList = imgList;
        // Reading the length here and the ids below must happen before the recycle call.
        len = imgList.length();
        // Rounds the row count up: 7 icons in 3 columns give 7/3 = 2 plus 1 for the remainder, so
        // 3 rows. A columnNum of 0 throws on the modulo.
        int row = len % columnNum == 0 ? 0 : 1;
        rowCount = (len / columnNum) + row;
        resIds = new int[len];
        for (int i = 0; i < len; i++) {
            // Falls back to 0 when an entry is not a resource reference.
            resIds[i] = imgList.getResourceId(i, 0);
        }
        mGridView.setNumColumns(columnNum);
        imgList.recycle();
        System.out.println("len:" + len);
    }

    @Override
    public int getCount() {
        // Counts labels, not icons, and needs a non-null textList.
        return textList.length;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_gridview, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.mTextView);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.mImageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads the id copied in the constructor, because the TypedArray has already been
        // recycled.
        viewHolder.mImageView.setBackground(mContext.getResources().getDrawable(resIds[position]));
        viewHolder.mTextView.setText(textList[position]);
        return convertView;
    }

    public class ViewHolder {
        ImageView mImageView;
        TextView mTextView;
    }
}
