// Stands in for the JSON library's Writer that appends to a StringBuilder.
package unnamed;

import java.io.Writer;

public final class StringBuilderWriter extends Writer {
    public final StringBuilder builder;

    public StringBuilderWriter(StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void write(char[] chars, int offset, int length) {
        builder.append(chars, offset, length);
    }

    @Override
    public void write(String text) {
        builder.append(text);
    }

    @Override
    public void flush() {}

    @Override
    public void close() {}
}
