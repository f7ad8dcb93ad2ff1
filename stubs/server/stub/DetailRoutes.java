/*
 * Registers the book detail, comment, reply, like, rank, fan, vote and tip routes on a StubServer,
 * reading books from its Data and keeping all user activity in its shared State. Posting routes
 * check the user and parameters, then append to or change the State lists (comments, replies,
 * likes, votes, rewards), and likes and replies bump the target user. Listing routes filter those
 * lists again on every request, so new entries show at once. A tip records a reward and also adds
 * a comment carrying money, which feeds comment_reward.php, fans and the tip header. Rank scores
 * add clicks, 10 per tipped coin and 100 per vote.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server: book detail (book.php), comments, replies and likes, ranks,
 * fans, monthly votes and tips.
 */
final class DetailRoutes {
    private DetailRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        State st = s.state;
        s.on("book.php", r -> {
            JSONObject b = d.book(r.bid());
            State.User u = st.users.get(r.param("uid", ""));
            String bid = b.optString("id");
            JSONArray ch = b.optJSONArray("chapter_list");
            JSONObject read = u == null || st.reads.get(u.id) == null ? null : st.reads.get(u.id).get(bid);
            JSONObject info = J.put(d.card(b), "utime", b.optLong("ctime"), "zhang", ch.length(), "num", b.optInt("num"),
                    "end", b.optInt("end"), "view", String.valueOf(b.optInt("click")), "copyright", b.optString("copyright"),
                    "upic", Data.IMG + "author" + bid + ".png", "zid", b.optString("cid"),
                    "chapter_one_id", ch.optJSONObject(0).optString("id"), "chapter_one_title", ch.optJSONObject(0).optString("title"),
                    "chapter_new_id", ch.optJSONObject(ch.length() - 1).optString("id"),
                    "chapter_new_title", ch.optJSONObject(ch.length() - 1).optString("title"),
                    "chapter_free_count", String.valueOf(b.optInt("free")), "cmt_count", String.valueOf(commentsOf(st, bid).size()),
                    "bookshelf", u != null && st.shelves.getOrDefault(u.id, new java.util.LinkedHashSet<>()).contains(bid) ? 1 : 0,
                    "last_read_aid", read == null ? "" : read.optString("aid"),
                    "free_start", b.optLong("free_start"), "free_end", b.optLong("free_end"),
                    "is_pref", "0.00".equals(b.optString("price_yhj")) ? 0 : 1, "is_long_free", 0,
                    "is_mon", d.section(b.optInt("sex"), "monthly").contains(b) ? 1 : 0, "go_wechat_url", "");
            JSONObject res = J.o("book_info", info);
            List<JSONObject> cm = commentsOf(st, bid);
            if (!cm.isEmpty()) res = J.put(res, "book_cmt", comments(st, cm.subList(0, Math.min(2, cm.size())), u));
            List<JSONObject> still = new ArrayList<>();
            for (JSONObject o : Data.sort(d.bySex(b.optInt("sex")), "click")) if (o != b) still.add(o);
            JSONArray lists = BookCityRoutes.lists(d, b.optInt("sex"));
            List<JSONObject> other = BookCityRoutes.filter(d.books, o -> o != b && o.optString("contact").equals(b.optString("contact")));
            return J.put(res, "book_still", d.cards(still), "book_list", lists,
                    "data_other", other.isEmpty() ? null : d.cards(other));
        });
        s.on("comment.php", r -> {
            String bid = d.book(r.bid()).optString("id");
            List<JSONObject> all = commentsOf(st, bid);
            List<JSONObject> pg = Data.page(all, r.page(), 30);
            if (pg.isEmpty() && r.page() > 1) throw new ApiError(9999, "没有更多数据了");
            List<JSONObject> hot = hot(all);
            JSONObject res = J.o("comment_num", String.valueOf(all.size()), "comment_hot_num", String.valueOf(hot.size()),
                    "comment_hot_pic", hot.isEmpty() ? "" : st.users.get(hot.get(0).optString("uid")).pic,
                    "comment_list", comments(st, pg, r.userOrNull()));
            // the tip header: number of tips and the biggest tipper of the book
            Map<String, Integer> fans = fans(st, bid);
            String top = fans.isEmpty() ? "" : fans.keySet().iterator().next();
            return J.put(res, "comment_reward_num", String.valueOf(tipsOf(st, bid).size()),
                    "comment_reward_max_name", top.isEmpty() ? "" : st.users.get(top).contact,
                    "comment_reward_max_money", top.isEmpty() ? "0" : String.valueOf(fans.get(top)));
        });
        s.on("comment_hot.php", r -> J.o("comment_list", comments(st,
                Data.pageOr9999(hot(commentsOf(st, d.book(r.bid()).optString("id"))), r.page(), 30), r.userOrNull())));
        s.on("comment_reward.php", r -> J.o("comment_list", comments(st, Data.pageOr9999(BookCityRoutes.filter(
                commentsOf(st, d.book(r.bid()).optString("id")), c -> !"0".equals(c.optString("money"))), r.page(), 30), r.userOrNull())));
        s.on("p/laud.php", r -> {
            State.User u = r.userOrNull();
            if (u == null) throw new ApiError(1001, "请先登录");
            String reid = r.param("reid", "");
            JSONObject target = reid.isEmpty() ? st.comment(r.param("cmid", "")) : reply(st, reid);
            String like = u.id + (reid.isEmpty() ? ":c" : ":r") + target.optString("id");
            if (!st.likes.add(like)) throw new ApiError(1002, "您已经点过赞了");
            J.put(target, "laud", target.optInt("laud") + 1);
            st.bump(reid.isEmpty() ? target.optString("uid") : target.optString("ruid"));
            return "ok";
        });
        s.on("p/member_comment_in.php", r -> {
            State.User u = r.userOrNull();
            if (u == null) throw new ApiError(1001, "请先登录");
            String cont = r.param("cont", "");
            if (cont.isEmpty()) throw new ApiError(1002, "评论内容不能为空");
            st.addComment(u, d.book(r.bid()).optString("id"), cont, Data.now());
            return "ok";
        });
        s.on("p/member_reply_in.php", r -> {
            State.User u = r.userOrNull();
            if (u == null) throw new ApiError(1001, "请先登录");
            String cont = r.param("cont", "");
            if (cont.isEmpty()) throw new ApiError(1002, "回复内容不能为空");
            JSONObject c = st.comment(r.param("cmid", ""));
            String reid = r.param("reid", "");
            String to = reid.isEmpty() ? c.optString("uid") : reply(st, reid).optString("ruid");
            st.replies.add(0, J.o("id", st.nextId(), "cmid", c.optString("id"), "bid", c.optString("bid"),
                    "ruid", u.id, "buid", to, "ctime", Data.now(), "cont", cont, "laud", 0));
            J.put(c, "reply_num", c.optInt("reply_num") + 1);
            st.bump(to);
            return "ok";
        });
        s.on("comment_reply.php", r -> {
            State.User u = r.userOrNull();
            String cmid = st.comment(r.param("cmid", "")).optString("id");
            List<JSONObject> l = BookCityRoutes.filter(st.replies, x -> x.optString("cmid").equals(cmid));
            return replies(st, Data.pageOr9999(l, r.page(), 30), u);
        });
        s.on("p/member_comment_info.php", r -> comments(st, java.util.Collections.singletonList(st.comment(r.param("cmid", ""))),
                r.user()).optJSONObject(0));
        s.on("leaderboard.php", r -> {
            String type = r.param("type", "");
            JSONObject ranks = d.catalog.optJSONObject("ranks");
            if ("dr".equals(type)) return users(st, byComments(st));
            if ("th".equals(type)) {
                JSONArray t = users(st, new ArrayList<>(fans(st, null).keySet()));
                return J.o("week", t, "month", t, "year", t);
            }
            if (!ranks.has(type)) throw new ApiError(1001, "未知的榜单");
            List<JSONObject> week = d.ids(ranks.optJSONArray(type));
            if ("wbfy".equals(type) || "gx".equals(type)) return rankCards(d, week);
            List<JSONObject> month = new ArrayList<>(week);
            month.sort(Comparator.comparingInt(b -> -score(st, b)));
            List<JSONObject> year = new ArrayList<>(d.books);
            year.sort(Comparator.comparingInt(b -> -score(st, b)));
            return J.o("week", rankCards(d, week), "month", rankCards(d, month), "year", rankCards(d, BookCityRoutes.first(year, 10)));
        });
        s.on("leaderboard_index.php", r -> {
            JSONArray idx = d.catalog.optJSONArray("rank_index");
            JSONArray out = new JSONArray();
            for (int i = 0; i < idx.length(); i++) {
                JSONObject e = idx.optJSONObject(i);
                String name = e.optString("top_name");
                // user ranks (th: tippers, dr: commenters) name users, the others books
                List<String> top = new ArrayList<>();
                if ("th".equals(name) || "dr".equals(name)) {
                    for (String uid : "th".equals(name) ? new ArrayList<>(fans(st, null).keySet()) : byComments(st)) {
                        top.add(st.users.get(uid).contact);
                    }
                } else {
                    for (JSONObject b : d.ids(d.catalog.optJSONObject("ranks").optJSONArray(name))) top.add(b.optString("title"));
                }
                JSONObject o = J.o("top_name", name, "top_title", e.optString("top_title"), "feat", String.valueOf(20 + i));
                for (int k = 0; k < 3; k++) J.put(o, "top" + (k + 1), k < top.size() ? top.get(k) : "");
                out.put(o);
            }
            return out;
        });
        s.on("book_fans.php", r -> {
            String bid = d.book(r.bid()).optString("id");
            JSONArray out = new JSONArray();
            for (Map.Entry<String, Integer> e : fans(st, bid).entrySet()) {
                State.User f = st.users.get(e.getKey());
                int sum = e.getValue();
                int level = 1;
                for (int t = 100; t <= sum && level < 11; t *= 2) level++;
                out.put(J.o("uid", f.id, "contact", f.contact, "pic", f.pic, "sum", String.valueOf(sum), "level", level));
            }
            return out;
        });
        s.on("p/member_votes.php", r -> {
            State.User u = r.user();
            String bid = d.book(r.bid()).optString("id");
            int n = r.intParam("votes", 0);
            if (n <= 0) throw new ApiError(1001, "投票数量不正确");
            if (u.votes < n) throw new ApiError(1005, "月票不足");
            u.votes -= n;
            st.votes.add(J.o("uid", u.id, "bid", bid, "votes", n, "ctime", Data.now()));
            return "ok";
        });
        s.on("p/member_reward.php", r -> {
            State.User u = r.user();
            String bid = d.book(r.bid()).optString("id");
            int money = r.intParam("money", 0);
            if (money <= 0) throw new ApiError(1001, "打赏数量不正确");
            if (u.bi < money) throw new ApiError(1005, "书币不足，请充值");
            u.bi -= money;
            st.rewards.add(J.o("uid", u.id, "bid", bid, "money", String.valueOf(money), "ctime", String.valueOf(Data.now())));
            J.put(st.addComment(u, bid, "打赏了" + money + "书币", Data.now()), "money", String.valueOf(money));
            return "ok";
        });
    }

    static List<JSONObject> commentsOf(State st, String bid) {
        return BookCityRoutes.filter(st.comments, c -> c.optString("bid").equals(bid));
    }

    static List<JSONObject> hot(List<JSONObject> l) {
        List<JSONObject> out = BookCityRoutes.filter(l, c -> c.optInt("laud") > 0 || c.optInt("reply_num") > 0);
        out.sort(Comparator.comparingInt(c -> -(c.optInt("laud") + c.optInt("reply_num"))));
        return out;
    }

    static List<JSONObject> tipsOf(State st, String bid) {
        return BookCityRoutes.filter(st.rewards, t -> t.optString("bid").equals(bid));
    }

    /** uid -> coins tipped (to one book, or to all when bid is null), biggest first. */
    static Map<String, Integer> fans(State st, String bid) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (JSONObject t : st.rewards) {
            if (bid == null || t.optString("bid").equals(bid)) m.merge(t.optString("uid"), t.optInt("money"), Integer::sum);
        }
        List<Map.Entry<String, Integer>> es = new ArrayList<>(m.entrySet());
        es.sort((a, b) -> b.getValue() - a.getValue());
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : es) out.put(e.getKey(), e.getValue());
        return out;
    }

    static int score(State st, JSONObject b) {
        int sc = b.optInt("click");
        for (JSONObject t : tipsOf(st, b.optString("id"))) sc += 10 * t.optInt("money");
        for (JSONObject v : st.votes) if (v.optString("bid").equals(b.optString("id"))) sc += 100 * v.optInt("votes");
        return sc;
    }

    static List<String> byComments(State st) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (JSONObject c : st.comments) m.merge(c.optString("uid"), 1, Integer::sum);
        List<String> l = new ArrayList<>(m.keySet());
        l.sort((a, b) -> m.get(b) - m.get(a));
        return l;
    }

    static JSONArray users(State st, List<String> uids) {
        JSONArray a = new JSONArray();
        for (String id : uids) {
            State.User u = st.users.get(id);
            a.put(J.o("id", u.id, "contact", u.contact, "pic", u.pic));
        }
        return a;
    }

    static JSONArray rankCards(Data d, List<JSONObject> l) {
        JSONArray a = new JSONArray();
        for (JSONObject b : l) a.put(J.put(d.card(b), "end", b.optInt("end"), "mpic", b.optString("pic")));
        return a;
    }

    static JSONObject reply(State st, String id) throws ApiError {
        for (JSONObject x : st.replies) if (x.optString("id").equals(id)) return x;
        throw new ApiError(1001, "回复不存在");
    }

    /** Comments as BookCommentBean items, is_laud for the viewer. */
    static JSONArray comments(State st, List<JSONObject> l, State.User viewer) {
        JSONArray a = new JSONArray();
        for (JSONObject c : l) {
            State.User w = st.users.get(c.optString("uid"));
            JSONObject o = J.put(J.copy(c), "name", w.contact, "pic", w.pic,
                    "is_laud", viewer != null && st.likes.contains(viewer.id + ":c" + c.optString("id")) ? 1 : 0);
            a.put(o);
        }
        return a;
    }

    /** Replies as comment_reply.php items. */
    static JSONArray replies(State st, List<JSONObject> l, State.User viewer) {
        JSONArray a = new JSONArray();
        for (JSONObject x : l) {
            State.User from = st.users.get(x.optString("ruid"));
            State.User to = st.users.get(x.optString("buid"));
            a.put(J.put(J.copy(x), "rname", from.contact, "rpic", from.pic, "bname", to == null ? "" : to.contact,
                    "name", from.contact, "pic", from.pic,
                    "is_laud", viewer != null && st.likes.contains(viewer.id + ":r" + x.optString("id")) ? 1 : 0));
        }
        return a;
    }
}
