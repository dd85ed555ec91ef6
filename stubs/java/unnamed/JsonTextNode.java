// Stands in for the JSON library's string node.
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public final class JsonTextNode extends JsonNode {
    public final String text;

    public JsonTextNode(String text) {
        this.text = text;
    }

    @Override
    public JsonElement toGson() {
        return new JsonPrimitive(text);
    }
}
