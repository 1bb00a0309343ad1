/*
 * Checks that OrderInfoUtil2_0 builds an order string whose keys come out sorted and whose values
 * are URL-encoded, with biz_content holding the trade number and amount as JSON. It also checks
 * that its signature is SHA256withRSA over the URL-decoded text. A fresh 2048-bit key pair is made
 * each run, so the signature is verified with its public half.
 */
package com.garderio.app_yfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garderio.app_yfb.pay.OrderInfoUtil2_0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoUtilTest {

    @Test
    public void orderStringIsSortedEncodedAndSignedOverItsPlainText() throws Exception {
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("app1", "YL1", "100.0", "http://h/cb?a=1");
        String order = OrderInfoUtil2_0.buildOrderParam(params);
        List<String> keys = new ArrayList<>();
        // Each key is the text before the first '=' of a pair. Encoded values hold no raw '&' or
        // '=', so splitting stays exact.
        for (String pair : order.split("&")) keys.add(pair.substring(0, pair.indexOf('=')));
        assertEquals(Arrays.asList("app_id", "biz_content", "charset", "method", "notify_url", "sign_type", "timestamp", "version"), keys);
        assertTrue(order.contains("&notify_url=http%3A%2F%2Fh%2Fcb%3Fa%3D1&"));
        String plain = URLDecoder.decode(order, "UTF-8");
        assertTrue(plain.contains("\"out_trade_no\":\"YL1\",\"total_amount\":\"100.0\""));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        // The private key is passed as Base64 of its PKCS#8 encoding, the form getEncoded returns
        // for an RSA private key.
        String sign = OrderInfoUtil2_0.getSign(params, Base64.getEncoder().encodeToString(key.getPrivate().getEncoded()));
        assertTrue(sign.startsWith("sign="));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(key.getPublic());
        verifier.update(plain.getBytes("UTF-8"));
        // Strips the five-character "sign=" prefix, URL-decodes and then Base64-decodes to get the
        // raw signature bytes.
        assertTrue(verifier.verify(Base64.getDecoder().decode(URLDecoder.decode(sign.substring(5), "UTF-8"))));
        // A key that cannot be parsed yields an empty string rather than an exception.
        assertEquals("", OrderInfoUtil2_0.getSign(params, "YOUR_RSA_PRIVATE_KEY"));
    }
}
