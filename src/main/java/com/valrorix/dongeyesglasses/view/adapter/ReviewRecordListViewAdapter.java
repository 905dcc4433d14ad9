/*
 * Feeds a ListView with review records, one row per entry in the constructor's list, each showing
 * a date and a grid of per-eye figures. getView reuses a recycled row when given one, otherwise
 * inflates the row layout and caches its many child views in a ViewHolder set as the tag. Every
 * call then sets all labels and values for the position, so no text from a recycled row is left
 * over. Label text passes through getSpecialString, which styles the first character and the last
 * four characters with spans; values are set straight from the record's getters.
 */
package com.valrorix.dongeyesglasses.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.model.entity.response.ReviewRecordBean;

import java.util.List;

public class ReviewRecordListViewAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<ReviewRecordBean.DataBean> reviewRecordList = null;

    public ReviewRecordListViewAdapter(Context context, List<ReviewRecordBean.DataBean> reviewRecordList){
        this.mContext = context;
        this.reviewRecordList = reviewRecordList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the ListView shows nothing.
        if (reviewRecordList != null){
            return reviewRecordList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Hands back the position, not the record, and getItemId returns 0 for every row.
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
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_review_record_list,null);
            holder = new ViewHolder();
            holder.iconIV = view.findViewById(R.id.iconIV);
            holder.dateTV = view.findViewById(R.id.dateTV);
            holder.odPreVisionTitleTV = view.findViewById(R.id.tv_od_pre_vision_title);
            holder.osPreVisionTitleTV = view.findViewById(R.id.tv_os_pre_vision_title);
            holder.ouPreVisionTitleTV = view.findViewById(R.id.tv_ou_pre_vision_title);
            holder.odGlassVisionTitleTV = view.findViewById(R.id.tv_od_glass_vision_tltle);
            holder.osGlassVisionTitleTV = view.findViewById(R.id.tv_os_glass_vision_tltle);
            holder.ouGlassVisionTitleTV = view.findViewById(R.id.tv_ou_glass_vision_tltle);
            holder.odVisionTitleTV = view.findViewById(R.id.tv_od_vision_tltle);
            holder.osVisionTitleTV = view.findViewById(R.id.tv_os_vision_tltle);
            holder.odPreVisionTV = view.findViewById(R.id.tv_od_pre_vision);
            holder.osPreVisionTV = view.findViewById(R.id.tv_os_pre_vision);
            holder.ouPreVisionTV = view.findViewById(R.id.tv_ou_pre_vision);
            holder.odGlassVisionTV = view.findViewById(R.id.tv_od_glass_vision);
            holder.osGlassVisionTV = view.findViewById(R.id.tv_os_glass_vision);
            holder.ouGlassVisionTV = view.findViewById(R.id.tv_ou_glass_vision);
            holder.odBallTV = view.findViewById(R.id.tv_od_ball);
            holder.osBallTV = view.findViewById(R.id.tv_os_ball);
            holder.odCylindricalTV = view.findViewById(R.id.tv_od_cylindrical);
            holder.osCylindricalTV = view.findViewById(R.id.tv_os_cylindrical);
            holder.odAxialTV = view.findViewById(R.id.tv_od_axial);
            holder.osAxialTV = view.findViewById(R.id.tv_os_axial);
            view.setTag(holder);
        }else {
            holder = ( ViewHolder)view.getTag();
        }

        // The icon and the eight labels depend only on resources, not on the position, so each
        // bind gives every row the same icon and styled titles.
        holder.iconIV.setBackground(mContext.getResources().getDrawable(R.mipmap.image_usage_record_icon));
        holder.dateTV.setText(reviewRecordList.get(position).getShowDate());

        // Each label string must be at least four characters long for getSpecialString; the right,
        // left and both-eye titles are shared between the pre-vision and glass-vision columns.
        holder.odPreVisionTitleTV.setText(getSpecialString(mContext.getString(R.string.text_right_eye), 2));
        holder.osPreVisionTitleTV.setText(getSpecialString(mContext.getString(R.string.text_left_eye), 2));
        holder.ouPreVisionTitleTV.setText(getSpecialString(mContext.getString(R.string.text_double_eye), 2));
        holder.odGlassVisionTitleTV.setText(getSpecialString(mContext.getString(R.string.text_right_eye), 2));
        holder.osGlassVisionTitleTV.setText(getSpecialString(mContext.getString(R.string.text_left_eye), 2));
        holder.ouGlassVisionTitleTV.setText(getSpecialString(mContext.getString(R.string.text_double_eye), 2));
        // The last two titles use separate _link_break strings and have no both-eyes counterpart.
        holder.odVisionTitleTV.setText(getSpecialString(mContext.getString(R.string.text_right_eye_link_break), 2));
        holder.osVisionTitleTV.setText(getSpecialString(mContext.getString(R.string.text_left_eye_link_break), 2));


        // Each value is passed unchanged from the record to its TextView; the od, os and ou
        // prefixes pair each getter with the same-prefixed view.
        holder.odPreVisionTV.setText(reviewRecordList.get(position).getOdPreVision());
        holder.osPreVisionTV.setText(reviewRecordList.get(position).getOsPreVision());
        holder.ouPreVisionTV.setText(reviewRecordList.get(position).getOuPreVision());
        holder.odGlassVisionTV.setText(reviewRecordList.get(position).getOdCorrectVision());
        holder.osGlassVisionTV.setText(reviewRecordList.get(position).getOsCorrectVision());
        holder.ouGlassVisionTV.setText(reviewRecordList.get(position).getOuCorrectVision());
        holder.odBallTV.setText(reviewRecordList.get(position).getOdBallscope());
        holder.osBallTV.setText(reviewRecordList.get(position).getOsBallscope());
        holder.odCylindricalTV.setText(reviewRecordList.get(position).getOdColumnscope());
        holder.osCylindricalTV.setText(reviewRecordList.get(position).getOsColumnscope());
        holder.odAxialTV.setText(reviewRecordList.get(position).getOdAxial());
        holder.osAxialTV.setText(reviewRecordList.get(position).getOsAxial());

        return view;
    }

    /**
     * Builds a styled copy of str: the first character in dark gray at 16dp and the last four
     * characters in lighter gray at 12dp, with anything between keeping the TextView's own style.
     * For a six-character label, index 0 is the large dark part and indexes 2 to 5 the small light
     * part, leaving index 1 plain. str needs at least four characters, since otherwise the second
     * pair of spans gets a negative start and setSpan throws.
     */
    public SpannableStringBuilder getSpecialString(String str, int unit_length){
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan iconSpan = new ForegroundColorSpan(Color.parseColor("#FF666666"));
        // The flags only decide whether text later inserted at a span's edge takes on its style;
        // the builder is not edited after this, so they do not change what is shown.
        builder.setSpan(iconSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
        builder.setSpan(sizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan iconSpan2 = new ForegroundColorSpan(Color.parseColor("#FF999999"));
        // These spans are set after the first pair, so with a string of exactly four characters
        // they also cover index 0 and both colour and size spans overlap there.
        builder.setSpan(iconSpan2, builder.length() - 4, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(12, true);
        builder.setSpan(sizeSpan2, builder.length() - 4, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Holds one reference per child view so rebinding a recycled row skips the lookups; fields are
     * filled only in getView's inflate branch.
     */
    public class ViewHolder{
        ImageView iconIV;
        TextView dateTV;
        TextView odPreVisionTitleTV;
        TextView osPreVisionTitleTV;
        TextView ouPreVisionTitleTV;
        TextView odGlassVisionTitleTV;
        TextView osGlassVisionTitleTV;
        TextView ouGlassVisionTitleTV;
        TextView odVisionTitleTV;
        TextView osVisionTitleTV;
        TextView odPreVisionTV;
        TextView osPreVisionTV;
        TextView ouPreVisionTV;
        TextView odGlassVisionTV;
        TextView osGlassVisionTV;
        TextView ouGlassVisionTV;
        TextView odBallTV;
        TextView osBallTV;
        TextView odCylindricalTV;
        TextView osCylindricalTV;
        TextView odAxialTV;
        TextView osAxialTV;
    }
}
