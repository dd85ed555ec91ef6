// Stand-in for a bundled components library's set collector: results wait in pending until values exists.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Accumulator {
    public Set values;
    public final List pending = new ArrayList();
}
