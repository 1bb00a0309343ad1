/*
 * Shows orders in a RecyclerView, one layout_order row per OrderInfo. Each bind copies the oil
 * name, state, consignee name, phone, address, order amount and paid amount into the row, skipping
 * null fields. It maps state "1" to unpaid and "2" to completed. Tapping a row starts
 * OrderDetailActivity with that OrderInfo under the extra key "orderInfo". The list is held by
 * reference, and a null list counts as empty.
 */
package com.garderio.app_yfb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.activity.OrderDetailActivity;
import com.garderio.app_yfb.entity.OrderInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class OrderAdapter1 extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor argument, so this initial empty list is never used once the
     * adapter is built.
     */
    List<OrderInfo> list = new ArrayList<>();
    private Context context;

    public OrderAdapter1(List<OrderInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order, parent, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new OrderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates OrderHolder instances.
        OrderHolder orderholder = (OrderHolder) holder;
        //油种类型
        if (list.get(position).getOilName() != null) {
            orderholder.tv_iolcapacity1.setText("" + list.get(position).getOilName());
        }
        //订单状态
        if ("1".equals(list.get(position).getOrderState())) {
            orderholder.tv_state.setText("未付款");
        } else if ("2".equals(list.get(position).getOrderState())) {
            orderholder.tv_state.setText("已完成");
        }


        //收货人
        if (list.get(position).getUserName() != null) {
            orderholder.tv_guest1.setText(list.get(position).getUserName());
        }
        //收货人电话
        if (list.get(position).getUserPhone() != null) {
            orderholder.tv_number1.setText(list.get(position).getUserPhone());
        }
        //收货人地址
        if (list.get(position).getOrderAddress() != null) {
            orderholder.tv_address1.setText(list.get(position).getOrderAddress());
        }
        //订单金额
        if (list.get(position).getOrderMoney() != null) {
            // The empty-string concatenation turns a non-String amount into its text form.
            orderholder.tv_money1.setText("" + list.get(position).getOrderMoney());
        }
        //实付款
        if (list.get(position).getRealpay() != null) {
            orderholder.tv_realpay.setText(list.get(position).getRealpay());
        }
        // A new listener is set on every bind and replaces the one from the previous order shown
        // in this row.
        orderholder.ll_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(context, OrderDetailActivity.class);
                // putExtra only accepts the object because OrderInfo is Serializable or
                // Parcelable, so the detail screen gets a copy, not the list entry itself.
                intent1.putExtra("orderInfo", list.get(position));
                // The intent carries no new-task flag, so the context passed to the constructor
                // needs to be an Activity.
                context.startActivity(intent1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class OrderHolder extends RecyclerView.ViewHolder {

        TextView tv_iolcapacity1, tv_guest1, tv_number1, tv_address1, tv_realpay, tv_money1, tv_state;
        LinearLayout ll_order;

        public OrderHolder(View itemView) {
            super(itemView);

            tv_iolcapacity1 = (TextView) itemView.findViewById(R.id.tv_iolcapacity1);
            // The state text view is looked up under the id textView3, not a tv_ name like the
            // others.
            tv_state = (TextView) itemView.findViewById(R.id.textView3);
            tv_guest1 = (TextView) itemView.findViewById(R.id.tv_guest1);
            tv_number1 = (TextView) itemView.findViewById(R.id.tv_number1);
            tv_address1 = (TextView) itemView.findViewById(R.id.tv_address1);
            tv_realpay = (TextView) itemView.findViewById(R.id.tv_realpay);
            tv_money1 = (TextView) itemView.findViewById(R.id.tv_money1);
            ll_order = (LinearLayout) itemView.findViewById(R.id.ll_order);


        }
    }

}
