// Stand-in for a bundled coroutines library's minified scoped coroutine: a job run inside another.
package unnamed;

public class ou0 extends aa0 {
    public ou0(aa0 parent) {
        super(parent);
    }
}
