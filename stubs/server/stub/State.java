package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for the app's server: what it keeps in memory for one run — users and tokens,
 * bookshelves, reading history, comments/replies/likes, check-ins, votes, tips, coins, purchases,
 * subscriptions, suggestions, orders. Coins start at 0 and are spent only by the server's own
 * logic; an order becomes paid only through {@link #markPaid(String)} called by a test.
 */
public final class State {

    /** A member or visitor account. */
    public static final class User {
        public String id, name = "", password = "", phone = "", utype = "1", contact = "", pic = "", token;
        public String qq = "0", wx = "0", wb = "0", usid = "", sex = "1";
        public int bi, vouchers, votes, v;
        public double redpack;
        public boolean redpackTaken;
        public long monEt, ltime;

        public JSONObject toJson() {
            return J.o("id", id, "utype", utype, "redpack", String.format("%.2f", redpack), "bi", String.valueOf(bi),
                    "vouchers", String.valueOf(vouchers), "votes", String.valueOf(votes), "name", name, "qq", qq,
                    "wx", wx, "wb", wb, "contact", contact, "pic", pic, "phone", phone, "login", name,
                    "ltime", String.valueOf(ltime), "token", token == null ? "" : token, "mon", mon() ? "1" : "0",
                    "mon_et", String.valueOf(monEt), "v", String.valueOf(v));
        }

        public boolean mon() {
            return monEt > Data.now();
        }
    }

    final Data data;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> sms = new HashMap<>();
    /** device id -> the visitor account made on it */
    public final Map<String, String> devices = new HashMap<>();
    public final Map<String, LinkedHashSet<String>> shelves = new HashMap<>();
    /** uid -> bid -> {bid, aid, zhang, percent, mctime} (latest last) */
    public final Map<String, LinkedHashMap<String, JSONObject>> reads = new HashMap<>();
    public final List<JSONObject> comments = new ArrayList<>();
    public final List<JSONObject> replies = new ArrayList<>();
    public final Set<String> likes = new HashSet<>();
    public final Map<String, Integer> notify = new HashMap<>();
    public final Map<String, TreeSet<String>> checkins = new HashMap<>();
    public final List<JSONObject> rewards = new ArrayList<>();
    public final List<JSONObject> votes = new ArrayList<>();
    /** uid -> bought chapter ids */
    public final Map<String, Set<String>> bought = new HashMap<>();
    /** every purchase {uid, bid, cpid ("" = whole book / batch), title, money, ctime} */
    public final List<JSONObject> buys = new ArrayList<>();
    public final Map<String, LinkedHashMap<String, Long>> subscribes = new HashMap<>();
    public final List<JSONObject> suggestions = new ArrayList<>();
    public final List<JSONObject> voucherLog = new ArrayList<>();
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    public final Map<String, JSONArray> downloads = new HashMap<>();
    public final Map<String, byte[]> avatars = new HashMap<>();
    /** The version offered by upgrade.php; none until a test sets one. */
    public JSONObject upgrade = null;
    private int seq = 100;

    State(Data data) {
        this.data = data;
        JSONArray us = data.catalog.optJSONArray("users");
        for (int i = 0; us != null && i < us.length(); i++) {
            User u = new User();
            u.id = us.optJSONObject(i).optString("id");
            u.contact = us.optJSONObject(i).optString("contact");
            u.name = us.optJSONObject(i).optString("name");
            u.pic = Data.IMG + "avatar" + u.id + ".png";
            users.put(u.id, u);
        }
        JSONArray cs = data.catalog.optJSONArray("comments");
        for (int i = 0; cs != null && i < cs.length(); i++) {
            JSONObject c = cs.optJSONObject(i);
            J.put(addComment(users.get(c.optString("uid")), c.optString("bid"), c.optString("cont"), c.optLong("ctime")),
                    "laud", c.optInt("laud"));
        }
    }

    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    // ------------------------------------------------------------- accounts

    public User newUser(String utype) {
        User u = new User();
        u.id = String.valueOf(10000 + users.size() + 1);
        u.utype = utype;
        u.contact = ("2".equals(utype) ? "游客" : "书友") + u.id;
        u.pic = Data.IMG + "avatar" + u.id + ".png";
        users.put(u.id, u);
        return u;
    }

    /** Issues a fresh token (the old one stops working: "logged in elsewhere"). */
    public User login(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.ltime = Data.now();
        return u;
    }

    public User session(String uid, String token) {
        User u = uid == null ? null : users.get(uid.trim());
        return u != null && u.token != null && u.token.equals(token) ? u : null;
    }

    public User byPhone(String phone) {
        for (User u : users.values()) if (!u.phone.isEmpty() && u.phone.equals(phone)) return u;
        return null;
    }

    public User byName(String name) {
        for (User u : users.values()) if (u.name.equals(name) || (!u.phone.isEmpty() && u.phone.equals(name))) return u;
        return null;
    }

    // ------------------------------------------------------------- money (public for tests)

    public synchronized void addCoins(String uid, int n) {
        users.get(uid).bi += n;
    }

    public synchronized void addVouchers(String uid, int n, String why) {
        users.get(uid).vouchers += n;
        voucherLog.add(J.o("id", nextId(), "uid", uid, "dam", String.valueOf(n), "bam", String.valueOf(n),
                "acid", "0", "ctime", String.valueOf(Data.now()), "vtime", String.valueOf(Data.now() + 30 * Data.DAY),
                "acname", why));
    }

    /** Marks a recharge order paid and credits its coins; only tests call this. */
    public synchronized void markPaid(String orderId) {
        JSONObject o = orders.get(orderId);
        if (o == null || "1".equals(o.optString("status"))) return;
        J.put(o, "status", "1");
        addCoins(o.optString("uid"), o.optInt("money"));
    }

    /** Offers a newer version through upgrade.php; only tests call this. */
    public synchronized void setUpgrade(int build, String verLast, String content) {
        upgrade = J.o("build", build, "ver_last", verLast, "content", content,
                "url", "http://books.example/apk/zdks" + verLast + ".apk");
    }

    /** Takes price from vouchers first, then coins; 1005 when both together are short. */
    public void spend(User u, int price, Object resultOn1005) throws ApiError {
        if (price <= 0) return;
        if (u.vouchers + u.bi < price) throw new ApiError(1005, "余额不足，请充值", resultOn1005);
        int fromV = Math.min(u.vouchers, price);
        u.vouchers -= fromV;
        int left = fromV;
        for (JSONObject v : voucherLog) {
            if (left == 0) break;
            if (!v.optString("uid").equals(u.id)) continue;
            int bam = v.optInt("bam");
            int take = Math.min(bam, left);
            J.put(v, "bam", String.valueOf(bam - take));
            left -= take;
        }
        u.bi -= price - fromV;
    }

    // ------------------------------------------------------------- reading and purchases

    public Set<String> boughtOf(String uid) {
        return bought.computeIfAbsent(uid, k -> new HashSet<>());
    }

    /** Whether the chapter can be read in full by this user (null = guest). */
    public boolean readable(User u, JSONObject chapter) throws ApiError {
        if ("0".equals(chapter.optString("bi"))) return true;
        JSONObject b = data.book(chapter.optString("bid"));
        if (data.limitedFree(b)) return true;
        if (u != null && u.mon() && data.section(b.optInt("sex"), "monthly").contains(b)) return true;
        return u != null && boughtOf(u.id).contains(chapter.optString("id"));
    }

    public void recordBuy(User u, String bid, String cpid, int money) throws ApiError {
        buys.add(J.o("uid", u.id, "bid", bid, "cpid", cpid, "title", cpid.isEmpty() ? "" : data.chapter(cpid).optString("title"),
                "money", String.valueOf(money), "ctime", String.valueOf(Data.now())));
    }

    public void recordRead(User u, JSONObject chapter) {
        if (u == null) return;
        LinkedHashMap<String, JSONObject> m = reads.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
        String bid = chapter.optString("bid");
        m.remove(bid);
        JSONObject b = data.byId.get(bid);
        int total = b.optJSONArray("chapter_list").length();
        int zhang = chapter.optInt("seq");
        m.put(bid, J.o("bid", bid, "aid", chapter.optString("id"), "zhang", String.valueOf(zhang),
                "percent", String.valueOf(zhang * 100 / total), "mctime", String.valueOf(Data.now())));
    }

    // ------------------------------------------------------------- comments

    public JSONObject addComment(User u, String bid, String cont, long ctime) {
        JSONObject c = J.o("id", nextId(), "bid", bid, "uid", u.id, "cont", cont, "ctime", ctime,
                "laud", 0, "money", "0", "votes", 0, "reply_num", 0);
        comments.add(0, c);
        return c;
    }

    public JSONObject comment(String cmid) throws ApiError {
        for (JSONObject c : comments) if (c.optString("id").equals(cmid)) return c;
        throw new ApiError(1001, "评论不存在");
    }

    public void bump(String uid) {
        notify.put(uid, notify.getOrDefault(uid, 0) + 1);
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
