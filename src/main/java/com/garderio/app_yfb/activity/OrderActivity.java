/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh and load-more. One
 * ArrayList is shared by reference with OrderAdapter1, so request() appends to it and then only
 * notifies the adapter. Pull-to-refresh resets page to 1 and clears the list; load-more increments
 * page before fetching, and onFailure undoes that increment. initData must run after intView
 * because it attaches the adapter to recycler_view and starts the first refresh.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.garderio.app_yfb.R;
import com.garderio.app_yfb.adapter.OrderAdapter1;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.entity.OrderInfo;
import com.garderio.app_yfb.entity.OrderInfoList;
import com.garderio.app_yfb.http.ApiClient;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.ResultListener;
import com.garderio.app_yfb.view.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderActivity extends Activity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    public RecyclerView recycler_view;
    private OrderAdapter1 adapter = null;
    private BGARefreshLayout mRefreshLayout;
    private TextView tv_title;
    /**
     * Parsed from the server's lastPage string with Boolean.parseBoolean, so any value other than
     * "true" (ignoring case) means more pages remain.
     */
    private Boolean lastPage = false; //是否是最后一页
    private int page = 1; //当前页
    /**
     * Created once in initData and never replaced, because the adapter holds this same instance.
     */
    List<OrderInfo> list = null;



    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_order );
        intView();
        initData();
    }

    private void request() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page + "");
        // The user id comes from the UserInfo stored in AppContext, so this screen expects a
        // logged-in user.
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(this, AppConfig.request_my_order, null, map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                OrderInfoList orderI = JSON.parseObject(json, OrderInfoList.class);
                // An empty page adds nothing and leaves lastPage unchanged, but both refresh
                // indicators are still ended below.
                if (orderI.getList() != null && orderI.getList().size() > 0) {
                    lastPage = Boolean.parseBoolean(orderI.getLastPage());
                    list.addAll(orderI.getList());
                }
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
                adapter.notifyDataSetChanged();

            }
            @Override
            public void onFailure(String msg) {
                // Undoes the load-more increment so the next attempt asks for the same page; page
                // 1 is never lowered. For example, if page 3 fails, page goes back to 2 and the
                // next load-more requests 3 again.
                if (page > 1) page--;
                Toasts.showTips(OrderActivity.this, R.drawable.tips_error, "" + msg);
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
                adapter.notifyDataSetChanged();

            }
        });

    }

    private void intView() {
        findViewById( R.id.ll_back ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );
        tv_title= (TextView) findViewById( R.id.tv_title );
        tv_title.setText("我的订单");
        recycler_view= (RecyclerView) findViewById( R.id.recycler_view1 );
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setDelegate(this);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

    }

    private void initData() {
        list = new ArrayList<OrderInfo>();
        adapter = new OrderAdapter1(list,this);
        recycler_view.setAdapter( adapter );
        BGAMoocStyleRefreshViewHolder bgaMoocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        bgaMoocStyleRefreshViewHolder.setOriginalImage(R.drawable.img_loading);
        bgaMoocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(bgaMoocStyleRefreshViewHolder);
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing through the delegate, which
        // sends the first request for page 1.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        page = 1;
        // The list is cleared before the request, so a failed refresh leaves the screen empty.
        list.clear();
        adapter.notifyDataSetChanged();
        request();

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout that no load is running; returning true keeps the
        // loading indicator until request() ends it.
        if (lastPage) {
            Toasts.showTips(this, R.drawable.tips_success, "已加载全部！");
            return false;
        } else {
            page++;
            request();
            return true;
        }
    }

}
