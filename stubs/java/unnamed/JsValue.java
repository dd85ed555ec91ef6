// Stand-in for a bundled script runtime's value type.
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public interface JsValue {
    Boolean toBoolean();

    JsValue callMethod(String name, ExecutionContext context, ArrayList args);

    Object getValue();

    /** Null for values that cannot be iterated. */
    Iterator iterator();

    String toJsString();

    JsValue copy();
}
