// Stands in for the JSON library's tree node; each kind turns into its gson element.
package unnamed;

import com.google.gson.JsonElement;

public abstract class JsonNode {
    public abstract JsonElement toGson();
}
