/*
 * Displays one order passed in as the "orderInfo" extra, filling the text views once in initView
 * without any network call. Several views first get a value from the amount and are overwritten
 * when the matching getter returns non-null, and coded fields such as order state and pay type are
 * mapped to fixed labels.
 */
package com.garderio.app_yfb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garderio.app_yfb.R;
import com.garderio.app_yfb.entity.OrderInfo;

public class OrderDetailActivity extends Activity implements View.OnClickListener {

    private TextView tv_address;
    private TextView tv_time;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_title;
    private TextView tv_paytype;
    private TextView tv_money_1;
    private TextView tv_money_2;
    private TextView tv_type;
    private TextView tv_pay_d;
    private TextView tv_money_real;
    private TextView tv_money_order;
    private TextView tv_money_let;
    private OrderInfo orderInfo = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_order_detail );
        // getExtras() is dereferenced directly, so the launching intent must carry extras with an
        // OrderInfo under "orderInfo".
        orderInfo = (OrderInfo) getIntent().getExtras().get("orderInfo");
        initView();

    }

    private void initView() {
        findViewById( R.id.ll_back ).setOnClickListener( this );
        tv_title= (TextView) findViewById( R.id.tv_title );
        tv_title.setText("订单详情");
        findViewById( R.id.tv_pay_d ).setOnClickListener( this );
        tv_pay_d= (TextView) findViewById( R.id.tv_pay_d );
        tv_money_1= (TextView) findViewById( R.id.tv_money2 );
        tv_money_2= (TextView) findViewById( R.id.tv_money3 );
        tv_time= (TextView) findViewById( R.id.tv_time_detail );
        tv_name= (TextView) findViewById( R.id.tv_name_detail );
        tv_phone= (TextView) findViewById( R.id.tv_phone_detail111 );
        tv_money_order= (TextView) findViewById( R.id.tv_money_order );
        tv_money_real= (TextView) findViewById( R.id.tv_money_real );
        tv_money_let= (TextView) findViewById( R.id.tv_money_let );
        tv_address= (TextView) findViewById( R.id.tv_address_detail );
        tv_paytype= (TextView) findViewById( R.id.tv_paytype );
        tv_type= (TextView) findViewById( R.id.tv_type2 );

        // Both money views start as "￥" plus the order amount; tv_money_1 is replaced by the litre
        // value, for example "35.5L", when getOilLitre is non-null, while tv_money_2 keeps the
        // amount.
        tv_money_1.setText("￥"+orderInfo.getOrderMoney());
        tv_money_2.setText("￥"+orderInfo.getOrderMoney());
        tv_time.setText(""+orderInfo.getOrderDateTime());
        tv_name.setText(""+orderInfo.getUserName());
        tv_phone.setText(""+orderInfo.getUserPhone());
        tv_address.setText(""+orderInfo.getOrderAddress());

        // Order state "1" shows as unpaid and "2" as completed; any other value leaves the
        // layout's text.
        if("1".equals(orderInfo.getOrderState())){
            tv_pay_d.setText("未付款");
        }else if("2".equals(orderInfo.getOrderState())){
            tv_pay_d.setText("已完成");
        }
        if(orderInfo.getOilName()!=null){
            tv_type.setText(orderInfo.getOilName());
        }
        if(orderInfo.getOilLitre()!=null){
            tv_money_1.setText(orderInfo.getOilLitre()+"L");
        }
        if(orderInfo.getOrderMoney()!=null){
            tv_money_order.setText(orderInfo.getOrderMoney());
        }
        if(orderInfo.getRealpay()!=null){
            tv_money_real.setText(orderInfo.getRealpay());
        }
        // Unlike the other optional fields, a null letMoney gets the explicit label "无".
        if(orderInfo.getLetMoney()!=null){
            tv_money_let.setText(orderInfo.getLetMoney());
        }else{
            tv_money_let.setText("无");
        }
        // Pay type codes "0", "1" and "2" map to offline, oil-card and Alipay labels; any other
        // code leaves the layout default.
        if(orderInfo.getOrderPayType()!=null){
            if(orderInfo.getOrderPayType().equals("0")){
                tv_paytype.setText("线下交易");
            }else  if(orderInfo.getOrderPayType().equals("1")){
                tv_paytype.setText("油卡支付");
            }else  if(orderInfo.getOrderPayType().equals("2")){
                tv_paytype.setText("支付宝支付");
            }
        }

    }
    @Override
    public void onClick( View v ) {
        // Only the back row has an action; clicks on any other registered view fall through to the
        // default case.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }
}
