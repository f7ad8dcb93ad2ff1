package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the app's server: recharge offers, the billing endpoints (Alipay signing, WeChat
 * order, member_recharge, the web pay page) which all answer unpaid, the monthly store and the
 * monthly membership paid with coins. Only State.markPaid (a test's call) makes an order paid.
 */
final class PayRoutes {
    static final String UNPAID = "本地环境：未支付";

    private PayRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        State st = s.state;
        s.on("recharge_amt.php", r -> J.copy(d.catalog.optJSONObject("recharge")));
        Handler unpaid = r -> {
            State.User u = r.user();
            order(st, u, r.param("tid", r.path.contains("wx") ? "7" : "1"), r.param("money", ""));
            throw new ApiError(1001, UNPAID);
        };
        s.on("alipay/rsa_sign.php", unpaid);
        s.on("wxpay/native_wxpay.php", unpaid);
        s.on("p/member_recharge.php", unpaid);
        s.on("p/member_recharge_record.php", r -> {
            State.User u = r.user();
            return Data.map(Data.pageOr9999(BookCityRoutes.filter(new java.util.ArrayList<>(st.orders.values()),
                    o -> o.optString("uid").equals(u.id)), r.page(), 30), J::copy);
        });
        // the web pay page (GET): amounts as links; choosing one records an unpaid order
        s.prefix("api/app/pay", r -> {
            String verify = r.param("verify", "");
            State.User u = st.session(r.param("uid"), r.param("token"));
            String back = "<p><a href=\"http://m.books.example/user/\">返回</a></p>";
            if (u == null || !Req.md5("YOUR_AT_SALT" + verify).equals(r.param("at"))) {
                return page("<p>请求校验失败，请重新登录后再试</p>" + back);
            }
            String money = r.param("money", "");
            if (!money.isEmpty()) {
                JSONObject o = order(st, u, r.param("tid", "1"), money);
                return page("<p>订单 " + o.optString("id") + "：" + money + " 元</p><p>支付结果：未支付</p>" + back);
            }
            StringBuilder sb = new StringBuilder("<p>选择充值金额</p>");
            JSONArray list = d.catalog.optJSONObject("recharge").optJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONArray it = list.optJSONArray(i);
                sb.append("<p><a href=\"?").append(queryWithout(r)).append("&money=").append(it.optInt(0)).append("\">")
                        .append(it.optInt(0)).append("元 = ").append(it.optInt(1)).append("书币</a></p>");
            }
            return page(sb + back);
        });
        s.on("monthly.php", r -> {
            List<JSONObject> l = d.section(r.sex(), "monthly");
            return J.o("b1", d.cards(BookCityRoutes.first(l, 2)), "b2", d.cards(Data.sort(l, "click")),
                    "b3", d.cards(Data.sort(l, "utime")));
        });
        s.on("monthly_stack.php", r -> d.cards(Data.pageOr9999(d.section(r.sex(), "monthly"), r.page(), 10)));
        s.on("p/member_monthly.php", r -> {
            State.User u = r.user();
            int num = r.intParam("num", 0);
            int money = r.intParam("money", 0);
            if (num <= 0 || money <= 0) throw new ApiError(1001, "请选择包月套餐");
            int coins = money * 100;
            if (u.bi < coins) throw new ApiError(1005, "书币不足，请充值");
            u.bi -= coins;
            u.monEt = Math.max(Data.now(), u.monEt) + num * 30L * Data.DAY;
            st.buys.add(J.o("uid", u.id, "bid", "", "cpid", "monthly", "title", "包月" + num + "个月", "money", String.valueOf(coins),
                    "ctime", String.valueOf(Data.now())));
            return J.o("msg", "ok", "mon", String.valueOf(num), "mon_et", String.valueOf(u.monEt));
        });
    }

    /** Records an unpaid recharge order {id,uid,tid,rmb,money (coins),status "0",ctime}. */
    static JSONObject order(State st, State.User u, String tid, String rmb) throws ApiError {
        int yuan;
        try {
            yuan = Integer.parseInt(rmb.trim());
        } catch (Exception e) {
            throw new ApiError(1001, "充值金额不正确");
        }
        JSONObject o = J.o("id", "R" + st.nextId(), "uid", u.id, "tid", tid, "rmb", String.valueOf(yuan),
                "money", String.valueOf(yuan * 100), "status", "0", "ctime", String.valueOf(Data.now()));
        st.orders.put(o.optString("id"), o);
        return o;
    }

    static String queryWithout(Req r) {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : r.params().entrySet()) {
            if (e.getKey().equals("money")) continue;
            try {
                sb.append(sb.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }

    static Raw page(String body) {
        return Raw.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>充值</title></head><body>"
                + body + "</body></html>", "text/html");
    }
}
