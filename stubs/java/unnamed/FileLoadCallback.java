// Stands in for the bundled SDK's multi-kind file callback. Kind 9, the one used here, hands a
// loaded file to every waiting callback (each a Consumer<File>).
package unnamed;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

public final class FileLoadCallback {
    public final List callbacks;
    public final byte kind;

    public FileLoadCallback(List callbacks, byte kind) {
        this.callbacks = callbacks;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    public void onComplete(File file) {
        for (Object callback : callbacks) {
            ((Consumer<File>) callback).accept(file);
        }
    }
}
