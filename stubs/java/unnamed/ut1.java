// Stands in for the bundled protobuf enum that ProtoMessage's type field holds.
package unnamed;

public enum ut1 {
    UNSPECIFIED,
    FIRST,
    SECOND
}
