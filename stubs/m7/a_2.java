// Stand-in for osmbonuspack's OverpassAPIProvider tag helper.
package m7;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class a_2 {
    /** "," and the tag's value, or "" when the tags lack the key. */
    public static String a(String key, JsonObject tags) {
        JsonElement value = tags.get(key);
        return value == null ? "" : "," + value.getAsString();
    }
}
