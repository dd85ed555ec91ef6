/*
 * Robolectric tests for the static helpers imported from ViewDragCallback: downloading and caching
 * a model file named from a parsed config, config parsing with its threshold fallback, and a set
 * of small search, null-check, JSON, colour and theme helpers. setUp resets the static state those
 * helpers share, so no test sees another's leftovers. Every log assertion goes through logged,
 * which reads messages under Logger.TAG.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ViewDragCallback.*;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import plus.mu.android.R;

@RunWith(RobolectricTestRunner.class)
public class ViewDragCallbackTest {
    @Before
    public void setUp() {
        // The parse test asserts that ThresholdFeature lands in this static set. An entry left by
        // an earlier test would make that pass for the wrong reason, and it would also null out
        // thresholds that other tests expect.
        CrashGuard.crashingObjects.clear();
        CacheDirs.context = RuntimeEnvironment.getApplication();
        // logged sees every message logged since the last clear, so a message left by an earlier
        // test would break the assertFalse checks.
        ShadowLog.clear();
    }

    /**
     * thresholds mix the string "0.5" with the number 0.25. The parse test expects both back as
     * floats, so numeric strings must be accepted.
     */
    private static JSONObject config(String useCase, String uri, int version) throws Exception {
        return new JSONObject().put("use_case", useCase).put("asset_uri", uri).put("version_id", version)
                .put("thresholds", new JSONArray().put("0.5").put(0.25));
    }

    private static boolean logged(String part) {
        return ShadowLog.getLogsForTag(Logger.TAG).stream().anyMatch(item -> item.msg.contains(part));
    }

    @Test
    public void modelFileIsDownloadedOnceThenTakenFromCache() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array lets the handler lambda count requests. The count proves that the
        // second load never reaches the server.
        int[] hits = {0};
        server.createContext("/model", exchange -> {
            hits[0]++;
            exchange.sendResponseHeaders(200, 7);
            exchange.getResponseBody().write("weights".getBytes());
            exchange.close();
        });
        server.start();
        // Async task background work runs on the calling thread, so the download finishes inside
        // loadCachedFile. Results posted to the main looper still wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File dir = CacheDirs.getDirectory();
            // Cache files are named useCase_version. ranker_2 is an older version of the same use
            // case and must be deleted once ranker_3 is stored. other_1 belongs to another use
            // case and must stay.
            File outdated = new File(dir, "ranker_2");
            File unrelated = new File(dir, "other_1");
            assertTrue(outdated.createNewFile() && unrelated.createNewFile());
            ModelAssetInfo info = parseConfigFromJson(config("ranker", base + "/model", 3));
            List<File> delivered = new ArrayList<>();
            ArrayList<Consumer<File>> callbacks = new ArrayList<>(List.of(delivered::add));
            loadCachedFile(info, callbacks);
            shadowOf(Looper.getMainLooper()).idle();
            // There is no idle() after this call, yet delivered ends with two ranker_3 entries and
            // hits stays at 1. So a cache hit calls back at once, without a download.
            loadCachedFile(info, callbacks);
            File expected = new File(dir, "ranker_3");
            assertEquals(List.of(expected, expected), delivered);
            assertEquals("weights", Files.readString(expected.toPath()));
            assertEquals(1, hits[0]);
            assertFalse(outdated.exists());
            assertTrue(unrelated.exists());
            // The server has no handler for /none, so the download fails. Nothing more is
            // delivered and no absent_1 file is left behind.
            loadCachedFile(parseConfigFromJson(config("absent", base + "/none", 1)), callbacks);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, delivered.size());
            assertFalse(new File(dir, "absent_1").exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void parseConfigRejectsMissingFieldsAndDropsBadThresholds() throws Exception {
        ModelAssetInfo info = parseConfigFromJson(config("ranker", "uri", 3));
        assertArrayEquals(new float[] {0.5f, 0.25f}, info.thresholds, 0f);
        assertNull(info.rulesUri);
        assertNull(parseConfigFromJson(null));
        assertNull(parseConfigFromJson(new JSONObject()));
        // A non-numeric threshold drops the whole array, not just that entry, and marks
        // ThresholdFeature as crashing.
        info = parseConfigFromJson(config("ranker", "uri", 1).put("thresholds", new JSONArray().put("x")));
        assertNull(info.thresholds);
        assertTrue(CrashGuard.crashingObjects.contains(ThresholdFeature.INSTANCE));
        // With ThresholdFeature marked, even the valid ["0.5", 0.25] that config always adds is
        // dropped, so the marking outlasts the bad input.
        assertNull(parseConfigFromJson(config("ranker", "uri", 1)).thresholds);
    }

    @Test
    public void searchesNullChecksAndSmallHelpers() throws Exception {
        // The results follow the Arrays.binarySearch convention. 3 is at index 1, and 5 would go
        // at index 2, giving -(2)-1 = -3.
        assertEquals(1, binarySearchInt(3, 3, new int[] {1, 3, 7}));
        assertEquals(-3, binarySearchInt(3, 5, new int[] {1, 3, 7}));
        // Only the first 2 elements, {1, 3}, are searched, so 7 would go at index 2 and gives -3.
        // With all 3 searched, 7 is found at index 2.
        assertEquals(-3, binarySearchLong(new long[] {1, 3, 7}, 2, 7L));
        assertEquals(2, binarySearchLong(new long[] {1, 3, 7}, 3, 7L));
        // Only the first element is checked, so the null at index 1 passes. With 3 checked, that
        // first null is the one reported.
        checkNoNullElements(1, new Object[] {"a", null});
        String message = assertThrows(RuntimeException.class, () -> checkNoNullElements(3, new Object[] {"a", null, null})).getMessage();
        assertTrue(message, message.contains("at index 1"));
        MetricKeys.domain = "example.com";
        MetricKeys.alternateDomain = "example.org";
        assertEquals("m.example.com", getMobileDomain());
        assertEquals("m.example.org", getAlternateMobileDomain());
        JSONObject json = new JSONObject().put("k", "v");
        // An absent key gives null, not the empty string that JSONObject.optString would give.
        assertEquals("v", optStringIfPresent("k", json));
        assertNull(optStringIfPresent("absent", json));
        // A ColorDrawable yields a list of its one colour, a ColorStateListDrawable hands back its
        // own list instance, and other drawables give null.
        assertEquals(0xff112233, toColorStateList(new ColorDrawable(0xff112233)).getDefaultColor());
        ColorStateList list = ColorStateList.valueOf(0xff445566);
        assertSame(list, toColorStateList(new ColorStateListDrawable(list)));
        assertNull(toColorStateList(new ShapeDrawable()));
    }

    @Test
    public void themeChecksOnlyLogWhatTheThemeLacks() {
        Context plain = RuntimeEnvironment.getApplication();
        checkAppCompatTheme(new ContextThemeWrapper(plain, android.R.style.Theme_Material), new int[] {android.R.attr.colorPrimary}, "Theme.AppCompat");
        assertFalse(logged("Theme.AppCompat"));
        // The test expects the application's own theme to lack these attributes, so the message
        // naming Theme.AppCompat is logged.
        checkAppCompatTheme(plain, MATERIAL_COLOR_PRIMARY_ATTRS, "Theme.AppCompat");
        assertTrue(logged("Theme.AppCompat (or a descendant)"));
        // Without enforceMaterialTheme in the attributes, the test expects no theme check at all.
        checkMaterialTheme(plain, Robolectric.buildAttributeSet().build(), 0, 0);
        assertFalse(logged("Theme.MaterialComponents"));
        AttributeSet enforced = Robolectric.buildAttributeSet().addAttribute(R.attr.enforceMaterialTheme, "true")
                .addAttribute(R.attr.enforceTextAppearance, "true").build();
        checkMaterialTheme(plain, enforced, 0, 0);
        assertTrue(logged("Theme.MaterialComponents"));
        checkTextAppearance(plain, enforced, new int[0], 0, 0);
        assertFalse(logged("valid TextAppearance"));
        checkTextAppearance(plain, enforced, new int[] {R.attr.isMaterialTheme}, 0, 0, 0);
        assertTrue(logged("valid TextAppearance"));
        // Clearing here means the last assertFalse sees only the output of
        // obtainStyledAttributesChecked.
        ShadowLog.clear();
        // Enforcement is on, but the attributes name a textAppearance, so the check passes and the
        // reference comes back resolved.
        TypedArray a = obtainStyledAttributesChecked(plain, Robolectric.buildAttributeSet().addAttribute(R.attr.enforceTextAppearance, "true")
                .addAttribute(android.R.attr.textAppearance, "@android:style/TextAppearance").build(), new int[] {android.R.attr.textAppearance}, 0, 0, 0);
        assertEquals(android.R.style.TextAppearance, a.getResourceId(0, -1));
        a.recycle();
        assertFalse(logged("valid TextAppearance"));
    }
}
