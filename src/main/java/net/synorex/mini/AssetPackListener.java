/*
 * Handles an update passed as an Object and cast to bs, switching on its field b. For values 2, 4,
 * 5, 6, 7 and 9 it looks field a up in the activity's assetPackLoaders table and calls
 * ErrorThrower.throwClassCast. For 2, 7 and 9 it calls it only when the lookup finds an entry; for
 * 4 to 6 it calls it regardless. Any other value does nothing.
 */
package net.synorex.mini;

import com.google.android.play.core.assetpacks.bs;

import java.util.Hashtable;

import unnamed.ErrorThrower;

public final class AssetPackListener {
    public final GtMiniActivity activity;

    public AssetPackListener(GtMiniActivity context) {
        activity = context;
    }

    public final void onAssetPackState(Object state) {
        bs packState = (bs) state;
        Hashtable assetLoaders = activity.assetPackLoaders;

        String.format("assetPackStateUpdateListener(%s) - result: %d", packState.a, packState.b);

        int status = packState.b;

        switch(status) {
            case 2:
                // The percentage is d * 100 / e in doubles, so d = 50 and e = 200 gives 25.00. An
                // e of zero yields Infinity or NaN, not an exception.
                String.format("onStateUpdate: %s - PercentDone=%.2f", packState.a, (((double) packState.d) * 100.0d) / ((double) packState.e));
                if(assetLoaders.get(packState.a) != null) {
                    ErrorThrower.throwClassCast();
                }
                break;
            case 4:
                assetLoaders.get(packState.a);
                ErrorThrower.throwClassCast();
                break;
            case 5:
                assetLoaders.get(packState.a);
                ErrorThrower.throwClassCast();
                break;
            case 6:
                assetLoaders.get(packState.a);
                ErrorThrower.throwClassCast();
                break;
            case 7:
            case 9:
                if(assetLoaders.get(packState.a) != null) {
                    ErrorThrower.throwClassCast();
                }
                break;
        }
    }
}
