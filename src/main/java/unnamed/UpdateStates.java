/*
 * Turns an installer status into a zero-based case index by subtracting one, for statuses 1 to 5.
 */
package unnamed;

/**
 * Maps the states ApkInstaller reports (1 start, 2 install permission needed, 3 downloading,
 * 4 about to install, 5 error or installer launched) to the cases of UpdateStateRunnable.
 */
public abstract class UpdateStates {

    public static int stateFor(int status) {
        switch (status) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                // Every other status, such as 0 or 6, yields -1.
                return -1;
        }
    }
}
