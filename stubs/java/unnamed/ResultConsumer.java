// Stand-in for the sign-in library's callback that receives a ResultValue.
package unnamed;

public interface ResultConsumer {
    void accept(ResultValue value);
}
