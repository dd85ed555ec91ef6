// Stands in for the JSON library's null node.
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

public final class JsonNullNode extends JsonNode {
    public static final JsonNullNode INSTANCE = new JsonNullNode();

    private JsonNullNode() {}

    @Override
    public JsonElement toGson() {
        return JsonNull.INSTANCE;
    }
}
