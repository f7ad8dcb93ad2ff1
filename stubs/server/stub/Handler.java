package stub;

/**
 * Stand-in for the app's server: one endpoint of the stand-in. Returns the envelope's
 * {@code result} (JSONObject, JSONArray, String, Number or null) or a {@link Raw} answer.
 */
public interface Handler {
    Object handle(Req r) throws ApiError;
}
