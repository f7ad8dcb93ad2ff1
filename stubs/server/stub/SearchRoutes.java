package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** Stand-in for the app's server: search suggestions and the search itself. */
final class SearchRoutes {
    private SearchRoutes() {
    }

    static void register(StubServer s) {
        Data d = s.data;
        s.on("search_rec.php", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject b : d.section(r.sex(), "search_rec")) {
                a.put(J.o("id", b.optString("id"), "title", b.optString("title"), "pic", b.optString("pic")));
            }
            return a;
        });
        // type 1 = books (title, tag, category), 2 = authors
        s.on("search_for.php", r -> {
            String kw = r.param("kw", "");
            List<JSONObject> hits = "2".equals(r.param("type"))
                    ? BookCityRoutes.filter(d.books, b -> !kw.isEmpty() && b.optString("contact").contains(kw))
                    : d.match(d.books, kw);
            if (hits.isEmpty() && r.page() == 1) {
                return J.o("search_recommend", d.cards(BookCityRoutes.first(Data.sort(d.books, "click"), 6)));
            }
            return J.o("search_result", d.cards(Data.pageOr9999(Data.sort(hits, r.param("o")), r.page(), 30)));
        });
    }
}
