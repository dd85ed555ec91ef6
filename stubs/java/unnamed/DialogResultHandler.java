// Stands in for the sign-in SDK's web dialog completion listener: values on success, else error.
package unnamed;

import android.os.Bundle;

public interface DialogResultHandler {
    void onComplete(Bundle values, RuntimeException error);
}
