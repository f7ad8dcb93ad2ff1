/*
 * Loads catalog.json and books.json from the stub.data directory, or from stubs/server/data under
 * basedir. Each book's raw chapters become chapter objects with id bid * 100 + seq, held both in
 * the book's chapter_list and in the flat chapters map. A book with free_days gets a free window
 * that starts a day before load time, and limitedFree tests that window against the current time.
 * Routes read books through book, section, ids, sort, match and page, and card flattens a book
 * into a list item. encode XORs random byte pairs with a key-derived stream, then applies Base64.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server: the catalogue read from stubs/server/data (books.json with the
 * chapters, catalog.json with categories, curated section lists, book lists, subjects, ranks),
 * plus the shared helpers that turn books into the list items the app's beans read.
 */
public final class Data {
    public static final String IMG = "https://books.example/img/";
    public static final long DAY = 86400L;

    public final List<JSONObject> books = new ArrayList<>();
    public final Map<String, JSONObject> byId = new LinkedHashMap<>();
    /** chapter id (bid * 100 + seq) -> {id, bid, seq, title, txt, bi} */
    public final Map<String, JSONObject> chapters = new LinkedHashMap<>();
    public final JSONObject catalog;
    public final byte[] png;
    private final Random random = new SecureRandom();

    private Data(File dir) throws Exception {
        catalog = J.parse(read(new File(dir, "catalog.json")));
        JSONArray arr = J.parseArray(read(new File(dir, "books.json")));
        long now = now();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject b = arr.optJSONObject(i);
            String id = b.optString("id");
            JSONArray ch = b.optJSONArray("chapters");
            JSONArray list = new JSONArray();
            int words = 0;
            for (int j = 0; j < ch.length(); j++) {
                JSONArray c = ch.optJSONArray(j);
                int seq = j + 1;
                JSONObject o = J.o("id", String.valueOf(Integer.parseInt(id) * 100 + seq), "bid", id, "seq", seq,
                        "title", c.optString(0), "txt", c.optString(1),
                        "bi", seq <= b.optInt("free") ? "0" : b.optString("bi"));
                words += c.optString(1).length();
                chapters.put(o.optString("id"), o);
                list.put(o);
            }
            b.remove("chapters");
            J.put(b, "chapter_list", list, "num", words, "pic", IMG + "book" + id + ".png");
            // a limited-free book is free from yesterday for free_days days
            if (b.has("free_days")) {
                J.put(b, "free_start", now - DAY, "free_end", now + b.optInt("free_days") * DAY);
            }
            books.add(b);
            byId.put(id, b);
        }
        png = placeholderPng();
    }

    public static Data load() {
        String dir = System.getProperty("stub.data");
        if (dir == null) {
            String base = System.getProperty("basedir", System.getProperty("user.dir"));
            dir = new File(base, "stubs/server/data").getPath();
        }
        try {
            return new Data(new File(dir));
        } catch (Exception e) {
            throw new RuntimeException("stand-in data not readable in " + dir + ": " + e, e);
        }
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] placeholderPng() throws Exception {
        BufferedImage img = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 90; x++) {
                boolean frame = x < 4 || y < 4 || x > 85 || y > 115;
                img.setRGB(x, y, (frame ? new Color(0x8d, 0x6e, 0x63) : new Color(0xd7, 0xcc, 0xc8)).getRGB());
            }
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- books

    public JSONObject book(String id) throws ApiError {
        JSONObject b = byId.get(id == null ? "" : id.trim());
        if (b == null) throw new ApiError(1001, "书籍不存在");
        return b;
    }

    public List<JSONObject> bySex(int sex) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : books) if (b.optInt("sex") == sex) out.add(b);
        return out;
    }

    /** The books of a curated list of ids (unknown ids skipped). */
    public List<JSONObject> ids(JSONArray ids) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject b = byId.get(ids.optString(i));
            if (b != null) out.add(b);
        }
        return out;
    }

    /** A curated section of a channel (catalog.sections[sex][name]). */
    public List<JSONObject> section(int sex, String name) {
        return ids(catalog.optJSONObject("sections").optJSONObject(String.valueOf(sex)).optJSONArray(name));
    }

    public JSONArray chapterList(String bid) throws ApiError {
        return book(bid).optJSONArray("chapter_list");
    }

    public JSONObject chapter(String cpid) throws ApiError {
        JSONObject c = chapters.get(cpid == null ? "" : cpid.trim());
        if (c == null) throw new ApiError(1001, "章节不存在");
        return c;
    }

    public boolean limitedFree(JSONObject b) {
        long now = now();
        return b.has("free_end") && b.optLong("free_start") <= now && now < b.optLong("free_end");
    }

    public JSONObject category(String cid) {
        JSONArray cs = catalog.optJSONArray("categories");
        for (int i = 0; i < cs.length(); i++) {
            if (cs.optJSONObject(i).optString("id").equals(cid)) return cs.optJSONObject(i);
        }
        return new JSONObject();
    }

    /**
     * A book as a list item: the union of the keys the app's book beans read (id, title, pic,
     * contact, daodu, tag, end, num, prices, free times ...). Extra keys are ignored by the beans.
     */
    public JSONObject card(JSONObject b) {
        String id = b.optString("id");
        String title = b.optString("title");
        String pic = b.optString("pic");
        String daodu = b.optString("daodu");
        int n = b.optJSONArray("chapter_list").length();
        boolean free = limitedFree(b);
        return J.o("id", id, "bid", id, "title", title, "btit", title, "tit", title, "pic", pic, "bpic", pic,
                "contact", b.optString("contact"), "daodu", daodu, "intro", daodu, "des", daodu,
                "tag", b.optString("tag"), "end", b.optString("end"), "num", String.valueOf(b.optInt("num")),
                "cid", b.optString("cid"), "class_name", category(b.optString("cid")).optString("name"),
                "zhang", String.valueOf(n), "chapter_count", String.valueOf(n),
                "price_yj", b.optString("price_yj"), "price_yhj", b.optString("price_yhj"),
                "unit_price", b.optString("bi"), "unit_price_pre", free ? "0" : b.optString("bi"),
                "free_start", String.valueOf(b.optLong("free_start")), "free_end", String.valueOf(b.optLong("free_end")),
                "is_free", free ? 1 : 0, "single_purchase", b.optInt("single_purchase"),
                "ctime", String.valueOf(b.optLong("ctime")), "utime", String.valueOf(b.optLong("ctime")),
                "click", String.valueOf(b.optInt("click")), "sex", b.optInt("sex"));
    }

    public JSONArray cards(List<JSONObject> list) {
        return map(list, this::card);
    }

    public static JSONArray map(List<JSONObject> list, Function<JSONObject, JSONObject> f) {
        JSONArray a = new JSONArray();
        for (JSONObject o : list) a.put(f.apply(o));
        return a;
    }

    /** One page (p from 1) of the list; an empty JSONArray past the end. */
    public static List<JSONObject> page(List<JSONObject> list, int p, int size) {
        int from = Math.max(0, (p - 1) * size);
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** One page; 9999 "no more data" when it is empty. */
    public static List<JSONObject> pageOr9999(List<JSONObject> list, int p, int size) throws ApiError {
        List<JSONObject> out = page(list, p, size);
        if (out.isEmpty()) throw new ApiError(9999, "没有更多数据了");
        return out;
    }

    /** Sorts books by the request's sort key o: utime/ctime (newest), num (words), else clicks. */
    public static List<JSONObject> sort(List<JSONObject> list, String o) {
        List<JSONObject> out = new ArrayList<>(list);
        String key = o == null ? "" : o;
        Comparator<JSONObject> c;
        if (key.contains("time") || key.equals("new")) c = Comparator.comparingLong(b -> -b.optLong("ctime"));
        else if (key.contains("num") || key.contains("word")) c = Comparator.comparingInt(b -> -b.optInt("num"));
        else c = Comparator.comparingInt(b -> -b.optInt("click"));
        out.sort(c);
        return out;
    }

    /** Books whose title, author, tag or category name contains the word. */
    public List<JSONObject> match(List<JSONObject> from, String kw) {
        List<JSONObject> out = new ArrayList<>();
        String k = kw == null ? "" : kw.trim();
        for (JSONObject b : from) {
            String hay = b.optString("title") + "|" + b.optString("contact") + "|" + b.optString("tag")
                + "|" + category(b.optString("cid")).optString("name");
            if (!k.isEmpty() && hay.contains(k)) out.add(b);
        }
        return out;
    }

    // ---------------------------------------------------------------- chapter text

    /**
     * Encodes chapter text exactly as PublicUtils.decode_chapter(txt, key) decodes it: every UTF-8
     * byte p becomes the pair (r, p ^ r); the stream is XORed with the ASCII of
     * md5(md5(key)) cycled; then Base64.
     */
    public String encode(String text, String key) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] k = Req.md5(Req.md5(key)).getBytes(StandardCharsets.US_ASCII);
        byte[] d = new byte[plain.length * 2];
        for (int i = 0; i < plain.length; i++) {
            int r = random.nextInt(256);
            d[2 * i] = (byte) r;
            d[2 * i + 1] = (byte) (plain[i] ^ r);
        }
        for (int i = 0; i < d.length; i++) d[i] = (byte) (d[i] ^ k[i % k.length]);
        return Base64.getEncoder().encodeToString(d);
    }
}
