package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the app's server: table of contents, chapter text (encoded as
 * PublicUtils.decode_chapter decodes it, with the key "" its callers hand over), chapter and
 * whole-book purchases, auto-subscribe, batch download and the download files.
 */
final class ReaderRoutes {
    /** The key the app's callers pass to decode_chapter. */
    static final String CHAPTER_KEY = "";

    private ReaderRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        State st = s.state;
        s.on("chapter_list.php", r -> {
            JSONObject b = d.book(r.bid());
            State.User u = r.userOrNull();
            JSONArray list = new JSONArray();
            for (JSONObject c : items(b)) {
                list.put(J.o("id", c.optString("id"), "title", c.optString("title"), "bi", c.optString("bi"),
                        "pay", u != null && st.boughtOf(u.id).contains(c.optString("id")) ? "1" : "0"));
            }
            return new JSONArray().put(J.o("title", "正文", "chapter_list", list));
        });
        s.on("chapter.php", r -> {
            JSONObject c = d.chapter(r.param("cpid", ""));
            JSONObject b = d.book(c.optString("bid"));
            String asked = r.param("bid", r.param("", null));
            if (asked != null && !asked.equals(b.optString("id"))) throw new ApiError(1001, "章节不属于该书");
            State.User u = r.userOrNull();
            if (!st.readable(u, c)) {
                String txt = c.optString("txt");
                // the locked answer: marked by the key the reader looks for (blank in its code)
                JSONObject part = J.o("", "1", "id", c.optString("id"), "title", c.optString("title"),
                        "num", String.valueOf(txt.length()), "bi", c.optString("bi"),
                        "txt", d.encode(txt.substring(0, Math.min(txt.length(), 80)), CHAPTER_KEY),
                        "single_purchase", b.optInt("single_purchase"), "price_yj", b.optString("price_yj"),
                        "price_yhj", b.optString("price_yhj"));
                if (u == null || !"1".equals(r.param("pay"))) return part;
                st.spend(u, c.optInt("bi"), part);
                st.boughtOf(u.id).add(c.optString("id"));
                st.recordBuy(u, b.optString("id"), c.optString("id"), c.optInt("bi"));
            }
            st.recordRead(u, c);
            return J.o("id", c.optString("id"), "title", c.optString("title"), "txt", d.encode(c.optString("txt"), CHAPTER_KEY));
        });
        s.on("chapter_last.php", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject b : Data.sort(d.books, "click")) {
                a.put(J.o("id", b.optString("id"), "title", b.optString("title"), "pic", b.optString("pic")));
            }
            return a;
        });
        s.on("p/member_subscribe.php", r -> {
            State.User u = r.user();
            String bid = d.book(r.bid()).optString("id");
            LinkedHashMap<String, Long> m = st.subscribes.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
            if ("0".equals(r.param("type"))) m.put(bid, Data.now());
            else m.remove(bid);
            return "ok";
        });
        s.on("p/member_purchase_book.php", r -> {
            State.User u = r.user();
            JSONObject b = d.book(r.bid());
            if (b.optInt("single_purchase") != 1) throw new ApiError(1001, "本书不支持整本购买");
            List<String> locked = new ArrayList<>();
            for (JSONObject c : items(b)) if (!st.readable(u, c)) locked.add(c.optString("id"));
            if (locked.isEmpty()) return "ok";
            double yuan = Double.parseDouble("0.00".equals(b.optString("price_yhj")) ? b.optString("price_yj") : b.optString("price_yhj"));
            int price = (int) Math.round(yuan * 100);
            st.spend(u, price, null);
            st.boughtOf(u.id).addAll(locked);
            st.recordBuy(u, b.optString("id"), "", price);
            return "ok";
        });
        s.on("p/member_download_list.php", r -> {
            State.User u = r.user();
            JSONObject b = d.book(r.bid());
            JSONArray list = new JSONArray();
            int have = 0, bi = 0;
            for (JSONObject c : items(b)) {
                boolean ok = st.readable(u, c);
                if (ok) have++;
                else bi += c.optInt("bi");
                list.put(J.o("id", c.optString("id"), "title", c.optString("title"), "bi", c.optString("bi"), "pay", ok ? "1" : "0"));
            }
            return J.o("chapter_total", String.valueOf(list.length()), "chapter_num", String.valueOf(have),
                    "chapter_bi", String.valueOf(bi), "chapter_list", list);
        });
        s.on("p/member_download_pay.php", r -> {
            State.User u = r.user();
            JSONObject b = d.book(r.bid());
            List<JSONObject> picked = new ArrayList<>();
            int price = 0;
            for (String aid : r.param("aid", "").split(",")) {
                if (aid.trim().isEmpty()) continue;
                JSONObject c = d.chapter(aid);
                if (!c.optString("bid").equals(b.optString("id"))) throw new ApiError(1001, "章节不属于该书");
                picked.add(c);
                if (!st.readable(u, c)) price += c.optInt("bi");
            }
            if (picked.isEmpty()) throw new ApiError(1001, "请选择章节");
            st.spend(u, price, null);
            JSONArray file = new JSONArray();
            for (JSONObject c : picked) {
                if (!st.readable(u, c)) {
                    st.boughtOf(u.id).add(c.optString("id"));
                    st.recordBuy(u, b.optString("id"), c.optString("id"), c.optInt("bi"));
                }
                file.put(J.o("seq", String.valueOf(c.optInt("seq")), "id", c.optString("id"), "title", c.optString("title"),
                        "txt", d.encode(c.optString("txt"), CHAPTER_KEY)));
            }
            String id = st.nextId();
            st.downloads.put(id, file);
            return J.o("download_link", "http://books.example/dl/" + id + ".json", "bi", price);
        });
        s.prefix("dl/", r -> {
            JSONArray f = st.downloads.get(r.path.substring(3).replace(".json", ""));
            if (f == null) return new Raw(404, new byte[0], "text/plain");
            return new Raw(f.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        });
    }

    static List<JSONObject> items(JSONObject b) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = b.optJSONArray("chapter_list");
        for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }
}
