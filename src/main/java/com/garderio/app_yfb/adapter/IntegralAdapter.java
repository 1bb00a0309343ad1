/*
 * Lists points records in a RecyclerView, one layout_adapter_integral row per
 * IntegralInfo.InfoBean.ListBean. Each bind writes the record's content and time, then turns the
 * way code "0" to "6" into a label that starts with the way prefix. For example, "3" shows the
 * Alipay order payment label. The way label is cleared before the lookup, so a reused row never
 * keeps the label of the record it showed before.
 */
package com.garderio.app_yfb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.entity.IntegralInfo;
import com.garderio.app_yfb.http.StringUtils;

import java.util.List;

public class IntegralAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and may be null, which getItemCount reports as zero rows.
     */
    private List<IntegralInfo.InfoBean.ListBean> list;
    private Context context;

    public IntegralAdapter(List<IntegralInfo.InfoBean.ListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_adapter_integral, parent, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new IntegralHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates IntegralHodler instances.
        IntegralHodler hodler = (IntegralHodler) holder;
        //积分内容
        hodler.tv_info_i.setText("" + list.get(position).getIntegralContent());
        //获取时间
        hodler.tv_date_i.setText("" + list.get(position).getGetTime());
        //获取使用方式
        hodler.tv_type_i.setText("");
        // This null check keeps the equals calls below from running on a null code.
        if (list.get(position).getGetWay() != null) {
            // A null or empty way code leaves tv_type_i empty. So does any code outside "0" to
            // "6".
            if (!StringUtils.isEmpty(list.get(position).getGetWay())) {
                //获取途径  0 扫码支付 1 油卡加油  2 订单油卡支付  3 订单支付宝支付  4 线下交易  5 油站线下加油  6 新用户赠送积分
                if (list.get(position).getGetWay().equals("0")) {
                    hodler.tv_type_i.setText("获取途径:扫码支付");

                } else if (list.get(position).getGetWay().equals("1")) {
                    hodler.tv_type_i.setText("获取途径:油卡加油");
                } else if (list.get(position).getGetWay().equals("2")) {
                    hodler.tv_type_i.setText("获取途径:订单油卡支付");
                } else if (list.get(position).getGetWay().equals("3")) {
                    hodler.tv_type_i.setText("获取途径:订单支付宝支付");
                } else if (list.get(position).getGetWay().equals("4")) {
                    hodler.tv_type_i.setText("获取途径:线下交易");
                } else if (list.get(position).getGetWay().equals("5")) {
                    hodler.tv_type_i.setText("获取途径:油站线下加油");
                } else if (list.get(position).getGetWay().equals("6")) {
                    hodler.tv_type_i.setText("获取途径:新用户赠送积分");
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list and not as a crash.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the three text views once per inflated row so binding avoids repeated findViewById
     * lookups.
     */
    public class IntegralHodler extends RecyclerView.ViewHolder {
        TextView tv_info_i, tv_date_i, tv_type_i;

        public IntegralHodler(View itemView) {
            super(itemView);
            tv_info_i = (TextView) itemView.findViewById(R.id.tv_info_i);
            tv_date_i = (TextView) itemView.findViewById(R.id.tv_date_i);
            tv_type_i = (TextView) itemView.findViewById(R.id.tv_type_i);
        }
    }
}
