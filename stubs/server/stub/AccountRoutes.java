package stub;

import org.json.JSONObject;

import java.util.Random;

/**
 * Stand-in for the app's server: sign-in (phone/password, SMS code, visitor, QQ/WeChat/Weibo as a
 * plain stand-in), registration, password, phone and third-party binding, pen name and avatar.
 */
final class AccountRoutes {
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(StubServer s) {
        State st = s.state;
        s.on("p/member_login.php", r -> {
            String name = r.param("username", r.param("phone", ""));
            State.User u = st.byName(name);
            String code = r.param("code", null);
            boolean ok = u != null && (code != null ? code.equals(st.sms.get(name)) : u.password.equals(r.param("password", "")));
            if (!ok) throw new ApiError(1002, u == null ? "账号不存在" : "账号或密码错误");
            if (code != null) st.sms.remove(name);
            return st.login(u).toJson();
        });
        s.on("p/member_login_tourist.php", r -> st.login(visitor(st, r, true)).toJson());
        s.on("p/member_login_tourist_jud.php", r -> {
            String dev = device(r);
            if (!dev.isEmpty() && st.devices.containsKey(dev) && "1".equals(st.users.get(st.devices.get(dev)).utype)) {
                return J.o("exus", "1");
            }
            return st.login(visitor(st, r, false)).toJson();
        });
        for (String p : new String[]{"qq", "wx", "wb"}) {
            s.on("p/member_login_" + p + ".php", r -> {
                String usid = r.param("usid", "");
                if (usid.isEmpty()) throw new ApiError(1001, "授权信息缺失");
                State.User u = null;
                for (State.User x : st.users.values()) if (x.usid.equals(p + ":" + usid)) u = x;
                if (u == null) {
                    u = st.newUser("1");
                    u.usid = p + ":" + usid;
                    u.contact = r.param("username", u.contact);
                    u.pic = r.param("iconurl", u.pic);
                    u.sex = r.param("sex_channel", "1");
                    flag(u, p, "1");
                }
                return st.login(u).toJson();
            });
            Handler bind = r -> {
                State.User u = r.user();
                String usid = r.param("usid", "");
                if ("unbind".equals(r.param("type"))) {
                    flag(u, p, "0");
                    if (u.usid.startsWith(p + ":")) u.usid = "";
                    return "ok";
                }
                for (State.User x : st.users.values()) {
                    if (x != u && x.usid.equals(p + ":" + usid)) throw new ApiError(1005, "该账号已绑定其他用户");
                }
                u.usid = p + ":" + usid;
                flag(u, p, "1");
                return "ok";
            };
            s.on("p/member_bind_" + p + ".php", bind);
            s.on("p/tourist_bind_" + p + ".php", bind);
        }
        s.on("p/member_register.php", r -> {
            String name = r.param("username", "");
            String pass = r.param("password", "");
            if (name.isEmpty() || pass.isEmpty()) throw new ApiError(1001, "请填写账号和密码");
            if (st.byName(name) != null) throw new ApiError(1002, "该账号已注册");
            State.User u = st.newUser("1");
            u.name = name;
            u.password = pass;
            if (name.matches("1\\d{10}")) u.phone = name;
            u.sex = r.param("sex_channel", "1");
            return "ok";
        });
        s.on("p/member_sms_verify.php", r -> {
            String phone = r.param("phone", "");
            if (!phone.matches("1\\d{10}")) throw new ApiError(1001, "手机号格式不正确");
            boolean bind = "bind".equals(r.param("type"));
            if (bind && st.byPhone(phone) != null) throw new ApiError(1004, "该手机号已被绑定");
            if (!bind && st.byPhone(phone) == null) throw new ApiError(1003, "该手机号未注册");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.sms.put(phone, code);
            return code;
        });
        s.on("p/member_findpsw.php", r -> {
            State.User u = st.byPhone(r.param("phone", ""));
            if (u == null) throw new ApiError(1003, "该手机号未注册");
            if (r.param("pass", "").isEmpty()) throw new ApiError(1001, "请输入新密码");
            u.password = r.param("pass", "");
            return "ok";
        });
        s.on("p/member_password.php", r -> {
            State.User u = r.user();
            if (!u.password.equals(r.param("opassword", ""))) throw new ApiError(1002, "原密码错误");
            if (r.param("password", "").isEmpty()) throw new ApiError(1001, "请输入新密码");
            u.password = r.param("password", "");
            return "ok";
        });
        s.on("p/member_login_out.php", r -> {
            r.user().token = null;
            return "ok";
        });
        s.on("p/member_bind_phone.php", r -> bindPhone(st, r, r.user(), null));
        s.on("p/member_tourist_phone.php", r -> {
            String pass = r.param("pass", "");
            if (pass.isEmpty()) throw new ApiError(1001, "请设置密码");
            return bindPhone(st, r, r.user(), pass);
        });
        s.on("p/member_avatar.php", r -> {
            State.User u = r.user();
            String hex = r.param("file", "");
            if (hex.isEmpty() || hex.length() % 2 != 0) throw new ApiError(1001, "头像数据不正确");
            byte[] img = new byte[hex.length() / 2];
            for (int i = 0; i < img.length; i++) img[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            String name = "avatar" + u.id + "_" + st.nextId() + ".jpg";
            st.avatars.put(name, img);
            u.pic = Data.IMG + name;
            return J.o("id", u.id, "pic", u.pic);
        });
        s.on("p/member_penname.php", r -> {
            State.User u = r.user();
            String name = r.param("contact", "");
            if (name.isEmpty()) throw new ApiError(1001, "笔名不能为空");
            for (State.User x : st.users.values()) {
                if (x != u && x.contact.equals(name)) throw new ApiError(1005, "该笔名已被占用");
            }
            u.contact = name;
            return "ok";
        });
    }

    /** The device id; some callers send it under a blank name, read here under the same blank. */
    static String device(Req r) {
        return r.param("idfv", r.param("", ""));
    }

    /** The visitor account of this device (a fresh one when asked or unknown). */
    static State.User visitor(State st, Req r, boolean fresh) {
        String dev = device(r);
        String id = dev.isEmpty() ? null : st.devices.get(dev);
        State.User u = id == null || fresh && !"2".equals(st.users.get(id).utype) ? null : st.users.get(id);
        if (u == null) {
            u = st.newUser("2");
            u.sex = r.param("sex_channel", "1");
            if (!dev.isEmpty()) st.devices.put(dev, u.id);
        }
        return u;
    }

    static Object bindPhone(State st, Req r, State.User u, String pass) throws ApiError {
        String phone = r.param("phone", "");
        if (!phone.matches("1\\d{10}")) throw new ApiError(1001, "手机号格式不正确");
        State.User other = st.byPhone(phone);
        if (other != null && other != u) throw new ApiError(1005, "该手机号已被绑定");
        u.phone = phone;
        if (pass != null) {
            u.password = pass;
            u.name = phone;
            u.utype = "1";
        }
        return "ok";
    }

    static void flag(State.User u, String p, String v) {
        if ("qq".equals(p)) u.qq = v;
        else if ("wx".equals(p)) u.wx = v;
        else u.wb = v;
    }
}
