// Stand-in for a bundled work library's "retry later" worker result that carries no data.
package unnamed;

public final class EmptyResult {
}
