/*
 * Shows coupons in a RecyclerView, one adapter_discount row per AllDisCountInfo. onBindViewHolder
 * writes each coupon's due time and amount. It then styles the row by its coupon state string: "0"
 * gets the sleect_discount background, red text and a click that is passed to the listener
 * registered through setOnItemClickListener. "1" and "2" get the img_disg background and grey
 * text. The adapter keeps the caller's list reference rather than a copy, so the caller must call
 * a notify method after changing it.
 */
package com.garderio.app_yfb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.entity.AllDisCountInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscountAdapter extends RecyclerView.Adapter {

    /**
     * The empty ArrayList is replaced by the constructor argument, which may be null; getItemCount
     * reports zero rows in that case.
     */
    List<AllDisCountInfo> list = new ArrayList<>();
    private Context context;
    public DiscountAdapter(List<AllDisCountInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it leaves adding the row to the
        // RecyclerView, which does that itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_discount, parent, false);
        // Each row spans the full list width and is as tall as its content, whatever the layout
        // root declares.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new DiscountHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns DiscountHolder instances.
        DiscountHolder discountHolder = (DiscountHolder) holder;
        //有效期
        discountHolder.tv_date_d.setText("有效期:" + list.get(position).getDueTime());
        //金额
        discountHolder.tv_money_d.setText(list.get(position).getCouponMoney());
        // A null coupon state leaves the background and the colours as they were before this bind;
        // only a usable coupon ("0") gets a click listener.
        discountHolder.rlDis.setOnClickListener(null);
        if (list.get(position).getCouponState() != null) {
            //获取优惠券状态
            if (list.get(position).getCouponState().equals("0")) {
                discountHolder.rlDis.setBackgroundResource(R.drawable.sleect_discount);
                discountHolder.tv_money_d.setTextColor(Color.RED);
                discountHolder.tvMoney.setTextColor(Color.RED);
                discountHolder.tvYuan.setTextColor(Color.RED);
                // The listener keeps the position of this bind, so a click reports the row index
                // the coupon had when it was bound.
                discountHolder.rlDis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on a usable coupon do nothing until a listener has been
                        // registered.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, position);
                        }
                    }
                });
            } else if (list.get(position).getCouponState().equals("1") || list.get(position).getCouponState().equals("2")) {
                discountHolder.rlDis.setBackgroundResource(R.drawable.img_disg);
                // Grey 102,102,102 marks used or expired coupons, in place of the red used for
                // state "0".
                discountHolder.tv_money_d.setTextColor(Color.rgb(102, 102, 102));
                discountHolder.tvMoney.setTextColor(Color.rgb(102, 102, 102));
                discountHolder.tvYuan.setTextColor(Color.rgb(102, 102, 102));
                // a recycled view may still carry the listener of a usable coupon
                discountHolder.rlDis.setOnClickListener(null);

            }


        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class DiscountHolder extends RecyclerView.ViewHolder {

        TextView tv_money_d, tv_date_d, tvMoney, tvYuan;
        LinearLayout rlDis;
        public DiscountHolder(View itemView) {
            super(itemView);
            tv_money_d = (TextView) itemView.findViewById(R.id.tv_money_d);
            tv_date_d = (TextView) itemView.findViewById(R.id.tv_date_d);
            tvMoney = (TextView) itemView.findViewById(R.id.tvMoney);
            tvYuan = (TextView) itemView.findViewById(R.id.tvYuan);
            rlDis = (LinearLayout) itemView.findViewById(R.id.rlDisA);
        }
    }

    //回调接口，暴露给调用者的方法
    public interface onRecyclerViewItemClickListener {
        void onItemClick(View view, int position);

    }

    //RecyclerView绑定事件监听实例
    private DiscountAdapter.onRecyclerViewItemClickListener itemClickListener = null;

    //注册监听事件方法
    public void setOnItemClickListener(DiscountAdapter.onRecyclerViewItemClickListener listener) {
        // The click handler reads this field at click time, so a listener set after binding still
        // receives clicks.
        this.itemClickListener = listener;
    }
}
