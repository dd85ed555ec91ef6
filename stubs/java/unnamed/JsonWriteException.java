// Stands in for the JSON library's unchecked wrapper of a write failure.
package unnamed;

import java.io.IOException;

public final class JsonWriteException extends RuntimeException {
    public JsonWriteException(IOException cause) {
        super(cause);
    }
}
