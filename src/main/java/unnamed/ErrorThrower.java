/*
 * Gathers static helpers that each throw one exception with a message joined from their arguments,
 * so callers raise errors in a single call. Instances carry only a byte code, and five shared
 * instances exist for codes 11 to 15. As a product-list listener, an instance turns each query
 * result into a JSON object keyed by product id, with name, description and price. It hands that
 * text to the native side and then hides the payment progress. As a lazy value, get always throws.
 */
package unnamed;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.synorex.mini.GtMiniNative;
import net.jalvovia.sdk.PaymentManager;

public final class ErrorThrower implements ValueProvider, LazyValue, ProductListListener {
    public final byte code;

    public ErrorThrower(byte code) {
        this.code = code;
    }

    /**
     * Shared instances that differ only in code; callers can reuse them instead of allocating.
     */
    public static final ErrorThrower CODE_11 = new ErrorThrower((byte) 11);
    public static final ErrorThrower CODE_12 = new ErrorThrower((byte) 12);
    public static final ErrorThrower CODE_13 = new ErrorThrower((byte) 13);
    public static final ErrorThrower CODE_14 = new ErrorThrower((byte) 14);
    public static final ErrorThrower CODE_15 = new ErrorThrower((byte) 15);

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    public static void throwNegativeSize(int position, int serialized) {
        // The position argument is only the initial StringBuilder capacity, not part of the
        // message. The text reads "serialized size must be non-negative, was " followed by the
        // value.
        throw new IllegalStateException(new StringBuilder(position).append("serialized size must be non-negative, was ").append(serialized).toString());
    }

    public static void throwIllegalArgument(int index, int arg, Object expected) {
        // The index sets capacity only; the message is expected followed directly by arg, with no
        // separator.
        throw new IllegalArgumentException(new StringBuilder(index).append(expected).append(arg).toString());
    }

    public static void throwInvalidObject(int length, String prefix) throws InvalidObjectException {
        // The message starts with prefix, then length and a period.
        throw new InvalidObjectException(new StringBuilder(prefix).append(length).append('.').toString());
    }

    public static void throwIllegalArgument(Object param) {
        throw new IllegalArgumentException(param.toString());
    }

    public static void throwIllegalState(Object first, Object second, Object third, Throwable throwable) {
        throw new IllegalStateException("" + first + second + third, throwable);
    }

    public static void throwValidation(Object first, Object second, String prefix) {
        throw new ValidationException(prefix + first + second);
    }

    public static void throwIllegalState(Object param, String state) {
        throw new IllegalStateException(state + param);
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void throwFormatViolation(String arg, int pos, Object op, Object leftPos) {
        throw new FormatViolationException(arg + pos + op + leftPos);
    }

    public static void throwIllegalState(String state, Object n, Object left, Object op) {
        throw new IllegalStateException(state + n + left + op);
    }

    public static void throwIllegalState(String n, Object op, Object left, Object p, Object r) {
        throw new IllegalStateException(n + op + left + p + r);
    }

    public static void throwRuntime(String message, Throwable throwable) {
        throw new RuntimeException(message, throwable);
    }

    public static void throwIllegalArgument(Object first, Object second, String prefix) {
        throw new IllegalArgumentException(prefix + first + second);
    }

    public static void throwRemoteCall(String arg) throws RemoteCallException {
        throw new RemoteCallException(arg);
    }

    public static void throwIllegalArgument(String type, Object op, Object leftOp, Object left, Object msg) {
        throw new IllegalArgumentException(type + op + leftOp + left + msg);
    }

    public static void throwRemoteState(String message) throws RemoteStateException {
        throw new RemoteStateException(message);
    }

    @Override
    public void exportItems(ProductQueryResult prodsRaw) {
        List<ProductInfo> listProds = prodsRaw.products;
        JsonObjectNode root = new JsonObjectNode();

        // Each product becomes one member of root, keyed by its productId.
        for(ProductInfo prod : listProds) {
            String strName = prod.title;

            // Strip a trailing parenthesized suffix from the title (case-insensitive)
            Pattern p = Pattern.compile("(?> \\(.+\\))$", Pattern.CASE_INSENSITIVE);
            // For "100 Coins (My Game)" the suffix " (My Game)" matches at the end and the name
            // becomes "100 Coins". A title with no such suffix is left unchanged.
            Matcher m = p.matcher(strName);

            strName = m.replaceAll("");
            JsonObjectNode item = new JsonObjectNode();
            // Missing name, description or price values are written as JSON null rather than being
            // dropped, so every item has all three keys.
            JsonNode jName = strName == null ? JsonNullNode.INSTANCE : new JsonTextNode(strName);
            item.members.put("name", jName);

            JsonNode jDesc = prod.description == null ? JsonNullNode.INSTANCE : new JsonTextNode(prod.description);
            item.members.put("desc", jDesc);

            String strPrice = prod.getOffer().formattedPrice;
            JsonNode jPrice = strPrice == null ? JsonNullNode.INSTANCE : new JsonTextNode(strPrice);
            item.members.put("price", jPrice);

            root.members.put(prod.productId, item);
        }

        JsonEncoder encoder = new JsonEncoder();
        StringBuilder json = new StringBuilder();

        try {
            // The encoder writes into the StringBuilder through a Writer. An IOException is
            // wrapped in the unchecked JsonWriteException, so exportItems declares none.
            encoder.write(root, encoder.newWriter(new StringBuilderWriter(json)));
        } catch (IOException e) {
            throw new JsonWriteException(e);
        }

        // The JSON is sent before the progress indicator is hidden, so the indicator stays up
        // until the data has been delivered.
        GtMiniNative.sendBillProductsInfo(json.toString());
        PaymentManager.getInstance().hideProgress();
    }

    @Override
    public Object get() {
        throw new IllegalStateException();
    }
}
