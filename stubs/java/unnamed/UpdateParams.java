// Stands in for the store billing library's subscription-update part of a purchase flow, which
// is left empty. The kind its callers pass chooses nothing here.
package unnamed;

public final class UpdateParams {
    public UpdateParams(byte kind) {
    }
}
