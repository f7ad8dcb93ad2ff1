package stub;

/**
 * Stand-in for the app's server: an error answer {@code {"status":status,"msg":msg}}.
 * 1001-1008 show msg, 1005 = insufficient balance, 1006 = logged in elsewhere, 9999 = no more data.
 * A few errors still carry a {@code result} (e.g. 1005 on chapter.php carries the chapter part).
 */
public class ApiError extends Exception {
    public final int status;
    public final Object result;

    public ApiError(int status, String msg) {
        this(status, msg, null);
    }

    public ApiError(int status, String msg, Object result) {
        super(msg);
        this.status = status;
        this.result = result;
    }
}
