/*
 * Shows the current user's points total and a paged history in a RecyclerView under a
 * BGARefreshLayout. A refresh resets to page 1, clears the list and requests; load-more raises the
 * page and appends the next reply to the same list. Each reply sets the total text and lastPage,
 * which with the list size decides whether load-more sends another request. A failed further page
 * lowers the page counter again. Touches on the list are consumed while a request is under way.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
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
import com.garderio.app_yfb.adapter.IntegralAdapter;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.entity.IntegralInfo;
import com.garderio.app_yfb.http.ApiClient;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralActivity extends Activity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnTouchListener {
    public RecyclerView recycler_integral;
    private BGARefreshLayout mRefreshLayout; //刷新加载组件

    //适配器
    private IntegralAdapter my_adapter = null;
    private List<IntegralInfo.InfoBean.ListBean> list;
    private TextView tv_integral;
    private TextView tv_title;

    /**
     * Boxed and set only from the server's isLastPage string; Boolean.parseBoolean gives true only
     * for "true" in any case, so any other value, null included, leaves more pages possible.
     */
    private Boolean lastPage = false; //是否为最后一页
    /**
     * Page number sent to the server, starting at 1: reset by refresh, raised by load-more and
     * lowered by one when a later page fails.
     */
    private int page = 1;


    private boolean mIsRefreshing = false; //是否刷新中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_title.setText("我的积分");

        recycler_integral = (RecyclerView) findViewById(R.id.recycler_integral);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setDelegate(this);
        recycler_integral.setLayoutManager(new LinearLayoutManager(this));
        recycler_integral.setOnTouchListener(this);
    }

    private void initData() {
        list = new ArrayList<>();
        my_adapter = new IntegralAdapter(list, this);
        recycler_integral.setAdapter(my_adapter);

        BGAMoocStyleRefreshViewHolder bgaMoocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        bgaMoocStyleRefreshViewHolder.setOriginalImage(R.drawable.img_loading);
        bgaMoocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(bgaMoocStyleRefreshViewHolder);
        mRefreshLayout.beginRefreshing();
    }

    //网络请求
    private void requestIntegral() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId",
                AppContext.getInstance().getUserInfo().getUserId());
        // The current page goes with every request, so the counter must be set before
        // requestIntegral is called.
        params.put("page", page);
        ApiClient.requestNetHandle(this, AppConfig.request_integral, "",
                params, new ResultListener() {

                    @Override
                    public void onSuccess(String res) {
                        if (res != null) {
                            IntegralInfo info = JSON.parseObject(res, IntegralInfo.class);
                            if (info != null) {
                                // A null count is treated as no points: the text says so, lastPage
                                // is still read, and nothing is appended.
                                if (info.getCount() != null) {
                                    tv_integral.setText("您的积分为："+info.getCount());
                                    lastPage = Boolean.parseBoolean(info.getInfo().isLastPage());
                                    List<IntegralInfo.InfoBean.ListBean> tmp = info.getInfo().getList();
                                    // Replies are appended, so pages build up; after two full
                                    // pages of 10 rows the list holds 20.
                                    list.addAll(tmp);

                                } else {
                                    tv_integral.setText("你还没有积分！");
                                    lastPage = Boolean.parseBoolean(info.getInfo().isLastPage());
                                }
                            }
                        }

                        mRefreshLayout.endRefreshing();
                        mRefreshLayout.endLoadingMore();
                        my_adapter.notifyDataSetChanged();
                        mIsRefreshing = false;
                    }

                    // On failure the list stays as it is and the adapter is not notified; a failed
                    // further page is given back, so the next load-more asks for it again.
                    @Override
                    public void onFailure(String e) {
                        if (page > 1) page--;
                        mRefreshLayout.endRefreshing();
                        mRefreshLayout.endLoadingMore();
                        mIsRefreshing = false;

                        Toast.makeText(IntegralActivity.this, e, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
        );
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Set before the request and cleared in both callbacks, so list touches stay blocked until
        // the reply.
        mIsRefreshing = true;
        page = 1;
        list.clear();
        my_adapter.notifyDataSetChanged();
        requestIntegral();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Set on entry and cleared again on each path that sends no request.
        mIsRefreshing = true;

        // Fewer than 10 rows is taken to mean there is no next page: with 7 rows nothing is
        // requested; with 10 rows and lastPage false, page 2 is requested.
        if (list.size() < 10) {
            mIsRefreshing = false;
        } else {
            if (lastPage) {
                mIsRefreshing = false;
                Toast.makeText(this, "已加载全部！", Toast.LENGTH_SHORT).show();
            } else {
                page += 1;
                requestIntegral();

                // Returning true tells the layout a load is under way; the reply's endLoadingMore
                // closes it.
                return true;
            }
        }

        // Reached when no request is sent, so the layout shows no loading state.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes list touches while mIsRefreshing is set.
        return mIsRefreshing;
    }
}
