package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the app's server: bookshelf, reading history, messages, balances, my comments and
 * replies, tips given/received, check-in, red packet and share rewards, purchase records,
 * vouchers, suggestions, auto-subscribe list.
 */
final class PersonalRoutes {
    private PersonalRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        State st = s.state;
        s.on("bookshelf_default_book.php", r -> shelfItems(d, st, null, d.section(r.sex(), "default_shelf")));
        s.on("p/member_bookshelf.php", r -> {
            State.User u = r.user();
            return shelfItems(d, st, u, d.ids(J.a(shelf(st, u))));
        });
        s.on("p/member_bookshelf_add.php", r -> {
            State.User u = r.user();
            shelf(st, u).add(d.book(r.bid()).optString("id"));
            return "ok";
        });
        s.on("p/member_bookshelf_add_batch.php", r -> {
            State.User u = r.user();
            for (String b : r.param("bid", "").split(",")) if (d.byId.containsKey(b.trim())) shelf(st, u).add(b.trim());
            return "ok";
        });
        s.on("p/member_bookshelf_del.php", r -> {
            State.User u = r.user();
            for (String b : r.param("bids", "").split(",")) shelf(st, u).remove(b.trim());
            return "ok";
        });
        s.on("p/member_recent_read.php", r -> {
            State.User u = r.user();
            JSONArray a = new JSONArray();
            for (JSONObject x : recent(st, u)) {
                JSONObject b = d.byId.get(x.optString("bid"));
                a.put(J.put(J.copy(x), "title", b.optString("title"), "pic", b.optString("pic"), "end", b.optString("end")));
            }
            return a;
        });
        s.on("p/member_recent_history.php", r -> {
            State.User u = r.user();
            List<JSONObject> l = recent(st, u);
            if (l.isEmpty() || r.intParam("day", 1) > 1) throw new ApiError(9999, "暂无浏览记录");
            // grouped by day, newest day first
            Map<String, JSONArray> days = new LinkedHashMap<>();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            for (JSONObject x : l) {
                JSONObject b = d.byId.get(x.optString("bid"));
                String day = f.format(new Date(x.optLong("mctime") * 1000));
                days.computeIfAbsent(day, k -> new JSONArray()).put(J.o("bid", b.optString("id"), "title", b.optString("title"),
                        "pic", b.optString("pic"), "mtime", x.optString("mctime"), "contact", b.optString("contact"),
                        "daodu", b.optString("daodu"), "cid", b.optString("cid")));
            }
            return J.o("book_count", String.valueOf(l.size()), "book_list", J.a(days.values()));
        });
        s.on("p/member_clear_history.php", r -> {
            st.reads.remove(r.user().id);
            return "ok";
        });
        s.on("p/member_notify.php", r -> J.o("num", String.valueOf(st.notify.getOrDefault(r.user().id, 0))));
        s.on("p/member_notify_update.php", r -> {
            st.notify.put(r.user().id, 0);
            return "ok";
        });
        s.on("p/member_money_refresh.php", r -> {
            JSONObject u = r.user().toJson();
            return J.o("bi", u.optString("bi"), "vouchers", u.optString("vouchers"), "votes", u.optString("votes"),
                    "redpack", u.optString("redpack"), "mon", u.optString("mon"), "mon_et", u.optString("mon_et"), "v", u.optString("v"));
        });
        s.on("p/member_comment.php", r -> {
            State.User u = r.userOrNull();
            if (u == null) throw new ApiError(9999, "暂无评论");
            List<JSONObject> mine = BookCityRoutes.filter(st.comments, c -> c.optString("uid").equals(u.id));
            return DetailRoutes.comments(st, Data.pageOr9999(mine, r.page(), 20), u);
        });
        s.on("p/member_comment_reply.php", r -> {
            State.User u = r.userOrNull();
            if (u == null) throw new ApiError(9999, "暂无回复");
            List<JSONObject> toMe = BookCityRoutes.filter(st.replies, x -> x.optString("buid").equals(u.id));
            JSONArray a = DetailRoutes.replies(st, Data.pageOr9999(toMe, r.page(), 20), u);
            for (int i = 0; i < a.length(); i++) {
                JSONObject x = a.optJSONObject(i);
                J.put(x, "rd", "1", "btitle", d.byId.get(x.optString("bid")).optString("title"));
            }
            return a;
        });
        s.on("p/member_reward_out.php", r -> {
            State.User u = r.user();
            JSONArray a = new JSONArray();
            for (JSONObject t : emptyFirstPage(BookCityRoutes.filter(st.rewards, t -> t.optString("uid").equals(u.id)), r.page(), 30)) {
                JSONObject b = d.byId.get(t.optString("bid"));
                a.put(J.o("bid", b.optString("id"), "ctime", t.optString("ctime"), "money", t.optString("money"),
                        "btitle", b.optString("title"), "zuid", b.optString("contact"), "contact", b.optString("contact")));
            }
            return a;
        });
        // readers receive tips only as authors; accounts of the stand-in write no books
        s.on("p/member_reward_in.php", r -> {
            r.user();
            return J.a(emptyFirstPage(new ArrayList<>(), r.page(), 30));
        });
        s.on("p/member_checkin.php", r -> {
            State.User u = r.user();
            TreeSet<String> days = st.checkins.computeIfAbsent(u.id, k -> new TreeSet<>());
            String today = State.today();
            JSONObject res = J.o();
            if ("checkin".equals(r.param("act"))) {
                if (days.contains(today)) {
                    J.put(res, "dam", "0", "msg", "今天已经签到过了");
                } else {
                    days.add(today);
                    int dam = 10 + 5 * Math.min(4, streak(days) - 1);
                    st.addVouchers(u.id, dam, "每日签到");
                    J.put(res, "dam", String.valueOf(dam), "msg", "签到成功，获得" + dam + "书券");
                }
            }
            return J.put(res, "checkin", String.valueOf(days.size()), "checkinc", String.valueOf(streak(days)),
                    "isin", days.contains(today) ? "1" : "0");
        });
        s.on("p/member_checkin_record.php", r -> {
            State.User u = r.user();
            TreeSet<String> days = st.checkins.computeIfAbsent(u.id, k -> new TreeSet<>());
            return J.o("checkin_date", J.a(days), "rd1", "每日签到可得10书券", "rd2", "连续签到每天多得5书券，最多30书券",
                    "checkin", String.valueOf(days.size()), "checkinc", String.valueOf(streak(days)));
        });
        s.on("i/income_share_redpack.php", r -> {
            State.User u = r.user();
            if ("receive".equals(r.param("act")) && !u.redpackTaken) {
                u.redpackTaken = true;
                u.redpack += 1.0;
            }
            return J.o("amount", "1.00", "receive", u.redpackTaken ? "1" : "0",
                    "msg", u.redpackTaken ? "红包已领取，可在我的红包中转换为书币" : "分享即可领取1.00元红包",
                    "share_title", "我在读好书，送你一个红包", "share_pic", Data.IMG + "share.png",
                    "share_url", "http://m.books.example/share/" + u.id);
        });
        s.on("i/income_coins.php", r -> {
            State.User u = r.user();
            int coins = (int) Math.round(u.redpack * 100);
            if (coins <= 0) throw new ApiError(1001, "暂无可转换的红包");
            u.redpack = 0;
            u.bi += coins;
            return "ok";
        });
        s.on("p/member_share_vouchers.php", r -> {
            State.User u = r.user();
            String why = "分享奖励" + r.param("type", "") + State.today();
            for (JSONObject v : st.voucherLog) {
                if (v.optString("uid").equals(u.id) && v.optString("acname").equals(why)) return J.o("bam", "0");
            }
            st.addVouchers(u.id, 5, why);
            return J.o("bam", "5");
        });
        s.on("p/member_buy_book.php", r -> {
            State.User u = r.user();
            Map<String, JSONObject> books = new LinkedHashMap<>();
            for (JSONObject x : mineBuys(st, u)) {
                JSONObject b = d.byId.get(x.optString("bid"));
                JSONObject row = books.computeIfAbsent(b.optString("id"), k -> J.o("id", k, "bid", k,
                        "title", b.optString("title"), "pic", b.optString("pic"), "num", "0", "ctime", x.optString("ctime")));
                J.put(row, "num", String.valueOf(row.optInt("num") + 1));
            }
            return Data.map(Data.pageOr9999(new ArrayList<>(books.values()), r.page(), 30), o -> o);
        });
        s.on("p/member_purchase_book_record.php", r -> {
            State.User u = r.user();
            List<JSONObject> whole = BookCityRoutes.filter(mineBuys(st, u), x -> x.optString("cpid").isEmpty());
            return Data.map(Data.pageOr9999(whole, r.page(), 30), x -> J.o("bid", x.optString("bid"),
                    "title", d.byId.get(x.optString("bid")).optString("title"), "pic", d.byId.get(x.optString("bid")).optString("pic"),
                    "money", x.optString("money"), "ctime", x.optString("ctime")));
        });
        s.on("p/member_buy_bookinfo.php", r -> {
            State.User u = r.user();
            String bid = d.book(r.bid()).optString("id");
            return Data.map(BookCityRoutes.filter(mineBuys(st, u), x -> x.optString("bid").equals(bid)), x -> J.o(
                    "title", x.optString("cpid").isEmpty() ? "整本购买" : x.optString("title"),
                    "money", x.optString("money"), "ctime", x.optString("ctime")));
        });
        s.on("p/member_vouchers.php", r -> {
            State.User u = r.user();
            return Data.map(Data.pageOr9999(BookCityRoutes.filter(st.voucherLog, v -> v.optString("uid").equals(u.id)), r.page(), 30), J::copy);
        });
        s.on("p/member_suggest_list.php", r -> {
            State.User u = r.user();
            List<JSONObject> mine = BookCityRoutes.filter(st.suggestions, x -> x.optString("uid").equals(u.id));
            if (mine.isEmpty()) throw new ApiError(9999, "暂无反馈");
            return Data.map(mine, J::copy);
        });
        s.on("p/member_suggest.php", r -> {
            State.User u = r.user();
            String cont = r.param("cont", "");
            if (cont.isEmpty()) throw new ApiError(1001, "请填写反馈内容");
            st.suggestions.add(0, J.o("id", st.nextId(), "uid", u.id, "ctime", String.valueOf(Data.now()), "txt", cont,
                    "reply", "", "tel", r.param("tel", ""), "mobile_type", r.param("mobile_type", ""), "os_ver", r.param("os_ver", "")));
            return "ok";
        });
        s.on("p/member_subscribe_list.php", r -> {
            State.User u = r.user();
            LinkedHashMap<String, Long> m = st.subscribes.get(u.id);
            if (m == null || m.isEmpty()) throw new ApiError(9999, "暂无自动订阅的书籍");
            JSONArray a = new JSONArray();
            for (Map.Entry<String, Long> e : m.entrySet()) {
                JSONObject b = d.byId.get(e.getKey());
                a.put(J.o("bid", b.optString("id"), "title", b.optString("title"), "pic", b.optString("pic"), "ctime", String.valueOf(e.getValue())));
            }
            return a;
        });
    }

    /** One page; the first may be empty (the tip lists show their empty view then), later ones answer 9999. */
    static List<JSONObject> emptyFirstPage(List<JSONObject> list, int p, int size) throws ApiError {
        return p <= 1 ? Data.page(list, p, size) : Data.pageOr9999(list, p, size);
    }

    static LinkedHashSet<String> shelf(State st, State.User u) {
        return st.shelves.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
    }

    /** Shelf rows {id,title,pic,end,zhang,aid,percent}: zhang/aid/percent from the user's reading. */
    static JSONArray shelfItems(Data d, State st, State.User u, List<JSONObject> books) {
        JSONArray a = new JSONArray();
        Map<String, JSONObject> reads = u == null ? null : st.reads.get(u.id);
        for (JSONObject b : books) {
            JSONObject x = reads == null ? null : reads.get(b.optString("id"));
            a.put(J.put(d.card(b), "zhang", x == null ? "0" : x.optString("zhang"), "aid", x == null ? "" : x.optString("aid"),
                    "percent", x == null ? "0" : x.optString("percent")));
        }
        return a;
    }

    /** The user's reading records, newest first. */
    static List<JSONObject> recent(State st, State.User u) {
        List<JSONObject> l = new ArrayList<>();
        Map<String, JSONObject> m = st.reads.get(u.id);
        if (m != null) for (JSONObject x : m.values()) l.add(0, x);
        return l;
    }

    static List<JSONObject> mineBuys(State st, State.User u) {
        List<JSONObject> l = BookCityRoutes.filter(st.buys, x -> x.optString("uid").equals(u.id));
        java.util.Collections.reverse(l);
        return l;
    }

    /** Consecutive check-in days ending today (or yesterday). */
    static int streak(TreeSet<String> days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        if (!days.contains(f.format(c.getTime()))) c.add(Calendar.DAY_OF_MONTH, -1);
        int n = 0;
        while (days.contains(f.format(c.getTime()))) {
            n++;
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return n;
    }
}
