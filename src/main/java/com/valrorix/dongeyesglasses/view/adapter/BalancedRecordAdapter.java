/*
 * Shows balance flow records from a BalancedRecordBean.DataBean in one of three views: all records
 * (0), income (1) or expense (2). setDataType switches the view and refreshes the list. getCount
 * and getView switch on the same dataType, so the row count always comes from the same list that
 * getView reads. The amount colour marks the direction of each record: pink for income and the out
 * colour for expense.
 */
package com.valrorix.dongeyesglasses.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.model.entity.response.BalancedRecordBean;

import java.util.List;

public class BalancedRecordAdapter extends BaseAdapter {
    private Context context = null;
    private List<BalancedRecordBean.DataBean.BalanceFlowListBean> balanceFlowList = null;
    private List<BalancedRecordBean.DataBean.InBalanceFlowListBean> inBalanceFlowList = null;
    private List<BalancedRecordBean.DataBean.OutBalanceFlowListBean> outBalanceFlowList = null;
    private int dataType = 0;
    /**
     * With this constructor all three lists stay null, so every mode shows no rows.
     */
    public BalancedRecordAdapter(Context mContext) {
          this.context = mContext;
   }

    public BalancedRecordAdapter(Context mContext,BalancedRecordBean.DataBean dataBean) {
        this.context = mContext;
        // The adapter keeps the lists returned by the bean rather than copies.
        this.balanceFlowList = dataBean.getBalanceFlowList();
        this.inBalanceFlowList = dataBean.getInBalanceFlowList();
        this.outBalanceFlowList = dataBean.getOutBalanceFlowList();
    }

    /**
     * 0:全部
     * 1:收入
     * 2:支出
     * @param flag
     */
    public void setDataType(int flag){
        // No range check is made, and any value other than 0, 1 or 2 makes getCount return 0.
        dataType = flag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(dataType == 0){
            if (balanceFlowList != null) {
                return balanceFlowList.size();
            }
        }else if(dataType == 1){
            if(inBalanceFlowList != null){
                return inBalanceFlowList.size();
            }
        }else if(dataType == 2){
            if(outBalanceFlowList != null){
                return outBalanceFlowList.size();
            }
        }

        // Also reached when the selected list is null.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as the item, and every row reports id 0.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolderBalanced viewHolderBalanced = null;
        if (convertView == null)
        {
            // Inflated without a parent, with its views cached in a holder set as the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_balanced_rv, null);
            viewHolderBalanced = new ViewHolderBalanced();
            viewHolderBalanced.descriptionTV = (TextView) convertView.findViewById(R.id.descriptionTV);
            viewHolderBalanced.numberTV = (TextView) convertView.findViewById(R.id.numberTV);
            viewHolderBalanced.dateTV = (TextView) convertView.findViewById(R.id.dateTV);
            convertView.setTag(viewHolderBalanced);
        }
        else
        {
            viewHolderBalanced = (ViewHolderBalanced) convertView.getTag();
        }
        if(dataType == 0){
            if (balanceFlowList != null) {
                   viewHolderBalanced.descriptionTV.setText(balanceFlowList.get(position).getRemark());
                viewHolderBalanced.numberTV.setText(balanceFlowList.get(position).getMoney());
                // In the all-records view the colour follows each record's flowType, 1 for income
                // and 2 for expense. Any other value leaves the colour the recycled view already
                // had.
                if(balanceFlowList.get(position).getFlowType() == 1){
                    viewHolderBalanced.numberTV.setTextColor(context.getResources().getColor(R.color.colorChartPink));
                }else if(balanceFlowList.get(position).getFlowType() == 2){
                    viewHolderBalanced.numberTV.setTextColor(context.getResources().getColor(R.color.colorOutBalanced));
                }
                viewHolderBalanced.dateTV.setText(balanceFlowList.get(position).getCreateTime());
            }
        }else if(dataType == 1){
            if(inBalanceFlowList != null){
                viewHolderBalanced.descriptionTV.setText(inBalanceFlowList.get(position).getRemark());
                viewHolderBalanced.numberTV.setText(inBalanceFlowList.get(position).getMoney());
                // Every record in this list is income, so the colour is set without checking
                // flowType.
                viewHolderBalanced.numberTV.setTextColor(context.getResources().getColor(R.color.colorChartPink));
                viewHolderBalanced.dateTV.setText(inBalanceFlowList.get(position).getCreateTime());
            }
        }else  if(dataType == 2){
            if(outBalanceFlowList != null){
                viewHolderBalanced.descriptionTV.setText(outBalanceFlowList.get(position).getRemark());
                viewHolderBalanced.numberTV.setText(outBalanceFlowList.get(position).getMoney());
                // Every record in this list is an expense, so the out colour is always used.
                viewHolderBalanced.numberTV.setTextColor(context.getResources().getColor(R.color.colorOutBalanced));
                viewHolderBalanced.dateTV.setText(outBalanceFlowList.get(position).getCreateTime());
            }
        }
        return convertView;
    }

    class ViewHolderBalanced
    {
        TextView descriptionTV;
        TextView numberTV;
        TextView dateTV;
    }

}
