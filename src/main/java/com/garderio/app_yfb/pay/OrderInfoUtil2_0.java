/*
 * Builds and signs the payment SDK's order request. buildOrderParamMap fills the fixed request
 * fields. Its map then feeds both buildOrderParam, for the URL-encoded query, and getSign, for the
 * signature. Both calls must get the same map, because the timestamp is taken when the map is
 * built and a second map would sign a different time. Both go through join, which sorts by key, so
 * the signed text and the sent text list the fields in one order.
 */
package com.garderio.app_yfb.pay;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the payment SDK's order string: the params sorted by key, their values URL-encoded,
 * and an RSA2 signature over the same params unencoded.
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildOrderParamMap(String appId, String orderCode, String money, String notifyUrl) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        params.put("biz_content", "{\"out_trade_no\":\"" + orderCode + "\",\"total_amount\":\"" + money
                + "\",\"subject\":\"油付宝\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"timeout_express\":\"30m\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", notifyUrl);
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    public static String buildOrderParam(Map<String, String> params) {
        return join(params, true);
    }

    /** "sign=" and the encoded signature, or "" when the key can't be read. */
    public static String getSign(Map<String, String> params, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(join(params, false).getBytes("UTF-8"));
            // Base64 output can hold +, / and =, so it is URL-encoded to survive as a query value;
            // NO_WRAP keeps line breaks out of it.
            return "sign=" + URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            // Any failure ends here and gives the empty string instead of throwing, whether the
            // key can't be read or a value in params is null.
            return "";
        }
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        try {
            // The TreeMap copy orders keys alphabetically: {b="x y", a="1"} joins as a=1&b=x+y
            // when encoded and as a=1&b=x y for signing.
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(entry.getKey()).append('=')
                        .append(encode ? URLEncoder.encode(entry.getValue(), "UTF-8") : entry.getValue());
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
