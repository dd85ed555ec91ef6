/*
 * Models a JavaScript number around a Double. Its truthiness, toString method and string form
 * follow JavaScript rules. The string form goes through BigDecimal and a scientific DecimalFormat,
 * then picks between plain and exponent notation by the exponent's size.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public final class JsNumber implements JsValue {
    public final Double value;

    public JsNumber(Double d) {
        // A null Double becomes NaN, so value is never null and the later unboxing is safe.
        if (d == null) {
            this.value = Double.NaN;
        } else {
            this.value = d;
        }
    }

    @Override
    public final Boolean toBoolean() {
        // Truthy unless NaN or zero; -0.0 also compares equal to 0.0 and is false.
        return Boolean.valueOf(!Double.isNaN(this.value.doubleValue()) && this.value.doubleValue() != 0.0d);
    }

    @Override
    public final JsValue callMethod(String methodName, ExecutionContext context, ArrayList args) {
        // toString is the only method callable on a number; any other name throws with a message
        // such as "5.foo is not a function."
        if ("toString".equals(methodName)) {
            return new JsString(toJsString());
        }
        throw new IllegalArgumentException(toJsString() + "." + methodName + " is not a function.");
    }

    @Override
    public final Double getValue() {
        return this.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof JsNumber)) {
            return false;
        }
        JsNumber jsNumber = (JsNumber) obj;
        // Double.equals makes NaN equal NaN and 0.0 differ from -0.0, which keeps equals
        // consistent with hashCode.
        return this.value.equals(jsNumber.value);
    }

    @Override
    public final Iterator iterator() {
        return null;
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toJsString() {
        if (Double.isNaN(this.value.doubleValue())) {
            return "NaN";
        }
        if (Double.isInfinite(this.value.doubleValue())) {
            return this.value.doubleValue() > 0.0d ? "Infinity" : "-Infinity";
        }
        BigDecimal decimal = BigDecimal.valueOf(this.value.doubleValue());
        // Zero, including -0.0, becomes 0 with precision 1, so it prints "0". Other values lose
        // trailing zeros: 100.0 becomes 1E+2 with precision 1.
        BigDecimal bigDecimal = decimal.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : decimal.stripTrailingZeros();
        DecimalFormat decimalFormat = new DecimalFormat("0E0");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // The pattern keeps precision minus one fraction digits, so no significant digit is lost.
        // For 123.45 (precision 5), this gives "1.2345E2"; for 1.5e21, "1.5E21".
        decimalFormat.setMinimumFractionDigits(bigDecimal.precision() - 1);
        String formatted = decimalFormat.format(bigDecimal);
        int exponentIndex = formatted.indexOf("E");
        if (exponentIndex <= 0) {
            return formatted;
        }
        int exponent = Integer.parseInt(formatted.substring(exponentIndex + 1));
        // Exponent notation is used only for exponents of 21 or more or of -7 or less. 1.5e21
        // gives "1.5e+21" and 1e-7 gives "1e-7".
        if ((exponent >= 0 || exponent <= -7) && (exponent < 0 || exponent >= 21)) {
            return formatted.replace("E-", "e-").replace("E", "e+");
        }
        // Exponents from -6 to 20 print in plain form, so "1.2345E2" yields "123.45" and 1E+2
        // yields "100".
        return bigDecimal.toPlainString();
    }

    @Override
    public final JsValue copy() {
        return new JsNumber(this.value);
    }

    @Override
    public final String toString() {
        return toJsString();
    }
}
