package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/** Stand-in for the app's server: unchecked helpers over org.json (whose JSONException is checked). */
public final class J {
    private J() {
    }

    /** An object from key/value pairs; a null value leaves the key out. */
    public static JSONObject o(Object... kv) {
        return put(new JSONObject(), kv);
    }

    public static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONArray a(Collection<?> items) {
        JSONArray a = new JSONArray();
        for (Object x : items) a.put(x);
        return a;
    }

    public static JSONObject parse(String s) {
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONArray parseArray(String s) {
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the object (so callers may add keys without touching the catalogue). */
    public static JSONObject copy(JSONObject o) {
        return parse(o.toString());
    }

    public static JSONObject at(JSONArray a, int i) {
        return a.optJSONObject(i);
    }
}
