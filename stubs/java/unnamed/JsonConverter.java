// Stands in for the JSON library's reader under the name its other callers use; hands on to
// gson through JsonDecoder.
package unnamed;

public final class JsonConverter extends JsonDecoder {
    public Object parse(String json, TypeRef type) {
        return decode(json, type);
    }
}
