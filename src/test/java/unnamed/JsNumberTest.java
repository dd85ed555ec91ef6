/*
 * Pins down how JsNumber turns doubles into strings, answers method calls, and decides truthiness
 * and equality. Negative zero prints as 0 and whole values print without a fraction. Values from
 * 1e21 up and below 1e-6 switch to exponent form, and a null value stands for NaN. Equality treats
 * NaN as equal to NaN but keeps 0.0 and -0.0 apart.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsNumberTest {
    private static String js(double d) {
        return new JsNumber(d).toJsString();
    }

    @Test
    public void toStringMethodGivesJsString() {
        // Only toString is callable, and its result is a JsString. Any other name throws
        // IllegalArgumentException whose message uses the number's own string form, so 2.0 shows
        // as 2.
        JsValue result = new JsNumber(123.45).callMethod("toString", new ExecutionContext(Runnable::run), new ArrayList());
        assertEquals("123.45", ((JsString) result).toJsString());
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new JsNumber(2.0).callMethod("foo", null, new ArrayList()));
        assertEquals("2.foo is not a function.", e.getMessage());
    }

    @Test
    public void numberToStringRules() {
        assertEquals("0", js(-0.0));
        assertEquals("100", js(100));
        assertEquals("-1.5", js(-1.5));
        // Below 1e21 a large number prints in full, padding the digits past its shortest form with
        // zeros.
        assertEquals("123456789012345680000", js(1.2345678901234568e20));
        assertEquals("1e+21", js(1e21));
        assertEquals("1.5e+21", js(1.5e21));
        assertEquals("1.7976931348623157e+308", js(Double.MAX_VALUE));
        assertEquals("0.000001", js(1e-6));
        assertEquals("1.25e-7", js(1.25e-7));
        assertEquals("NaN", new JsNumber(null).toString());
        assertEquals("-Infinity", js(Double.NEGATIVE_INFINITY));
    }

    @Test
    public void truthinessAndEquality() {
        assertFalse(new JsNumber(Double.NaN).toBoolean());
        // Negative zero is falsy just like NaN, while infinity and negative values are truthy.
        assertFalse(new JsNumber(-0.0).toBoolean());
        assertTrue(new JsNumber(Double.POSITIVE_INFINITY).toBoolean());
        assertTrue(new JsNumber(-2.0).toBoolean());
        assertEquals(new JsNumber(Double.NaN), new JsNumber(null));
        assertNotEquals(new JsNumber(0.0), new JsNumber(-0.0));
        assertEquals(new JsNumber(3.0), new JsNumber(3.0).copy());
    }
}
