/*
 * Lists user messages in a RecyclerView and lets the user accept or reject the ones that ask for
 * it. onBindViewHolder picks a title from msgType. It hides the action area for type "0" or flag
 * "-1", and otherwise shows the buttons by flag: "0" shows both, enabled; "1" shows only the
 * accepted one; "2" shows only the rejected one. Either button calls request_update_price with
 * "true" or "false". That method sends the decision through ApiClient. On success it writes flag
 * "1" or "2" into the local list and redraws every row, so the buttons show the handled state with
 * no reload. On failure it shows the server message as a toast.
 */
package com.garderio.app_yfb.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.http.StringUtils;
import com.garderio.app_yfb.entity.SystemInfo;
import com.garderio.app_yfb.http.ApiClient;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.ResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerInfoAdapter extends RecyclerView.Adapter<RecyclerInfoAdapter.MyViewHolder> {

    private Context context;
    private List<SystemInfo> list;
    private Resources res;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Keeps the caller's list, which request_update_price later changes in place.
     */
    public RecyclerInfoAdapter(Context context, List<SystemInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_systeminfo, parent, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;
        private TextView tv_sysinfo_title, tv_sysinfo_time, tv_sysinfo_content, tv_load;
        private TextView btn_tongyi, btn_jujue;
        private RelativeLayout rl_bottom;

        public MyViewHolder(View view) {
            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            tv_sysinfo_title = (TextView) view.findViewById(R.id.tv_sysinfo_title);
            tv_sysinfo_time = (TextView) view.findViewById(R.id.tv_sysinfo_time);
            tv_sysinfo_content = (TextView) view.findViewById(R.id.tv_sysinfo_content);
            btn_tongyi = (TextView) view.findViewById(R.id.btn_tongyi);
            btn_jujue = (TextView) view.findViewById(R.id.btn_jujue);
            rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);

        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //消息标题
        if (list.get(position).getMsgType() != null) {
            // Any non-null type other than "0", "1" or "2" gets the amount-change title.
            if (list.get(position).getMsgType().equals("0")) {
                holder.tv_sysinfo_title.setText("系统信息");
            } else if (list.get(position).getMsgType().equals("1")) {
                holder.tv_sysinfo_title.setText("支付信息");
            } else if (list.get(position).getMsgType().equals("2")) {
                holder.tv_sysinfo_title.setText("充值信息");
            } else {
                holder.tv_sysinfo_title.setText("金额变动");
            }
        } else {
            holder.tv_sysinfo_title.setText("");
        }
        //消息内容
        holder.tv_sysinfo_content.setText(list.get(position).getMsgContent());
        //消息时间
        if (!StringUtils.isEmpty(list.get(position).getMsgDateTime())) {
            holder.tv_sysinfo_time.setText(list.get(position).getMsgDateTime());
        }
        // Reset to visible first, because a reused row may have been hidden by a type "0" or flag
        // "-1" message bound before.
        holder.rl_bottom.setVisibility(View.VISIBLE);
        //区分三种消息

        if ("0".equals(list.get(position).getMsgType())) {
            holder.rl_bottom.setVisibility(View.GONE);
            holder.btn_tongyi.setVisibility(View.GONE);
            holder.btn_jujue.setVisibility(View.GONE);

        } else if ("-1".equals(list.get(position).getMsgFlag())) {
            holder.rl_bottom.setVisibility(View.GONE);
            holder.btn_tongyi.setVisibility(View.GONE);
            holder.btn_jujue.setVisibility(View.GONE);


        } else {
            //消息标识 0 未处理
            if ("0".equals(list.get(position).getMsgFlag())) {

                holder.btn_tongyi.setText("同意");
                holder.btn_jujue.setText("拒绝");
                holder.btn_tongyi.setVisibility(View.VISIBLE);
                holder.btn_jujue.setVisibility(View.VISIBLE);
                // a recycled view may have been disabled by a handled message
                holder.btn_tongyi.setEnabled(true);
                holder.btn_jujue.setEnabled(true);


            }// 消息标识 1 已同意
            else if ("1".equals(list.get(position).getMsgFlag())) {

                holder.btn_tongyi.setVisibility(View.VISIBLE);
                holder.btn_tongyi.setText("已同意");
                holder.btn_jujue.setVisibility(View.GONE);
                holder.btn_tongyi.setEnabled(false);
            }// 消息标识 2 已拒绝
            else if ("2".equals(list.get(position).getMsgFlag())) {
                holder.btn_tongyi.setVisibility(View.GONE);
                holder.btn_jujue.setVisibility(View.VISIBLE);
                holder.btn_jujue.setText("已拒绝");
                holder.btn_jujue.setEnabled(false);
            }
        }
        // Listeners are set on every bind, even when the buttons are hidden. A button disabled by
        // a handled flag does not fire its click.
        holder.btn_jujue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "false" is the reject decision; it becomes flag "2" on success.
                request_update_price(context, "false", list.get(position).getMsgCardId(), list.get(position).getMsgId(), position);

            }
        });
        holder.btn_tongyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "true" is the accept decision; it becomes flag "1" on success.
                request_update_price(context, "true", list.get(position).getMsgCardId(), list.get(position).getMsgId(), position);

            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnLoadClickListener(OnLoadClickListener listener) {
        LoadListener = listener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    OnLoadClickListener LoadListener;

    public interface OnLoadClickListener {
        void onLoadClick(int position, TextView tv_load);
    }

    /*
     * 消息处理请求
     */
    public void request_update_price(final Context context, final String msgFlag, final String cardId, String msgId, final int position) {
        // The request body is a map of decision, card id, current user id and message id.
        Map<String, Object> map = new HashMap<>();
        map.put("msgFlag", msgFlag);
        map.put("cardId", cardId);
        // Requires a logged-in user: a null user info from AppContext throws a
        // NullPointerException here before any request is sent.
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("msgId", msgId);
        // The result comes back asynchronously through ResultListener, so the list is only changed
        // once the server has answered.
        ApiClient.requestNetHandle(context, AppConfig.request_update_price, "加载中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                //判断是点击了同意 还是 拒绝
                if ("true".equals(msgFlag)) {
                    // The response body is not read; success alone is taken as confirmation of the
                    // decision.
                    list.get(position).setMsgFlag("1");
                    //消息标识 0 未处理  1 同意  2拒绝
                } else if ("false".equals(msgFlag)) {
                    list.get(position).setMsgFlag("2");
                }
                // Rebinds all rows, so the clicked row redraws with its disabled handled-state
                // button.
                notifyDataSetChanged();

            }

            @Override
            public void onFailure(String msg) {
                // The list is left unchanged on failure, so the buttons stay enabled and the user
                // can try again.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

            }


        });

    }
}
