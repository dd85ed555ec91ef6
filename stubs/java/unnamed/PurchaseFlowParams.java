// Stands in for the store billing library's purchase flow request.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseFlowParams {
    public boolean packageNameSet;
    public UpdateParams updateParams;
    public ArrayList extraItems;
    public List productParams;
}
