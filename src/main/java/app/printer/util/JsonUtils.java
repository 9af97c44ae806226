/*
 * Keeps one default Gson for both request bodies and replies. fromJsonSafe turns parse failures
 * into null.
 */
package app.printer.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonUtils {
    public static final Gson GSON = new Gson();

    /**
     * Reads json into the given type; null where the text is null or not valid JSON for it.
     */
    public static <T> T fromJsonSafe(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            // Only JsonParseException and its subclasses become null; other runtime exceptions
            // pass through.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
