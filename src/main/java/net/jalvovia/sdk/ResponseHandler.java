/*
 * Turns the HTTP result of a restore request into a status for the native side: 1 when a 200
 * response decodes into a server message with success set, 2 for every other outcome. The progress
 * indicator is hidden first in all cases.
 */
package net.jalvovia.sdk;

import net.synorex.mini.GtMiniNative;
import net.synorex.pub.GtPublic;

import unnamed.JsonDecoder;
import unnamed.TypeRef;

public final class ResponseHandler implements ResultCallback {
    @Override
    public final void onResult(int code, String data) {
        PaymentManager.getInstance().hideProgress();
        // Only 200 counts, so other 2xx codes are treated as failure.
        if(code != 200) {
            GtMiniNative.sendBillRestoreResult(2);
            return;
        }

        if(data == null) {
            GtMiniNative.sendBillRestoreResult(2);
            return;
        }

        GtPublic.HttpServerResponseMsg responseMsg = null;
        try {
            // Any decode exception is swallowed and leaves responseMsg null, which is reported as
            // failure below.
            responseMsg = (GtPublic.HttpServerResponseMsg) new JsonDecoder().decode(data, new TypeRef<>(GtPublic.HttpServerResponseMsg.class));
        } catch(Exception ignored) {
        }

        if(responseMsg == null) {
            GtMiniNative.sendBillRestoreResult(2);
            return;
        }

        if(!responseMsg.success) {
            GtMiniNative.sendBillRestoreResult(2);
            return;
        }
        GtMiniNative.sendBillRestoreResult(1);
    }
}
