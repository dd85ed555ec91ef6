// Stand-in for the sign-in library's response handed to a ResultConsumer.
package unnamed;

public class ResultValue {
}
