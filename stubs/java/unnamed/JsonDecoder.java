// Stands in for the JSON library's reader; hands on to gson.
package unnamed;

import com.google.gson.Gson;

public class JsonDecoder {
    public final Gson gson = new Gson();

    /** Null for an empty text; a malformed one throws gson's JsonSyntaxException. */
    public Object decode(String json, TypeRef type) {
        return gson.fromJson(json, type.type);
    }
}
