// Stands in for the JSON library's type token: the full (generic) type to read a JSON text into.
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeRef<T> {
    public final Type type;

    /** A subclass such as TypeRef<List<String>> names its type in its own declaration. */
    protected TypeRef() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public TypeRef(Type type) {
        this.type = type;
    }
}
