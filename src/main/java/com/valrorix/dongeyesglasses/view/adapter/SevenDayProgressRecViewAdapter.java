/*
 * Supplies RecyclerView rows, one per daily training entry in the constructor's list, each showing
 * a percentage, a day label, a progress bar and a coloured status marker. onCreateViewHolder
 * inflates the row and MyViewHolder looks up its child views once; onBindViewHolder then fills
 * them from the entry at the position. Tapping a row's progress bar reports that position and the
 * entry's date to the OnSevenDayItemClickListener, which is given in the constructor and can be
 * replaced later with setOnItemClickListener.
 */
package com.valrorix.dongeyesglasses.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.model.entity.response.SevenDayDataBean;

import java.util.List;

public class SevenDayProgressRecViewAdapter extends RecyclerView.Adapter<SevenDayProgressRecViewAdapter.MyViewHolder> {

    private final Context context;
    private final List<SevenDayDataBean.DataBean.TrainListBean> list;
    /**
     * Holds only the most recently inflated row; each holder keeps its own view.
     */
    private View itemView;
    private OnSevenDayItemClickListener onSevenDayItemClickListener;

    public SevenDayProgressRecViewAdapter(Context context, List<SevenDayDataBean.DataBean.TrainListBean> list, OnSevenDayItemClickListener onSevenDayItemClickListener) {
        this.context = context;
        this.list = list;
        this.onSevenDayItemClickListener = onSevenDayItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the parent's layout params to
        // the row while leaving RecyclerView to attach it.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_sevenday_progress_recyclerview, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The same rate feeds both this label, so 75 becomes "75%", and the bar's progress below.
        holder.progressDataTV.setText(list.get(position).getDurationReachStandardRate() + "%");
        holder.progressDateTV.setText(list.get(position).getWhichDay());

        // Status 0 colours the marker as unqualified and 1 as qualified; any other value leaves
        // the marker's colour unchanged.
        if (list.get(position).getReachStandardStatus() == 0) {
            holder.qualifiedStatusView.setBackgroundColor(context.getResources().getColor(R.color.color_vertical_progress_unqualified));
        } else if (list.get(position).getReachStandardStatus() == 1) {
            holder.qualifiedStatusView.setBackgroundColor(context.getResources().getColor(R.color.color_vertical_progress_qualified));
        }

        holder.sevenDayProgressBar.setProgress(list.get(position).getDurationReachStandardRate());
        // The position icon is hidden on every bind.
        holder.positionIV.setVisibility(View.GONE);

        // Only the row labelled with this exact string gets 14sp black text. Other rows get the
        // layout's 12sp gray back, so a recycled holder does not keep the today row's look.
        if (list.get(position).getWhichDay().equals("今天")) {
            holder.progressDateTV.setTextSize(14);
            holder.progressDateTV.setTextColor(context.getResources().getColor(R.color.colorBlack));
        } else {
            holder.progressDateTV.setTextSize(12);
            holder.progressDateTV.setTextColor(context.getResources().getColor(R.color.colorTextGray));
        }

        // A new listener is set on each bind and captures this bind's position; the listener field
        // must be non-null by the time a bar is tapped.
        holder.sevenDayProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSevenDayItemClickListener.onItemClick(position, list.get(position).getDate());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike the ListView adapters here, there is no null check, so the list must not be null.
        return list.size();
    }

    public void setOnItemClickListener(OnSevenDayItemClickListener onSevenDayItemClickListener) {
        this.onSevenDayItemClickListener = onSevenDayItemClickListener;
    }

    public interface OnSevenDayItemClickListener {
        void onItemClick(int position, String date);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView progressDataTV;
        TextView progressDateTV;
        View qualifiedStatusView;
        ImageView positionIV;
        ProgressBar sevenDayProgressBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            progressDataTV = itemView.findViewById(R.id.progressDataTV);
            qualifiedStatusView = itemView.findViewById(R.id.qualifiedStatusView);
            sevenDayProgressBar = itemView.findViewById(R.id.sevenDayProgressBar);
            progressDateTV = itemView.findViewById(R.id.progressDateTV);
            positionIV = itemView.findViewById(R.id.positionIV);
        }
    }
}
