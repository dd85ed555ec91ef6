// Stand-in for a bundled script runtime's string value.
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class JsString implements JsValue {
    public final String value;

    public JsString(String value) {
        this.value = value;
    }

    @Override
    public Boolean toBoolean() {
        return !value.isEmpty();
    }

    @Override
    public JsValue callMethod(String name, ExecutionContext context, ArrayList args) {
        if ("toString".equals(name)) {
            return this;
        }
        throw new IllegalArgumentException(name + " is not a function.");
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Iterator iterator() {
        return null;
    }

    @Override
    public String toJsString() {
        return value;
    }

    @Override
    public JsValue copy() {
        return new JsString(value);
    }
}
