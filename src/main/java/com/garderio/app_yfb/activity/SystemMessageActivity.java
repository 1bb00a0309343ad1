/*
 * Shows the current user's system messages as a paged list in a pull-to-refresh RecyclerView. A
 * refresh can come from the first load in initData, a user pull, or a "refSysytemInfo" broadcast;
 * each one resets page to 1, empties the list and requests again. A load-more raises page and
 * appends the next page's items to the same list, which the adapter reads. mIsRefreshing is true
 * while a request is in flight, and onTouch uses it to swallow RecyclerView touches. The receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.garderio.app_yfb.R;
import com.garderio.app_yfb.adapter.RecyclerInfoAdapter;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.http.StringUtils;
import com.garderio.app_yfb.entity.SystemFYInfo;
import com.garderio.app_yfb.entity.SystemInfo;
import com.garderio.app_yfb.http.ApiClient;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @功能 系统消息
 */
public class SystemMessageActivity extends Activity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnTouchListener{

    private RecyclerView recyclerview;
    private BGARefreshLayout mRefreshLayout;
    private RecyclerInfoAdapter my_adapter;
    /**
     * Set true when a refresh or load-more starts, and false when the request finishes, fails or
     * is skipped. onTouch returns it, so list touches are consumed during that time.
     */
    private boolean mIsRefreshing = false;
    /**
     * This is the same instance handed to the adapter, and it is only cleared or appended to,
     * never replaced, so notifyDataSetChanged sees every change.
     */
    private List<SystemInfo> systemInfoList = null;
    private TextView tv_title = null;
    /**
     * The 1-based page number sent as the "page" request parameter.
     */
    private int page = 1; // 分页标志
    /**
     * Taken from the last successful response and checked only when a load-more starts.
     */
    private Boolean lastPage = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);

        // initView must run first, because initData sets the adapter on recyclerview and starts a
        // refresh on mRefreshLayout, and both views are looked up in initView.
        initView();
        initData();
        registerBoradcastReceiver();//注册广播
    }

    /**
     * 初始化View
     */
    public void initView()
    {
        recyclerview = (RecyclerView) findViewById(R.id.recycler_system);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        // The delegate receives the begin-refreshing and begin-loading-more callbacks implemented
        // at the end of this class.
        mRefreshLayout.setDelegate(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setOnTouchListener(this);   //滑动监听

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("系统消息");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData()
    {
        systemInfoList = new ArrayList<>();
        //创建适配器并设置为recyclerview的适配器
        my_adapter = new RecyclerInfoAdapter(this, systemInfoList);
        recyclerview.setAdapter(my_adapter);
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGAMoocStyleRefreshViewHolder bgaMoocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        // 设置加载图片
        bgaMoocStyleRefreshViewHolder.setOriginalImage(R.drawable.img_loading);

        // 设置头部加载颜色
        bgaMoocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        // The holder is created with load-more enabled, so pulling up at the bottom reaches
        // onBGARefreshLayoutBeginLoadingMore.
        mRefreshLayout.setRefreshViewHolder(bgaMoocStyleRefreshViewHolder);
        // 第一次加载时进行下拉刷新
        mRefreshLayout.beginRefreshing();
    }

    /**
     * 注册广播接收者
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refSysytemInfo");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter, AppContext.BROADCAST_PERMISSION, null);
    }
    /**
     * Runs on the main thread for broadcasts that match the filter and whose sender holds the
     * permission given at registration.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction(); //得到action
            // Any "refSysytemInfo" broadcast refreshes the list from page 1.
            if (action.equals("refSysytemInfo")) { //需要和注册时设置的action一致
                mRefreshLayout.beginRefreshing();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops holding this activity
        // once it is destroyed.
        unregisterReceiver(mBroadcastReceiver); //销毁时取消注册广播
    }

    /**
     * 系统消息
     */
    public void requestSystemInfo()
    {
        // With no user id the request is skipped, so the list stays as it was and the indicators end.
        if (StringUtils.isEmpty(AppContext.getInstance().getUserInfo().getUserId()))
        {
            mRefreshLayout.endRefreshing();
            mIsRefreshing = false;
            return;
        }
        // The request carries only the page number and the user id.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(SystemMessageActivity.this, AppConfig.request_systeminfo, "", map, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                SystemFYInfo systemFYInfo  = JSON.parseObject(result, SystemFYInfo.class);
                if (systemFYInfo != null) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case; null or
                    // any other text makes lastPage false.
                    lastPage = Boolean.parseBoolean(systemFYInfo.getLastPage());
                    if (systemFYInfo.getList() != null && systemFYInfo.getList().size() > 0)
                    {
                        // New items are appended, so page 2 follows page 1; on a refresh the list
                        // was already cleared, so it holds page 1 only.
                        systemInfoList.addAll(systemFYInfo.getList());
                    }
                }
                // Both indicators are ended because this one callback serves both a refresh and a
                // load-more.
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
                my_adapter.notifyDataSetChanged();
                mIsRefreshing = false;
            }

            @Override
            public void onFailure(String error) {
                // a failed further page is given back, so the next load-more asks for it again
                if (page > 1) page--;
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
                mIsRefreshing = false;
                // The server or network error text is shown as is; items already loaded stay in
                // the list.
                Toast.makeText(SystemMessageActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 触摸事件，刷新中时拦截
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so the list cannot be scrolled or tapped while a
        // request runs.
        return mIsRefreshing;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mIsRefreshing = true;
        // The page is reset and the list cleared before the request, so refreshed results replace
        // the old ones rather than being added after them.
        page = 1;
        systemInfoList.clear();
        my_adapter.notifyDataSetChanged();
        requestSystemInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        mIsRefreshing = true;
        // Fewer than 10 items means the list is not full enough for another page. Returning false
        // sends no request, e.g. with 7 items nothing is fetched.
        if(systemInfoList.size() < 10){
            mIsRefreshing = false;
            return false;
        }
        if(lastPage){
            mIsRefreshing = false;
            Toast.makeText(SystemMessageActivity.this,"已加载全部！",Toast.LENGTH_SHORT).show();
            return false;
        }
        // The page goes up before the request. If the request fails it goes back down, so a retry
        // asks for the same page.
        page++;
        requestSystemInfo();
        // Returning true keeps the loading-more indicator showing until endLoadingMore runs in the
        // request callback.
        return true;
    }
}
