package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for the app's server: the store fronts (home.php, channel/bookstore.php, channel.php),
 * the find area (channel/special.php, special.php), book lists, subjects, tags and categories.
 */
final class BookCityRoutes {
    private BookCityRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        // the old store front (V1), both channels
        s.on("home.php", r -> {
            List<JSONObject> all = Data.sort(d.books, "click");
            return J.o("s1", d.cards(first(all, 6)), "s2", d.cards(filter(d.books, d::limitedFree)),
                    "s3", d.cards(filter(d.books, b -> !"0.00".equals(b.optString("price_yhj")))),
                    "s4", d.cards(d.section(2, "new")), "s5", d.cards(d.section(1, "new")),
                    "s6", d.cards(concat(d.section(1, "hot"), d.section(2, "hot"))),
                    "s7", d.cards(concat(d.section(1, "potential"), d.section(2, "potential"))),
                    "s8", lists(d, -1), "s9", subjects(d), "s10", d.cards(all),
                    "s11", banners(d, concat(d.section(1, "banner"), d.section(2, "banner"))),
                    "message", messages(d, concat(d.section(1, "message"), d.section(2, "message"))));
        });
        // the store front V2, one channel
        s.on("channel/bookstore.php", r -> {
            int sex = r.sex();
            List<JSONObject> good = d.section(sex, "good");
            List<JSONObject> fresh = d.section(sex, "new");
            return J.o("a1", banners(d, d.section(sex, "banner")), "a2", messages(d, d.section(sex, "message")),
                    "a3", d.cards(d.section(sex, "potential")),
                    "a4", J.o("book_list", d.cards(good), "book_num", String.valueOf(good.size())),
                    "a6", J.o("book_list", d.cards(fresh), "book_num", String.valueOf(fresh.size())),
                    "a8", d.cards(filter(d.bySex(sex), d::limitedFree)), "a11", lists(d, sex),
                    "a9", d.cards(d.section(sex, "guess")));
        });
        // the channel's most read books first
        s.on("channel/guess_you_like.php", r -> d.cards(first(Data.sort(d.bySex(r.sex()), "click"), r.intParam("limit", 42))));
        s.on("channel/featured.php", r -> {
            State.User u = r.userOrNull();
            List<JSONObject> l = d.section(r.sex(), "featured");
            if ("1".equals(r.param("pr"))) Collections.shuffle(l);
            JSONArray a = new JSONArray();
            for (JSONObject b : l) {
                JSONObject c1 = b.optJSONArray("chapter_list").optJSONObject(0);
                JSONObject read = u == null || s.state.reads.get(u.id) == null ? null : s.state.reads.get(u.id).get(b.optString("id"));
                String txt = c1.optString("txt").replace("　", "");
                a.put(J.put(d.card(b), "aid", c1.optString("id"), "tit", c1.optString("title"),
                        "des", txt.substring(0, Math.min(60, txt.length())),
                        "aid_read", read == null ? "" : read.optString("aid")));
            }
            return a;
        });
        // find area: y 千字一分, x 限免, w 完结, d 精选单本, m 免费
        s.on("channel/special.php", r -> {
            String type = r.param("type", "");
            Predicate<JSONObject> p = b -> "x".equals(type) ? d.limitedFree(b)
                    : "w".equals(type) ? "1".equals(b.optString("end"))
                    : "d".equals(type) ? b.optInt("single_purchase") == 1
                    : "y".equals(type) ? b.optInt("bi") <= 6
                    : b.optInt("free") >= 2 || d.limitedFree(b);
            return d.cards(Data.pageOr9999(Data.sort(filter(d.bySex(r.sex()), p), r.param("o")), r.page(), 30));
        });
        s.on("special.php", r -> special(d, r.param("type", "")));
        s.on("class.php", r -> {
            String cid = r.param("cid", "");
            int sex = "u".equals(r.param("type")) ? 2 : 1;
            List<JSONObject> l = filter(d.books, b -> cid.isEmpty() ? b.optInt("sex") == sex : cid.equals(b.optString("cid")));
            List<JSONObject> pg = Data.page(Data.sort(l, r.param("o")), r.page(), 30);
            if (pg.isEmpty() && r.page() > 1) throw new ApiError(9999, "没有更多数据了");
            return J.o("book_list", d.cards(pg));
        });
        s.on("class_list.php", r -> {
            JSONArray a = new JSONArray();
            JSONArray cs = d.catalog.optJSONArray("categories");
            for (int i = 0; i < cs.length(); i++) {
                JSONObject c = cs.optJSONObject(i);
                if (c.optInt("sex") != r.sex()) continue;
                List<String> pics = new ArrayList<>();
                for (JSONObject b : filter(d.books, b -> b.optString("cid").equals(c.optString("id")))) pics.add(b.optString("pic"));
                while (pics.size() < 3) pics.add(pics.isEmpty() ? Data.IMG + "class.png" : pics.get(0));
                a.put(J.o("id", c.optString("id"), "name", c.optString("name"), "type", c.optInt("sex") == 2 ? "u" : "n",
                        "pic", J.a(pics.subList(0, 3))));
            }
            return a;
        });
        s.on("channel.php", r -> {
            int sex = "u".equals(r.param("type")) ? 2 : 1;
            String set = r.param("set", "");
            List<JSONObject> free = filter(d.bySex(sex), d::limitedFree);
            switch (set) {
                case "":
                    break;
                case "4":
                    return d.cards(free);
                case "8":
                    return d.cards(d.section(sex, "push"));
                case "9":
                    return d.cards(d.section(sex, "hot"));
                case "10":
                    return d.cards(d.section(sex, "potential"));
                default:
                    return d.cards(d.section(sex, "guess"));
            }
            JSONArray cats = new JSONArray();
            JSONArray cs = d.catalog.optJSONArray("categories");
            for (int i = 0; i < cs.length(); i++) {
                JSONObject c = cs.optJSONObject(i);
                if (c.optInt("sex") == sex) cats.put(J.put(J.copy(c), "pic", Data.IMG + "class" + c.optString("id") + ".png"));
            }
            return J.o("set1", d.cards(d.section(sex, "push")), "set2", d.cards(d.section(sex, "hot")),
                    "set3", d.cards(d.section(sex, "weight")), "set4", d.cards(free),
                    "set5", d.cards(d.section(sex, "first")), "set6", d.cards(d.section(sex, "potential")),
                    "set7", d.cards(d.section(sex, "guess")), "category", cats);
        });
        s.on("free_book_list.php", r -> d.cards(Data.pageOr9999(
                Data.sort(filter(d.books, b -> d.limitedFree(b) || b.optInt("free") >= 3), "click"), r.page(), 20)));
        s.on("booklist.php", r -> subjects(d));
        s.on("booklist_cont.php", r -> {
            String id = r.param("id", "");
            boolean zt = "zt".equals(r.param("type"));
            JSONArray src = d.catalog.optJSONArray(zt ? "subjects" : "booklists");
            for (int i = 0; i < src.length(); i++) {
                JSONObject l = src.optJSONObject(i);
                if (!l.optString("id").equals(id)) continue;
                List<JSONObject> books = d.ids(l.optJSONArray("books"));
                return J.o("title", l.optString("title"), "intro", l.optString("intro"), "tag", l.optString("tag"),
                        "num", String.valueOf(books.size()), "pic", books.isEmpty() ? "" : books.get(0).optString("pic"),
                        "book_list", d.cards(books));
            }
            throw new ApiError(1001, "书单不存在");
        });
        s.on("booklist_tag.php", r -> {
            String kw = r.param("kw", "");
            JSONArray all = lists(d, -1);
            JSONArray out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject l = all.optJSONObject(i);
                if (!kw.isEmpty() && (l.optString("tag") + l.optString("title")).contains(kw)) out.put(l);
            }
            return out;
        });
        s.on("tag.php", r -> {
            String type = r.param("type", "");
            List<JSONObject> from = "n".equals(type) ? d.bySex(1) : "u".equals(type) ? d.bySex(2) : d.books;
            List<JSONObject> pg = Data.page(Data.sort(d.match(from, r.param("kw")), r.param("o")), r.page(), 30);
            if (pg.isEmpty() && r.page() > 1) throw new ApiError(9999, "没有更多数据了");
            return J.o("book_list", d.cards(pg));
        });
        s.on("channel/rec_stack.php", r -> d.cards(Data.pageOr9999(
                d.section(r.sex(), "a7".equals(r.param("type")) ? "rec_a7" : "rec_a5"), r.page(), 3))); // 3 a page
        s.on("channel/week_hot_search.php", r -> d.cards(d.section(r.sex(), "week_hot")));
    }

    /** special.php by type: bl book lists, x limited free, m free / w finished, t special offers. */
    private static JSONObject special(Data d, String type) throws ApiError {
        List<JSONObject> byClick = Data.sort(d.books, "click");
        List<JSONObject> offers = filter(d.books, b -> !"0.00".equals(b.optString("price_yhj")));
        List<JSONObject> notFree = filter(byClick, b -> !d.limitedFree(b));
        switch (type) {
            case "bl": {
                JSONArray all = lists(d, -1);
                List<JSONObject> l = new ArrayList<>();
                for (int i = 0; i < all.length(); i++) l.add(all.optJSONObject(i));
                List<JSONObject> pop = new ArrayList<>(l);
                pop.sort((a, b) -> Integer.compare(b.optInt("click"), a.optInt("click")));
                l.sort((a, b) -> Long.compare(b.optLong("ctime"), a.optLong("ctime")));
                return J.o("hot_new", J.a(l), "pop", J.a(pop));
            }
            case "x":
                return J.o("x1", d.cards(offers), "x2", d.cards(filter(d.books, d::limitedFree)),
                        "x3", d.cards(filter(notFree, b -> b.optInt("sex") == 1)),
                        "x4", d.cards(filter(notFree, b -> b.optInt("sex") == 2)), "x5", d.cards(first(byClick, 6)));
            case "m":
            case "w": {
                Predicate<JSONObject> p = "m".equals(type) ? b -> d.limitedFree(b) || b.optInt("free") >= 3
                        : b -> "1".equals(b.optString("end"));
                List<JSONObject> l = filter(byClick, p);
                return J.o(type + "1", d.cards(first(l, 6)), type + "2", d.cards(filter(l, b -> b.optInt("sex") == 1)),
                        type + "3", d.cards(filter(l, b -> b.optInt("sex") == 2)),
                        type + "4", d.cards(Data.sort(l, "utime")));
            }
            case "t":
                return J.o("t1", d.cards(offers), "t2", d.cards(first(byClick, 3)), "t3", d.cards(d.section(2, "new")),
                        "t4", d.cards(notFree), "t5", d.cards(first(Data.sort(d.books, "utime"), 3)),
                        "t6", d.cards(first(byClick, 6)), "t7", d.cards(concat(d.section(1, "potential"), d.section(2, "potential"))));
            default:
                throw new ApiError(1001, "未知的专区类型");
        }
    }

    /** Book lists (sex -1 = both) as BookCitySelectionBookBean / BookListSelectionBookBean items. */
    static JSONArray lists(Data d, int sex) {
        JSONArray out = new JSONArray();
        JSONArray src = d.catalog.optJSONArray("booklists");
        for (int i = 0; i < src.length(); i++) {
            JSONObject l = src.optJSONObject(i);
            if (sex != -1 && l.optInt("sex") != sex) continue;
            List<JSONObject> books = d.ids(l.optJSONArray("books"));
            JSONObject o = J.o("id", l.optString("id"), "title", l.optString("title"), "intro", l.optString("intro"),
                    "tag", l.optString("tag"), "ctime", String.valueOf(l.optLong("ctime")), "click", l.optString("click"),
                    "num", String.valueOf(books.size()));
            for (int k = 0; k < 3; k++) J.put(o, "pic" + (k + 1), books.get(k % books.size()).optString("pic"));
            out.put(o);
        }
        return out;
    }

    static JSONArray subjects(Data d) {
        JSONArray out = new JSONArray();
        JSONArray src = d.catalog.optJSONArray("subjects");
        for (int i = 0; i < src.length(); i++) {
            JSONObject l = src.optJSONObject(i);
            List<JSONObject> books = d.ids(l.optJSONArray("books"));
            out.put(J.o("id", l.optString("id"), "title", l.optString("title"), "intro", l.optString("intro"),
                    "pic", books.get(0).optString("pic")));
        }
        return out;
    }

    static JSONArray banners(Data d, List<JSONObject> books) {
        JSONArray a = new JSONArray();
        for (JSONObject b : books) {
            a.put(J.o("id", b.optString("id"), "title", b.optString("title"), "pic", b.optString("pic"),
                    "banner", Data.IMG + "banner" + b.optString("id") + ".png", "type", "1"));
        }
        return a;
    }

    static JSONArray messages(Data d, List<JSONObject> books) {
        JSONArray a = new JSONArray();
        for (JSONObject b : books) {
            JSONArray ch = b.optJSONArray("chapter_list");
            a.put(J.o("id", b.optString("id"), "btit", b.optString("title"), "pic", b.optString("pic"),
                    "tit", "《" + b.optString("title") + "》更新：" + ch.optJSONObject(ch.length() - 1).optString("title")));
        }
        return a;
    }

    static List<JSONObject> filter(List<JSONObject> l, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : l) if (p.test(o)) out.add(o);
        return out;
    }

    static List<JSONObject> first(List<JSONObject> l, int n) {
        return new ArrayList<>(l.subList(0, Math.min(n, l.size())));
    }

    static List<JSONObject> concat(List<JSONObject> a, List<JSONObject> b) {
        List<JSONObject> out = new ArrayList<>(a);
        out.addAll(b);
        return out;
    }
}
