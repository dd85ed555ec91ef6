/*
 * Fold step over context elements: it compares each element with the one the owner's context holds
 * under the same key and adds one per match. For the gr0.m key it instead walks from the emitting
 * job up through ou0 ancestors and throws unless it reaches the expected parent.
 */
package unnamed;

public final class EmissionCounter implements r20 {
    public final ot0 owner;

    public EmissionCounter(ot0 owner) {
        this.owner = owner;
    }

    // Counts context elements that match the collector's context; Integer.MIN_VALUE marks a mismatch.
    @Override 
    public final Object g(Object accumulator, Object item) {
        int count = (Integer) accumulator;
        zl element = (zl) item;
        am key = element.getKey();
        ot0 collector = this.owner;
        zl collectorElement = collector.o.i(key);
        // Jobs are matched by ancestry rather than identity, so an emitter nested in ou0 scopes
        // under the expected parent still passes.
        if (key == gr0.m) {
            aa0 expectedParent = (aa0) collectorElement;
            aa0 emitter = (aa0) element;
            // Walk up through scoped jobs until the expected parent or a non-scoped job is reached.
            while (true) {
                if (emitter == null || emitter == expectedParent || !(emitter instanceof ou0)) {
                    break;
                }
                ou0 scoped = (ou0) emitter;
                // Each ou0 step reads its parent handle through f9.a at offset aa0.k; a null
                // handle ends the walk at null.
                xf handle = (xf) f9.a.getObjectVolatile(scoped, aa0.k);
                emitter = handle != null ? handle.getParent() : null;
            }
            if (emitter != expectedParent) {
                throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + emitter + ", expected child of " + expectedParent + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
            }
            // When both sides are null the check passes but nothing is counted, e.g. a count of 2
            // stays 2; with a matching parent it becomes 3.
            if (expectedParent != null) {
                count = count + 1;
            }
        } else if (element != collectorElement) {
            // Any other key that differs from the collector's element yields the mismatch marker.
            return Integer.MIN_VALUE;
        } else {
            count = count + 1;
        }
        return count;
    }
}
