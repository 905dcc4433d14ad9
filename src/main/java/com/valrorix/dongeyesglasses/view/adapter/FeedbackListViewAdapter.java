/*
 * Feeds a ListView with feedback rows, one per entry in the list passed to the constructor.
 * getView inflates the row layout only when the ListView offers no recycled view, caches its child
 * views in a ViewHolder stored as the view's tag, and then sets the title, status icon, status
 * text, background and time for the given position. The adapter keeps the caller's list reference,
 * so rows follow that list's contents whenever the ListView next asks for views.
 */
package com.valrorix.dongeyesglasses.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.model.entity.response.FeedbackListBean;

import java.util.List;

public class FeedbackListViewAdapter extends BaseAdapter {
    private Context mContext;
    private int len = 0;
    private List<FeedbackListBean.DataBean> feedbackList =  null;

    public FeedbackListViewAdapter(Context context, List<FeedbackListBean.DataBean> feedbackList){
        this.mContext = context;
        this.feedbackList = feedbackList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows instead of failing.
        if (feedbackList!= null){
            return feedbackList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the entry, and getItemId gives 0 for every row,
        // so neither can be used to fetch data or tell rows apart.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The holder is built once per inflated view and read back from the tag on reuse, so
        // findViewById runs only for new rows.
        ViewHolder holder = null;
        if (view == null){
            view = LayoutInflater.from(this.mContext).inflate(R.layout.item_feedback_listview,null);
            holder = new ViewHolder();
            holder.feedbackStatusIV = view.findViewById(R.id.iv_feedback_status);
            holder.feedbackStatusTV = view.findViewById(R.id.tv_feedback_status);
            holder.feedbackTitleTV = view.findViewById(R.id.tv_feedback_title);
            holder.feedbackTimeTV = view.findViewById(R.id.tv_feedback_time);
            holder.feedbackStatusRL = view.findViewById(R.id.rl_feedback_status);
            holder.dividerView = view.findViewById(R.id.dividerView);
            view.setTag(holder);
        }else {
            holder = ( ViewHolder)view.getTag();
        }

        String showTitle = "";
        // Opinions longer than ten characters are cut to their first nine plus an ellipsis: a
        // 15-character opinion shows 9 characters and "...", while one of exactly 10 is shown
        // whole.
        if (feedbackList.get(position).getOpinion().length() > 10){
            showTitle = feedbackList.get(position).getOpinion().substring(0,9).concat("...");
        }else {
            showTitle = feedbackList.get(position).getOpinion();
        }
        // Status 1 shows the solved icon, text and background with the update time; status 0 shows
        // the unsolved ones with the creation time. Only these two values set the status views and
        // the time.
        if (feedbackList.get(position).getStatus() == 1){
            holder.feedbackStatusIV.setBackground(mContext.getDrawable(R.mipmap.image_feedback_solved));
            holder.feedbackStatusTV.setText(mContext.getString(R.string.text_solved));
            holder.feedbackStatusRL.setBackground(mContext.getResources().getDrawable(R.mipmap.image_feedback_solved_bg));
            holder.feedbackTimeTV.setText(feedbackList.get(position).getUpdateTime());
        }else if (feedbackList.get(position).getStatus() == 0){
            holder.feedbackStatusRL.setBackground(mContext.getResources().getDrawable(R.mipmap.image_feedback_unsolved_bg));
            holder.feedbackStatusIV.setBackground(mContext.getDrawable(R.mipmap.image_feedback_unsolved));
            holder.feedbackStatusTV.setText(mContext.getString(R.string.text_unsolved));
            holder.feedbackTimeTV.setText(feedbackList.get(position).getCreateTime());
        }
        holder.feedbackTitleTV.setText(showTitle);

        return view;
    }

    public class ViewHolder{
        ImageView feedbackStatusIV;
        TextView feedbackStatusTV;
        TextView feedbackTitleTV;
        TextView feedbackTimeTV;
        View dividerView;
        RelativeLayout feedbackStatusRL;
    }
}
