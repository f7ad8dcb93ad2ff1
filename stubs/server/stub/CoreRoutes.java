/*
 * Registers core routes on a StubServer: time, empty-message posts, upgrade checks against
 * state.upgrade, avatar or placeholder images and an APK body.
 */
package stub;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's server: server time, the statistics posts, upgrade.php, the placeholder
 * images and the APK of an offered upgrade.
 */
final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(StubServer s) {
        s.open("get_time.php", r -> Data.now());
        s.on("android_channel.php", r -> J.o("message", ""));
        s.on("a/stc_daylive.php", r -> J.o("message", ""));
        // a newer version only when a test has set one through State.setUpgrade
        s.on("upgrade.php", r -> {
            JSONObject up = s.state.upgrade;
            int build = r.intParam("build", 0);
            if (up != null && up.optInt("build") > build) return J.copy(up);
            return J.o("ver_last", r.param("version", ""), "build", build, "url", "", "content", "");
        });
        s.prefix("img/", r -> {
            byte[] avatar = s.state.avatars.get(r.path.substring("img/".length()));
            return avatar != null ? new Raw(avatar, "image/jpeg") : new Raw(s.data.png, "image/png");
        });
        s.prefix("apk/", r -> {
            JSONObject up = s.state.upgrade;
            if (up == null) return new Raw(404, new byte[0], "text/plain");
            byte[] apk = ("stand-in apk " + up.optString("ver_last")).getBytes(StandardCharsets.UTF_8);
            return new Raw(apk, "application/vnd.android.package-archive");
        });
    }
}
