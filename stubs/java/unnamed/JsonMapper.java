// Stands in for the JSON library's object writer; hands on to gson.
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;

public final class JsonMapper {
    public final Gson gson = new Gson();

    public JsonWriter createWriter(Writer writer) throws IOException {
        return gson.newJsonWriter(writer);
    }

    /** Writes value as JSON of the given type; a write failure comes out as IOException. */
    public void writeValue(Object value, Type type, JsonWriter writer) throws IOException {
        try {
            gson.toJson(value, type, writer);
        } catch (JsonIOException e) {
            throw new IOException(e);
        }
    }
}
