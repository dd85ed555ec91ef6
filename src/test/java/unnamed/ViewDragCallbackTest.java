package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import java.nio.charset.StandardCharsets;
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
        CrashGuard.crashingObjects.clear();
        CacheDirs.context = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
    }

    private static JSONObject config(String useCase, String uri, int version) throws Exception {
        return new JSONObject().put("use_case", useCase).put("asset_uri", uri).put("version_id", version)
                .put("thresholds", new JSONArray().put("0.5").put(0.25));
    }

    @Test
    public void configIsParsedAndItsModelFileDownloadedOnceThenTakenFromCache() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int[] hits = {0};
        server.createContext("/model", exchange -> {
            hits[0]++;
            byte[] body = "weights".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The download runs where execute is called; its result still arrives through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File dir = CacheDirs.getDirectory();
            File outdated = new File(dir, "ranker_2");
            File unrelated = new File(dir, "other_1");
            assertTrue(outdated.createNewFile() && unrelated.createNewFile());

            ModelAssetInfo info = ViewDragCallback.parseConfigFromJson(config("ranker", base + "/model", 3));
            assertArrayEquals(new float[] {0.5f, 0.25f}, info.thresholds, 0f);
            assertNull(info.rulesUri);
            List<File> delivered = new ArrayList<>();
            ArrayList<Consumer<File>> callbacks = new ArrayList<>();
            callbacks.add(delivered::add);

            ViewDragCallback.loadCachedFile(info, callbacks);
            shadowOf(Looper.getMainLooper()).idle();
            File expected = new File(dir, "ranker_3");
            assertEquals(List.of(expected), delivered);
            assertEquals("weights", new String(Files.readAllBytes(expected.toPath()), StandardCharsets.UTF_8));
            assertFalse(outdated.exists());
            assertTrue(unrelated.exists());

            ViewDragCallback.loadCachedFile(info, callbacks);
            assertEquals(List.of(expected, expected), delivered);
            assertEquals(1, hits[0]);

            // A failed download reports nothing and leaves no file.
            ModelAssetInfo missing = ViewDragCallback.parseConfigFromJson(config("absent", base + "/none", 1));
            ViewDragCallback.loadCachedFile(missing, callbacks);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, delivered.size());
            assertFalse(new File(dir, "absent_1").exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void parseConfigRejectsMissingFieldsAndABadThresholdDisablesThresholds() throws Exception {
        assertNull(ViewDragCallback.parseConfigFromJson(null));
        JSONObject noVersion = config("ranker", "http://127.0.0.1/m", 1);
        noVersion.remove("version_id");
        assertNull(ViewDragCallback.parseConfigFromJson(noVersion));

        JSONObject bad = config("ranker", "http://127.0.0.1/m", 1).put("thresholds", new JSONArray().put("x"));
        ModelAssetInfo info = ViewDragCallback.parseConfigFromJson(bad);
        assertEquals("ranker", info.useCase);
        assertNull(info.thresholds);
        assertTrue(CrashGuard.crashingObjects.contains(ThresholdFeature.INSTANCE));
        // Once flagged, thresholds are no longer read.
        assertNull(ViewDragCallback.parseConfigFromJson(config("ranker", "http://127.0.0.1/m", 1)).thresholds);
    }

    @Test
    public void searchesNullChecksAndSmallHelpers() throws Exception {
        assertEquals(1, ViewDragCallback.binarySearchInt(3, 3, new int[] {1, 3, 7}));
        assertEquals(-3, ViewDragCallback.binarySearchInt(3, 5, new int[] {1, 3, 7}));
        assertEquals(-1, ViewDragCallback.binarySearchInt(0, 5, new int[] {1, 3, 7}));
        // Only the first size entries count.
        assertEquals(-3, ViewDragCallback.binarySearchLong(new long[] {1, 3, 7}, 2, 7L));
        assertEquals(2, ViewDragCallback.binarySearchLong(new long[] {1, 3, 7}, 3, 7L));

        ViewDragCallback.checkNoNullElements(1, new Object[] {"a", null});
        try {
            ViewDragCallback.checkNoNullElements(3, new Object[] {"a", null, null});
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("at index 1"));
        }

        MetricKeys.domain = "example.com";
        MetricKeys.alternateDomain = "example.org";
        assertEquals("m.example.com", ViewDragCallback.getMobileDomain());
        assertEquals("m.example.org", ViewDragCallback.getAlternateMobileDomain());

        JSONObject json = new JSONObject().put("k", "v");
        assertEquals("v", ViewDragCallback.optStringIfPresent("k", json));
        assertNull(ViewDragCallback.optStringIfPresent("absent", json));

        assertEquals(0xff112233, ViewDragCallback.toColorStateList(new ColorDrawable(0xff112233)).getDefaultColor());
        assertEquals(0xff445566, ViewDragCallback.toColorStateList(
                new ColorStateListDrawable(android.content.res.ColorStateList.valueOf(0xff445566))).getDefaultColor());
        assertNull(ViewDragCallback.toColorStateList(new ShapeDrawable()));
    }

    private static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger.TAG)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void themeChecksOnlyLogWhatTheThemeLacks() {
        Context plain = RuntimeEnvironment.getApplication();
        Context material = new ContextThemeWrapper(plain, android.R.style.Theme_Material);

        ViewDragCallback.checkAppCompatTheme(material, new int[] {android.R.attr.colorPrimary}, "Theme.AppCompat");
        assertFalse(logged("Theme.AppCompat"));
        ViewDragCallback.checkAppCompatTheme(plain, ViewDragCallback.MATERIAL_COLOR_PRIMARY_ATTRS, "Theme.AppCompat");
        assertTrue(logged("Theme.AppCompat (or a descendant)"));

        ShadowLog.clear();
        ViewDragCallback.checkMaterialTheme(plain, Robolectric.buildAttributeSet().build(), 0, 0);
        assertFalse(logged("Theme.MaterialComponents"));
        AttributeSet enforced = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.enforceMaterialTheme, "true")
                .addAttribute(R.attr.enforceTextAppearance, "true").build();
        ViewDragCallback.checkMaterialTheme(plain, enforced, 0, 0);
        assertTrue(logged("Theme.MaterialComponents"));

        ShadowLog.clear();
        // With no ids the theme's own android:textAppearance is enough; a listed id must resolve.
        ViewDragCallback.checkTextAppearance(plain, enforced, new int[0], 0, 0);
        assertFalse(logged("valid TextAppearance"));
        ViewDragCallback.checkTextAppearance(plain, enforced, new int[] {R.attr.isMaterialTheme}, 0, 0, 0);
        assertTrue(logged("valid TextAppearance"));

        ShadowLog.clear();
        AttributeSet withAppearance = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.enforceTextAppearance, "true")
                .addAttribute(android.R.attr.textAppearance, "@android:style/TextAppearance").build();
        TypedArray a = ViewDragCallback.obtainStyledAttributesChecked(plain, withAppearance,
                new int[] {android.R.attr.textAppearance}, 0, 0, 0);
        assertEquals(android.R.style.TextAppearance, a.getResourceId(0, -1));
        a.recycle();
        assertFalse(logged("valid TextAppearance"));
    }
}
