// Stands in for the JSON library's object node: its members in insertion order.
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonObjectNode extends JsonNode {
    public final Map<String, JsonNode> members = new LinkedHashMap<>();

    @Override
    public JsonElement toGson() {
        JsonObject object = new JsonObject();
        for (Map.Entry<String, JsonNode> member : members.entrySet()) {
            object.add(member.getKey(), member.getValue().toGson());
        }
        return object;
    }
}
