package stub;

import java.nio.charset.StandardCharsets;

/** Stand-in for the app's server: a non-JSON answer (image, APK, download file, web page). */
public class Raw {
    public final int status;
    public final byte[] body;
    public final String contentType;

    public Raw(int status, byte[] body, String contentType) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
    }

    public Raw(byte[] body, String contentType) {
        this(200, body, contentType);
    }

    public static Raw text(String s, String contentType) {
        return new Raw(s.getBytes(StandardCharsets.UTF_8), contentType + "; charset=UTF-8");
    }
}
