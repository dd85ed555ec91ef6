/*
 * Tests whether a code point is 46, with a mode byte fixed at construction.
 */
package net.jalvovia.sdk;

import java.util.function.IntPredicate;

/**
 * Matches the '.' character (46) in every mode.
 */
public final class DotPredicate implements IntPredicate {
    public final byte mode;

    public DotPredicate(byte mode) {
        this.mode = mode;
    }

    @Override
    public final boolean test(int ch) {
        // Both branches compare against 46, so the stored mode never changes the result.
        switch (this.mode) {
            case 0: {
                return ch == 46;
            }
            default: {
                return ch == 46;
            }
        }
    }
}
