/*
 * Lists the current user's coupons in a RecyclerView under a BGARefreshLayout, which starts the
 * first load itself through its refresh delegate. A refresh clears the shared list, requests the
 * whole list in one call and appends the parsed reply; load-more is turned off. Tapping a row asks
 * the server for that coupon's QR data and shows it in a reused QrDialog. "useDisSuccess" and
 * "useDisFail" broadcasts close that dialog, and success also marks the matching coupon's state as
 * "1". While a request is under way, touches on the list are consumed.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMoocStyleRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.garderio.app_yfb.R;
import com.garderio.app_yfb.adapter.DiscountAdapter;
import com.garderio.app_yfb.app.AppContext;
import com.garderio.app_yfb.dialog.QrDialog;
import com.garderio.app_yfb.entity.AllDisCountInfo;
import com.garderio.app_yfb.http.ApiClient;
import com.garderio.app_yfb.http.AppConfig;
import com.garderio.app_yfb.http.ResultListener;
import com.garderio.app_yfb.view.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountActivity extends Activity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnTouchListener {
    private RecyclerView recyclerview;
    private BGARefreshLayout mRefreshLayout;

    /**
     * True from the start of a refresh until its reply or failure; onTouch returns it, so the list
     * ignores touches during a load.
     */
    private boolean mIsRefreshing = false;

    /**
     * The adapter is built on this same list object, which is only cleared and appended after
     * initData, so notifyDataSetChanged is enough to show changes.
     */
    private List<AllDisCountInfo> disCountInfos = null;


    private DiscountAdapter my_adapter = null;

    private TextView tv_title = null;


    private QrDialog qrDialog;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equals("useDisSuccess")) {
                String couponId = intent.getStringExtra("couponId");
                if (qrDialog != null && qrDialog.isShowing()) {
                    qrDialog.dismiss();
                }
                // Linear search by couponId that stops at the first match; if no coupon matches,
                // nothing changes and the list is not redrawn.
                for (int i = 0; i < disCountInfos.size(); i++) {
                    if (disCountInfos.get(i).getCouponId().equals(couponId)) {
                        // The state is changed on the local item only and the rows are redrawn; no
                        // request is sent here.
                        disCountInfos.get(i).setCouponState("1");
                        my_adapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if (action.equals("useDisFail")) {
                if (qrDialog != null && qrDialog.isShowing()) {
                    qrDialog.dismiss();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        initView();
        initData();
        registerBoradcastReceiver();
    }

    /**
     * 通知
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("useDisSuccess");
        myIntentFilter.addAction("useDisFail");
        // Only senders holding AppContext.BROADCAST_PERMISSION are delivered to this receiver;
        // onDestroy unregisters it.
        registerReceiver(mBroadcastReceiver, myIntentFilter, AppContext.BROADCAST_PERMISSION, null);
    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recycler_discount);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.mdRefreshLayout);
        mRefreshLayout.setDelegate(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setOnTouchListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("优惠");

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // One dialog is created here and reused for every QR request; its button only dismisses
        // it.
        qrDialog = new QrDialog(this);
        qrDialog.setButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (qrDialog != null && qrDialog.isShowing()) {
                    qrDialog.dismiss();
                }
            }
        });

        disCountInfos = new ArrayList<>();
        //使用自定义的adapter，实现点击事件
        my_adapter = new DiscountAdapter(disCountInfos, this);
        recyclerview.setAdapter(my_adapter);
        my_adapter.setOnItemClickListener(new DiscountAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int tag) {
                // The tag from the adapter is used as a position index into disCountInfos when the
                // request is built.
                requestErweima(tag);
            }
        });

        BGAMoocStyleRefreshViewHolder bgaMoocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        bgaMoocStyleRefreshViewHolder.setOriginalImage(R.drawable.img_loading);
        bgaMoocStyleRefreshViewHolder.setUltimateColor(R.color.colorPrimary);
        mRefreshLayout.setRefreshViewHolder(bgaMoocStyleRefreshViewHolder);
        mRefreshLayout.beginRefreshing();
    }

    //二维码
    private void requestErweima(int position) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        params.put("couponId", disCountInfos.get(position).getCouponId());
        ApiClient.requestNetHandle(this, AppConfig.request_erweima, "", params, new ResultListener() {
            @Override
            public void onSuccess(String res) {
                if (res != null) {
                    // The raw response string is given to the dialog as is; a null reply shows
                    // nothing and sends no message.
                    qrDialog.setRes(res);
                    qrDialog.show();
                }
            }

            @Override
            public void onFailure(String error) {
                Toasts.showTips(DiscountActivity.this, R.drawable.tips_error, error);
            }
        });
    }

    private void requestDiscount() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(this, AppConfig.request_my_discount, "", params, new ResultListener() {
            @Override
            public void onSuccess(String res) {
                if (res != null) {
                    // An empty coupon list arrives as this plain message rather than JSON, so it
                    // is matched exactly and shown as a tip; any other text is parsed as a JSON
                    // array of AllDisCountInfo and appended.
                    if (res.equals("您还没有优惠券!")) {
                        Toasts.showTips(DiscountActivity.this, R.drawable.tips_error, res);
                    } else {
                        List<AllDisCountInfo> tmp = JSON.parseArray(res, AllDisCountInfo.class);
                        disCountInfos.addAll(tmp);
                    }

                }
                // Success and failure both stop the spinners, redraw and clear mIsRefreshing, so
                // the touch block lifts whatever the outcome.
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
                my_adapter.notifyDataSetChanged();
                mIsRefreshing = false;
            }

            @Override
            public void onFailure(String error) {
                Toasts.showTips(DiscountActivity.this, R.drawable.tips_error, error);
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
                my_adapter.notifyDataSetChanged();
                mIsRefreshing = false;
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The list is cleared before the request so a refresh replaces rather than appends, and the
        // rows go with it. mIsRefreshing goes back to false when the reply comes.
        mIsRefreshing = true;
        disCountInfos.clear();
        my_adapter.notifyDataSetChanged();
        requestDiscount();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // Returning false starts no further request, so the list never pages; the whole list comes
        // in the refresh reply.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so scrolling and row taps are blocked while
        // mIsRefreshing is set.
        return mIsRefreshing;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
}
