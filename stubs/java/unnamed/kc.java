package unnamed;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stands in for the Custom Tabs library's intent builder (minified as kc). a enables instant
 * apps, b is the VIEW intent and c the default colour parameters. The session extra marks the
 * intent as a Custom Tab for the browser.
 */
public final class kc {
    public boolean a;
    public Intent b;
    public a71 c;

    /**
     * Leaves b null, so a() throws; the library's builder starts with a VIEW intent.
     */
    public kc() {
    }

    public kc(bc1 session) {
        b = new Intent(Intent.ACTION_VIEW);
        c = new a71((byte) 3);
        a = true;
    }

    public final km0 a() {
        Intent intent = b;
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle bundle = new Bundle();
            bundle.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(bundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", a);
        if (c != null)
            intent.putExtra("androidx.browser.customtabs.extra.COLOR_SCHEME", (int) c.kind);
        return new km0(intent);
    }
}
