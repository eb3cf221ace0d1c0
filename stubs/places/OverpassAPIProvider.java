// Stand-in for osmbonuspack's OverpassAPIProvider tag helper.
package places;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class OverpassAPIProvider {
    /** "," and the tag's value, or "" when the tags lack the key. */
    public static String tagValueFromJsonNotNull(String key, JsonObject tags) {
        JsonElement value = tags.get(key);
        return value == null ? "" : "," + value.getAsString();
    }
}
