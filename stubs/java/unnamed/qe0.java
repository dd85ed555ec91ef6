// Stands in for the bundled multi-kind no-op helper; kind 6 is the scroll feedback that does
// nothing, used before API 35.
package unnamed;

public final class qe0 implements qu0 {
    public final byte kind;

    public qe0(byte kind) {
        this.kind = kind;
    }
}
