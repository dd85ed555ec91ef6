/*
 * Wraps a Java Class so it can be handed on as a JavaClassContainer. Equality and hash come from
 * the wrapped class alone, and the text form adds a note that Kotlin reflection is not available.
 */
package unnamed;

public final class ClassReference implements JavaClassContainer {
        public final Class javaClass;

        public ClassReference(Class cls) {
            this.javaClass = cls;
        }

        @Override
        public final Class getJavaClass() {
            return this.javaClass;
        }

        @Override
        public final boolean equals(Object obj) {
            // Two references are equal only when both are ClassReference and their classes are
            // equal, so any other JavaClassContainer never equals this one.
            return (obj instanceof ClassReference) && this.javaClass.equals(((ClassReference) obj).javaClass);
        }

        @Override
        public final int hashCode() {
            return this.javaClass.hashCode();
        }

        @Override
        public final String toString() {
            return this.javaClass.toString() + " (Kotlin reflection is not available)";
        }
    }
