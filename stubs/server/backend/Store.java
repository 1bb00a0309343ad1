/*
 * Stand-in for the app's backend, which can't be had: the replacement server's in-memory data,
 * seeded from seed.json beside it, and the work of each /app/ request and /web/ page.
 * BackendServer's comment lists the public members.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Holds every table in one fastjson object, which reset reloads, and answers each call by name
 * through api and web; both look up records through must and mine and change them in place. api
 * returns a record, a string or a page for its caller to wrap, and refuses a request by throwing
 * Fail, while web catches Fail and prints its message inside the page. Two maps sit outside data
 * and are emptied by reset: SMS codes from the code call stay in codes until register or a
 * password reset uses them. The coupon that discountPrice picks stays in reported until a card
 * payment or completeOrder marks it used. Uploaded head images and coupon QR PNGs are written
 * under a temporary directory created once per Store.
 */
public class Store {

    /** A refused request; its message goes to the app. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    public JSONObject data;
    public final Map<String, String> codes = new HashMap<>();
    /** The coupon that discountPrice last reported to each user, which YLPay then subtracts. */
    private final Map<String, JSONObject> reported = new HashMap<>();
    public final File files;
    private final String mainUrl;
    private final SecureRandom random = new SecureRandom();

    Store(String mainUrl) throws IOException {
        this.mainUrl = mainUrl;
        files = Files.createTempDirectory("yfb").toFile();
        reset();
    }

    public synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            data = JSON.parseObject(new String(BackendServer.readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        codes.clear();
        reported.clear();
    }

    public String code(String phone) {
        return codes.get(phone);
    }

    public JSONArray table(String name) {
        return data.getJSONArray(name);
    }

    public JSONObject find(String table, String key, String value) {
        for (Object o : table(table)) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        return null;
    }

    Object api(String name, Map<String, Object> p) {
        String userId = s(p, "userId");
        switch (name) {
            case "login": {
                JSONObject u = must("users", "userPhone", s(p, "phone"), "该手机号未注册");
                if (empty(s(p, "password")) || !u.getString("password").equals(s(p, "password"))) throw new Fail("密码错误");
                u.put("deviceId", s(p, "deviceId"));
                return shown(u);
            }
            case "threeLogin": {
                if (empty(s(p, "usid"))) throw new Fail("第三方登录失败");
                JSONObject u = find("users", "qqid", s(p, "usid"));
                if (u == null) {
                    u = newUser(s(p, "userName"), "garderio", s(p, "usid"));
                    u.put("userHeadImg", s(p, "iconUrl"));
                }
                u.put("deviceId", s(p, "deviceId"));
                return shown(u);
            }
            case "deviceId":
                return user(userId).getString("deviceId");
            case "code": {
                String phone = s(p, "phone");
                if (empty(phone)) throw new Fail("请输入手机号!");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return null;
            }
            case "register": {
                String phone = s(p, "phone");
                checkCode(phone, s(p, "code"));
                if (empty(s(p, "password"))) throw new Fail("请输入密码!");
                if (find("users", "userPhone", phone) != null) throw new Fail("该手机号已注册");
                JSONObject u = find("users", "qqid", empty(s(p, "qqid")) ? null : s(p, "qqid"));
                if (u == null) u = newUser(phone, phone, "");
                u.put("userPhone", phone);
                u.put("password", s(p, "password"));
                codes.remove(phone);
                return shown(u);
            }
            case "updateUserInfo": {
                JSONObject u = user(userId);
                if (p.get("userName") != null) u.put("userName", s(p, "userName"));
                if (p.get("userSex") != null) u.put("userSex", s(p, "userSex"));
                if (p.get("headUrl") instanceof byte[]) {
                    String file = String.valueOf(p.get("headUrlName"));
                    String path = "upload/head_" + userId + "_" + System.currentTimeMillis()
                            + (file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".png");
                    File image = new File(files, path);
                    image.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(image)) {
                        out.write((byte[]) p.get("headUrl"));
                    } catch (IOException e) {
                        throw new Fail("上传失败");
                    }
                    u.put("userHeadImg", path);
                }
                return shown(u);
            }
            case "oilType": {
                String city = s(p, "city");
                for (String c : data.getJSONObject("oilTypes").keySet()) {
                    if (!empty(city) && (city.startsWith(c) || c.startsWith(city))) return data.getJSONObject("oilTypes").get(c);
                }
                throw new Fail("暂无" + city + "的油价");
            }
            case "nearStationList":
                return nearest("stations", Double.parseDouble(s(p, "latitude")), Double.parseDouble(s(p, "longitude")));
            case "stationCarList":
                return nearest("trucks", Double.parseDouble(s(p, "lat")), Double.parseDouble(s(p, "lon")));
            case "station":
                return station(s(p, "stationId"));
            case "checkStation":
                return String.valueOf(find("stations", "stationId", s(p, "stationId")) != null);
            case "orderMoney": {
                user(userId);
                JSONObject o = obj("orderId", nextId("orders", "orderId"), "userId", userId, "userName", s(p, "orderName"),
                        "userPhone", s(p, "orderPhone"), "orderAddress", s(p, "orderAddress"), "userLatitude", s(p, "userLatitudes"),
                        "userPrecision", s(p, "userPrecisions"), "oilTypeId", s(p, "oilTypeId"), "oilName", oilName(s(p, "oilTypeId")),
                        "orderMoney", money(p, "orderMoney"), "orderState", "0", "orderDateTime", now(), "isComment", 0);
                table("orders").add(o);
                return o;
            }
            case "cancelOrder": {
                JSONObject o = order(s(p, "orderId"));
                if ("3".equals(o.getString("orderState"))) throw new Fail("订单已取消");
                if (!"0".equals(o.getString("orderState"))) throw new Fail("司机已接单,不能取消");
                o.put("orderState", "3");
                return null;
            }
            case "runOrder": {
                JSONObject done = null;
                for (JSONObject o : mine("orders", "userId", userId)) {
                    String state = o.getString("orderState");
                    if ("0".equals(state) || "1".equals(state)) return obj("record", shownOrder(o));
                    if ("2".equals(state) && o.getIntValue("isComment") == 0) done = o;
                }
                return done == null ? null : obj("orderId", done.getString("orderId"));
            }
            case "yl101":
            case "yl102": {
                user(userId);
                JSONObject pay = obj("orderId", "YL" + (table("payments").size() + 1), "money", money(p, "money"), "type", name,
                        "sendOrderId", s(p, "sendOrderId"), "userId", userId, "stationId", s(p, "stationId"), "cardId", s(p, "cardId"), "payState", "0");
                table("payments").add(pay);
                return obj("orderId", pay.getString("orderId"));
            }
            case "payCallBack": {
                JSONObject pay = must("payments", "orderId", s(p, "out_trade_no"), "支付记录不存在");
                pay.put("payState", "1");
                JSONObject o = find("orders", "orderId", pay.getString("sendOrderId"));
                if (o != null) complete(o, pay.getString("money"), "2");
                return null;
            }
            case "completeOrder": {
                JSONObject o = order(s(p, "orderId"));
                complete(o, s(p, "money"), s(p, "payType"));
                useReportedCoupon(o.getString("userId"));
                return null;
            }
            case "addCard": {
                JSONObject card = must("cards", "cardId", s(p, "cardId"), "油卡不存在");
                String money = money(p, "money");
                card.put("cardMoney", format(card.getDoubleValue("cardMoney") + Double.parseDouble(money)));
                message(card.getString("userId"), "2", cardName(card) + "充值" + money + "元,余额" + card.getString("cardMoney") + "元", card);
                return null;
            }
            case "cardPay": {
                JSONObject card = must("cards", "cardId", s(p, "cardId"), "油卡不存在");
                String money = money(p, "money");
                double left = card.getDoubleValue("cardMoney") - Double.parseDouble(money);
                if (left < 0) {
                    throw new Fail(obj("type", card.getString("cardType"), "message",
                            cardName(card) + "余额不足,当前余额" + card.getString("cardMoney") + "元").toJSONString());
                }
                card.put("cardMoney", format(left));
                useReportedCoupon(userId);
                int points = (int) Double.parseDouble(money);
                table("points").add(obj("userId", card.getString("userId"), "integral", String.valueOf(points),
                        "integralContent", cardName(card) + "支付获得" + points + "积分", "getTime", now(),
                        "getWay", p.get("getWay") == null ? "1" : s(p, "getWay")));
                message(card.getString("userId"), "1", cardName(card) + "支付" + money + "元,余额" + card.getString("cardMoney") + "元", card);
                return card.getString("cardType");
            }
            case "myOrder": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject o : mine("orders", "userId", userId)) {
                    if ("1".equals(o.getString("orderState")) || "2".equals(o.getString("orderState"))) list.add(shownOrder(o));
                }
                return page(p, list);
            }
            case "integral": {
                List<JSONObject> list = mine("points", "userId", userId);
                JSONObject answer = obj("info", page(p, list));
                int count = 0;
                for (JSONObject o : list) count += o.getIntValue("integral");
                if (!list.isEmpty()) answer.put("count", String.valueOf(count));
                return answer;
            }
            case "systemInfo":
                return page(p, mine("messages", "msgTarget", userId));
            case "agreeMessage": {
                JSONObject m = must("messages", "msgId", s(p, "msgId"), "消息不存在");
                if (!"0".equals(m.getString("msgFlag"))) throw new Fail("该消息已处理");
                m.put("msgFlag", "true".equals(s(p, "msgFlag")) ? "1" : "2");
                return null;
            }
            case "discountPrice": {
                JSONObject best = null;
                for (JSONObject c : mine("coupons", "userId", userId)) {
                    if ("0".equals(c.getString("couponState"))
                            && (best == null || c.getDoubleValue("couponMoney") > best.getDoubleValue("couponMoney"))) best = c;
                }
                reported.put(userId, best);
                return format(best == null ? 0 : best.getDoubleValue("couponMoney"));
            }
            case "myDiscount": {
                List<JSONObject> list = mine("coupons", "userId", userId);
                return list.isEmpty() ? "您还没有优惠券!" : new JSONArray(new ArrayList<Object>(list));
            }
            case "discountQr":
                return qr(userId, s(p, "couponId"));
            case "inviteCode": {
                JSONObject u = user(userId);
                while (empty(u.getString("inviteCode"))) {
                    String code = Integer.toString(0x40000000 + random.nextInt(0x3fffffff), 36).toUpperCase();
                    if (find("users", "inviteCode", code) == null) u.put("inviteCode", code);
                }
                return u.getString("inviteCode");
            }
            case "comment": {
                JSONObject forum = must("forums", "forumId", s(p, "forumId"), "帖子不存在");
                if (empty(s(p, "commentContent"))) throw new Fail("评论内容不能为空!");
                table("comments").add(obj("forumId", forum.getString("forumId"), "userId", userId,
                        "userName", user(userId).getString("userName"), "commentContent", s(p, "commentContent"), "commentTime", now()));
                return null;
            }
            case "version": {
                JSONObject v = data.getJSONObject("version").clone();
                if (v.get("downloadUrl") == null) v.put("downloadUrl", mainUrl + "/download/app.apk");
                return v;
            }
            default:
                throw new Fail("没有这个接口: " + name);
        }
    }

    /** The /web/ pages, plain HTML built from the data; a form posts back to its own page. */
    String web(String name, Map<String, Object> p, boolean post) {
        StringBuilder b = new StringBuilder();
        String title = "油付宝";
        try {
            switch (name) {
                case "card.jsp": {
                    title = "我的油卡";
                    String stationId = p.get("stationId") == null ? "" : s(p, "stationId");
                    user(s(p, "userId"));
                    for (JSONObject c : mine("cards", "userId", s(p, "userId"))) {
                        String id = c.getString("cardId");
                        b.append("<div class='card'><h3>").append(cardName(c)).append(" No.").append(id).append("</h3><p>余额: ")
                                .append(c.getString("cardMoney")).append(" 元</p><button onclick=\"android.recharge('").append(id)
                                .append("')\">充值</button> <button onclick=\"android.cardPay('").append(id).append("','")
                                .append(esc(stationId)).append("')\">支付</button></div>");
                    }
                    if (b.length() == 0) b.append("<p>您还没有油卡</p>");
                    break;
                }
                case "huodong.jsp":
                    title = "活动详情";
                    for (Object o : table("forums")) {
                        JSONObject f = (JSONObject) o;
                        b.append("<p><a href='showForumDetails.jsp?forumId=").append(f.getString("forumId")).append("'>")
                                .append(esc(f.getString("forumTitle"))).append("</a></p>");
                    }
                    b.append("<p><a href='jdy.jsp'>邀请好友，一起加油</a></p>");
                    break;
                case "showForumDetails.jsp": {
                    JSONObject f = must("forums", "forumId", s(p, "forumId"), "帖子不存在");
                    title = esc(f.getString("forumTitle"));
                    b.append("<script>function getForumId(){return '").append(f.getString("forumId")).append("';}</script><p>")
                            .append(esc(f.getString("forumContent"))).append("</p><h4>评论</h4>");
                    for (JSONObject c : mine("comments", "forumId", f.getString("forumId"))) {
                        b.append("<p><b>").append(esc(c.getString("userName"))).append("</b> ").append(c.getString("commentTime"))
                                .append("<br>").append(esc(c.getString("commentContent"))).append("</p>");
                    }
                    break;
                }
                case "jdy.jsp":
                    title = "邀请好友";
                    b.append("<p>邀请好友注册油付宝，用油卡加油即得积分。点击“分享”把邀请码发给好友。</p>");
                    break;
                case "stationInfo.jsp": {
                    JSONObject st = station(s(p, "stationId"));
                    title = esc(st.getString("stationName"));
                    b.append("<p>").append("1".equals(st.getString("collaborate")) ? "合作油站" : "油站").append("</p><p>地址: ")
                            .append(esc(st.getString("stationAddress"))).append("</p><p>电话: ").append(st.getString("telephone")).append("</p>");
                    for (Object o : st.getJSONArray("oilPrices")) {
                        JSONObject oil = (JSONObject) o;
                        b.append("<p>").append(oil.getString("oilName")).append(": ").append(oil.getString("oilPrice")).append(" 元/升</p>");
                    }
                    break;
                }
                case "agreement.jsp":
                    title = "用户协议";
                    b.append("<p>使用油付宝即表示您同意：账户信息由您本人保管；油卡余额仅用于在合作油站加油；订单与支付记录以服务器记录为准。</p>");
                    break;
                case "forgetPwd.jsp":
                    title = "忘记密码";
                    if (post && "code".equals(s(p, "op"))) {
                        api("code", p);
                        b.append("<p>验证码已发送</p>");
                    } else if (post) {
                        JSONObject u = must("users", "userPhone", s(p, "phone"), "该手机号未注册");
                        checkCode(s(p, "phone"), s(p, "code"));
                        setPassword(u, s(p, "password"));
                        codes.remove(s(p, "phone"));
                        b.append("<p>密码已重置，请返回登录</p>");
                    }
                    b.append("<form method='post'><p>手机号 <input name='phone'></p><p><button name='op' value='code'>获取验证码</button></p>")
                            .append("<p>验证码 <input name='code'></p><p>新密码 <input type='password' name='password'></p>")
                            .append("<p><button name='op' value='reset'>重置密码</button></p></form>");
                    break;
                case "updatePwd.jsp":
                    title = "修改密码";
                    if (post) {
                        JSONObject u = user(s(p, "userId"));
                        if (!u.getString("password").equals(s(p, "oldPwd"))) throw new Fail("原密码错误");
                        setPassword(u, s(p, "newPwd"));
                        b.append("<p>密码已修改</p>");
                    }
                    b.append("<form method='post'><p>原密码 <input type='password' name='oldPwd'></p>")
                            .append("<p>新密码 <input type='password' name='newPwd'></p><p><button>确认修改</button></p></form>");
                    break;
                case "comment.jsp": {
                    title = "我的评论";
                    JSONObject o = order(s(p, "orderId"));
                    if (post) {
                        o.put("isComment", 1);
                        o.put("commentContent", s(p, "commentContent"));
                        b.append("<p>评论成功，谢谢！</p><script>android.finish();</script>");
                    }
                    b.append("<p>订单 ").append(o.getString("orderId")).append(" ").append(o.getString("orderDateTime")).append("</p><p>")
                            .append(esc(o.getString("orderAddress"))).append(" ").append(o.getString("orderMoney")).append(" 元</p>");
                    if (!post) {
                        b.append("<form method='post'><p><textarea name='commentContent'></textarea></p><p><button>提交评论</button></p></form>");
                    }
                    break;
                }
                default:
                    throw new Fail("页面不存在");
            }
        } catch (Fail e) {
            b.append("<p class='error'>").append(esc(e.getMessage())).append("</p>");
        }
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>"
                + title + "</title></head><body><h2>" + title + "</h2>" + b + "</body></html>";
    }

    private JSONObject newUser(String name, String phone, String qqid) {
        JSONObject u = obj("userId", nextId("users", "userId"), "userName", name, "userPhone", phone, "password", "",
                "userSex", "0", "userHeadImg", "", "qqid", qqid, "tag", "0");
        table("users").add(u);
        return u;
    }

    private void checkCode(String phone, String code) {
        if (empty(code) || !code.equals(codes.get(phone))) throw new Fail("验证码错误");
    }

    private void setPassword(JSONObject u, String password) {
        if (empty(password)) throw new Fail("请输入新密码");
        u.put("password", password);
    }

    /** The record of table whose key equals value; refuses with message when there is none. */
    private JSONObject must(String table, String key, String value, String message) {
        JSONObject o = find(table, key, value);
        if (o == null) throw new Fail(message);
        return o;
    }

    private JSONObject user(String userId) {
        return must("users", "userId", userId, "请您先登录");
    }

    private JSONObject shown(JSONObject u) {
        JSONObject c = u.clone();
        c.remove("password");
        c.remove("deviceId");
        c.remove("inviteCode");
        return c;
    }

    private JSONObject order(String orderId) {
        return must("orders", "orderId", orderId, "订单不存在");
    }

    /** An order as answered: the name and phone of its user where the order has none. */
    private JSONObject shownOrder(JSONObject o) {
        JSONObject c = o.clone();
        JSONObject u = find("users", "userId", o.getString("userId"));
        if (u != null && c.get("userName") == null) c.put("userName", u.getString("userName"));
        if (u != null && c.get("userPhone") == null) c.put("userPhone", u.getString("userPhone"));
        return c;
    }

    /** A payment that YLPay discounted (card payment, order completed at zero) uses up the reported coupon. */
    private void useReportedCoupon(String userId) {
        JSONObject coupon = reported.remove(userId);
        if (coupon != null) coupon.put("couponState", "1");
    }

    private void complete(JSONObject o, String money, String payType) {
        if ("2".equals(o.getString("orderState")) || "3".equals(o.getString("orderState"))) throw new Fail("订单已结束");
        o.put("orderState", "2");
        o.put("realpay", format(empty(money) ? 0 : Double.parseDouble(money)));
        o.put("orderPayType", payType);
    }

    private static String cardName(JSONObject card) {
        return "1".equals(card.getString("cardType")) ? "柴油卡" : "2".equals(card.getString("cardType")) ? "汽油卡" : "金卡";
    }

    private void message(String userId, String type, String content, JSONObject card) {
        table("messages").add(obj("msgId", nextId("messages", "msgId"), "msgTarget", userId, "msgType", type,
                "msgTitle", type.equals("1") ? "支付信息" : "充值信息", "msgContent", content, "msgDateTime", now(),
                "msgFlag", "-1", "msgCardId", card.getString("cardId"), "msgState", "0"));
    }

    private JSONObject station(String stationId) {
        JSONObject st = must("stations", "stationId", stationId, "油站不存在");
        JSONObject c = st.clone();
        JSONArray prices = data.getJSONObject("oilTypes").getJSONArray(st.getString("city"));
        c.put("oilPrices", prices == null ? new JSONArray() : prices);
        return c;
    }

    private String oilName(String oilId) {
        for (Object city : data.getJSONObject("oilTypes").values()) {
            for (Object o : (JSONArray) city) {
                if (((JSONObject) o).getString("oilId").equals(oilId)) return ((JSONObject) o).getString("oilName");
            }
        }
        return null;
    }

    /** Stations or trucks within 50 km, nearest first, each with its distance in metres. */
    private JSONArray nearest(String table, double lat, double lon) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : table(table)) {
            JSONObject c = JSON.parseObject(((JSONObject) o).toJSONString());
            JSONArray track = c.getJSONArray("carPosition");
            if (track != null) {
                for (Object q : track) {
                    JSONObject at = (JSONObject) q;
                    at.put("distance", metres(lat, lon, at.getDoubleValue("stationCarLat"), at.getDoubleValue("stationCarLon")));
                }
                c.put("distance", track.getJSONObject(0).get("distance"));
            } else {
                c.put("distance", metres(lat, lon, c.getDoubleValue("stationLatitude"), c.getDoubleValue("stationLongitude")));
            }
            if (c.getLongValue("distance") <= 50000) list.add(c);
        }
        list.sort((a, b) -> Long.compare(a.getLongValue("distance"), b.getLongValue("distance")));
        return new JSONArray(new ArrayList<Object>(list));
    }

    private static String metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(a))));
    }

    /** A PNG of the coupon's QR code under QRPATH; answers its path there. */
    private String qr(String userId, String couponId) {
        JSONObject c = find("coupons", "couponId", couponId);
        if (c == null || !c.getString("userId").equals(userId)) throw new Fail("优惠券不存在");
        if (!"0".equals(c.getString("couponState"))) throw new Fail("优惠券已使用");
        String path = "coupon_" + couponId + ".png";
        try {
            BitMatrix m = new QRCodeWriter().encode(obj("couponId", couponId, "userId", userId).toJSONString(), BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            File file = new File(files, "QRPATH/" + path);
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
        } catch (Exception e) {
            throw new Fail("二维码生成失败");
        }
        return path;
    }

    /** The records whose key equals value, newest (last added) first. */
    private List<JSONObject> mine(String table, String key, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : table(table)) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) list.add((JSONObject) o);
        }
        Collections.reverse(list);
        return list;
    }

    /** Page p.page (from 1) of ten, with lastPage "true" when nothing follows it. */
    private static JSONObject page(Map<String, Object> p, List<JSONObject> all) {
        int page = p.get("page") == null ? 1 : Math.max(1, Integer.parseInt(s(p, "page")));
        int from = Math.min(all.size(), (page - 1) * 10), to = Math.min(all.size(), page * 10);
        return obj("lastPage", String.valueOf(to >= all.size()), "list", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
    }

    private String nextId(String table, String key) {
        long max = 0;
        for (Object o : table(table)) max = Math.max(max, ((JSONObject) o).getLongValue(key));
        return String.valueOf(max + 1);
    }

    private static String money(Map<String, Object> p, String key) {
        double m;
        try {
            m = Double.parseDouble(s(p, key));
        } catch (RuntimeException e) {
            m = 0;
        }
        if (!(m > 0)) throw new Fail("请输入正确的金额");
        return format(m);
    }

    private static String format(double money) {
        return String.format("%.2f", money);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String s(Map<String, Object> p, String key) {
        Object v = p.get(key);
        return v == null || "null".equals(v) ? null : String.valueOf(v);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
