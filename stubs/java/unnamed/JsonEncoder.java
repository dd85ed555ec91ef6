// Stands in for the JSON library's tree writer; hands on to gson.
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;

public final class JsonEncoder {
    public final Gson gson = new Gson();

    public JsonWriter newWriter(Writer writer) throws IOException {
        return gson.newJsonWriter(writer);
    }

    /** Writes the tree; a write failure comes out as IOException. */
    public void write(JsonNode node, JsonWriter writer) throws IOException {
        try {
            gson.toJson(node.toGson(), writer);
        } catch (JsonIOException e) {
            throw new IOException(e);
        }
    }
}
