package stub;

import com.sun.net.httpserver.Headers;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Stand-in for the app's server: one request (path, merged query + form params, headers) and the
 * request checks (key/verify, uid/token).
 */
public final class Req {
    public final String method;
    public final String path;
    private final Map<String, String> params;
    private final Headers headers;
    private final StubServer server;

    Req(StubServer server, String method, String path, Map<String, String> params, Headers headers) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.params = params;
        this.headers = headers;
    }

    /** The parameter, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, or def when it is missing or blank. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public String header(String name) {
        return headers == null ? null : headers.getFirst(name);
    }

    public Map<String, String> params() {
        return params;
    }

    /** Page index {@code p}, from 1. */
    public int page() {
        return Math.max(1, intParam("p", 1));
    }

    /** Channel from {@code sex_channel}: 2 = girl, anything else = boy (1). */
    public int sex() {
        return "2".equals(param("sex_channel", "1")) ? 2 : 1;
    }

    /**
     * The book id. Some callers put it under a blank parameter name; the stand-in reads the same
     * blank name on its side.
     */
    public String bid() throws ApiError {
        String b = param("bid", param("", null));
        if (b == null) throw new ApiError(1001, "缺少书籍参数");
        return b;
    }

    /** {@code key} must equal NetParams.getKey(verify), built the same way as the app builds it. */
    public void checkKey() throws ApiError {
        String verify = param("verify");
        String key = param("key");
        if (verify == null || key == null || !key.equals(keyFor(verify))) {
            throw new ApiError(1001, "请求校验失败");
        }
    }

    public static String keyFor(String verify) {
        return md5("SERVER_TOKEN_PLACEHOLDER" + md5(verify + "HIDDEN_TOKEN_PLACEHOLDER" + verify));
    }

    /** The signed-in user: uid + token must match a live session, else 1006. */
    public State.User user() throws ApiError {
        State.User u = server.state.session(param("uid"), param("token"));
        if (u == null) throw new ApiError(1006, "您的账号已在其他设备登录，请重新登录");
        return u;
    }

    /** The user when uid is sent (its token checked when sent too), null for a guest. */
    public State.User userOrNull() throws ApiError {
        if (param("uid", null) == null) return null;
        if (param("token") == null) {
            State.User u = server.state.users.get(param("uid"));
            if (u == null || u.token == null) throw new ApiError(1006, "您的账号已在其他设备登录，请重新登录");
            return u;
        }
        return user();
    }

    /** Lowercase hex MD5 of the UTF-8 bytes (as the app's MD5Utils.get32bitsMD5(s, 1)). */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
