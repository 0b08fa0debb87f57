/*
 * Checks the road-state maps from config text to the saved state image. ConfigLoaderThread reads
 * text files from the cache map folder into GlobalState arrays; a RequestKSLStateThread run then
 * paints each section's status over the map picture and saves it; StateManager owns the timer
 * thread of the requests. GlobalState and the map folder are shared by all tests, so each test
 * writes the files it needs before calling the loaders. The before and after methods start and
 * stop StateManager around every test.
 */
package com.talvonex.trafficwatch.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.talvonex.trafficwatch.service.drawstate.RequestKSLStateThread;
import com.talvonex.trafficwatch.service.drawstate.StateManager;
import com.talvonex.trafficwatch.service.drawstate.TimerThread;
import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.util.GlobalState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The rules the road-state maps rest on: how the map configs become each map's regions, lines and
 * ramps, which colour each section status is painted in, and the one timer of the state requests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapConfigRulesTest {

    /**
     * The Robolectric application, used as the context for the loader, the manager and the state
     * thread.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A new loader for every test, so no loader state carries over between tests.
     */
    private ConfigLoaderThread loader;

    @Before
    public void mapFolder() {
        // Storage is reported mounted before the loader and manager are built, so any code that
        // checks the storage state sees it usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loader = new ConfigLoaderThread(app, null);
        StateManager.getInstance().start(null, app);
    }

    @After
    public void stopTimers() {
        // Stopping here ends each test's timer thread. Without it, timers left over from earlier
        // tests would be counted in aQuickStopAndStartLeavesOneTimer.
        StateManager.getInstance().stop();
    }

    @Test
    public void configLinesBecomeEachMapsRegionsLinesAndRamps() throws Exception {
        // Region lines are id;name;x:y,... "0102" comes back as "102" and "broken line" gives an
        // entry with null id and no points. "1x3" is not a number, so reading ends there: 104 is
        // never read, leaving three entries.
        write("ksl_config.txt", "101;内环;10:10,50:10,50:30\n0102;中环;60:10,90:10\nbroken line\n"
                + "1x3;外环;1:2\n104;郊环;1:2\n");
        // "1:2,3:4" and "5:6" are read; "7:y" has a non-numeric point, so it and "8:9" after it
        // are dropped, leaving two routes.
        write("ksl_line_config.txt", "1:2,3:4\n5:6\n7:y\n8:9\n");
        // Ramp lines are name;id;x:y. "5" without a y is stored as {5, -1}, and R3, with no
        // coordinate field, is not stored at all.
        write("ksl_ramp_config.txt", "上匝道;R1;3:7\n下匝道;R2;5\n无坐标;R3\n");
        write("dm_config.txt", "201;延安路;1:1,2:2\n");
        loader.loadKslConfig();
        loader.loadKslLines();
        loader.loadRampConfig();
        loader.loadDmConfig();

        // A bad id ends reading; a line without three fields still gives an empty region.
        assertEquals(3, GlobalState.stateKslLines.length);
        assertEquals("101", GlobalState.stateKslLines[0].sectId);
        assertEquals("内环", GlobalState.stateKslLines[0].name);
        assertEquals(Arrays.asList(10, 10, 50, 10, 50, 30), GlobalState.stateKslLines[0].coords);
        assertEquals("102", GlobalState.stateKslLines[1].sectId);
        assertNull(GlobalState.stateKslLines[2].sectId);
        assertTrue(GlobalState.stateKslLines[2].coords.isEmpty());
        // A non-numeric point ends the lines read so far.
        assertEquals(2, GlobalState.stateKslRoutes.length);
        assertEquals(Arrays.asList(1, 2, 3, 4), GlobalState.stateKslRoutes[0].coords);
        assertArrayEquals(new int[]{3, 7}, GlobalState.rampPositions.get("R1"));
        assertArrayEquals(new int[]{5, -1}, GlobalState.rampPositions.get("R2"));
        assertEquals(2, GlobalState.rampPositions.size());
        // Each map's config stays in that map's own fields.
        assertEquals(1, GlobalState.stateDmLines.length);
        assertEquals("201", GlobalState.stateDmLines[0].sectId);
    }

    @Test
    public void eachStatusIsPaintedInItsColourAndNormalIsLeftBare() throws Exception {
        // Four rectangles side by side in the band y 10 to 30, and a fifth, e, below them at y 50
        // to 80.
        write("ksl_config.txt", "101;a;10:10,50:10,50:30,10:30\n102;b;60:10,100:10,100:30,60:30\n"
                + "103;c;110:10,150:10,150:30,110:30\n104;d;160:10,190:10,190:30,160:30\n"
                + "105;e;10:50,50:50,50:80,10:80\n");
        // An empty line config, so no route lines are drawn over the regions.
        write("ksl_line_config.txt", "");
        // A plain white 200 × 100 picture saved as the KSL map, so every painted pixel can be
        // checked against white.
        Bitmap base = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.WHITE);
        FileOutputStream out = new FileOutputStream(new File(mapDir(), "map_ksl.png"));
        base.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        loader.loadKslConfig();
        loader.loadKslLines();

        // Statuses 1, 2, 3 and 9 each get a colour; 0 on region e is the normal status and must
        // stay unpainted.
        Bitmap state = drawKsl(new String[]{"101", "102", "103", "104", "105"}, new int[]{1, 2, 3, 9, 0});
        assertEquals(200, state.getWidth());
        // Raw colour resource ids, in the order of statuses 1, 2, 3 and 9 above.
        int[] colours = {0x7f070028, 0x7f070027, 0x7f070021, 0x7f07001e};
        // One x inside each of the first four rectangles: 30 in 10–50, 80 in 60–100, 130 in
        // 110–150, 175 in 160–190; y 20 lies inside all four.
        int[] xs = {30, 80, 130, 175};
        for (int i = 0; i < colours.length; i++) {
            assertColour(app.getResources().getColor(colours[i]), state.getPixel(xs[i], 20));
        }
        // (30, 65) lies inside region e, whose normal status leaves the white base showing.
        assertEquals(Color.WHITE, state.getPixel(30, 65));
        assertTrue(GlobalState.stateKslLoaded);
    }

    @Test
    public void withoutItsMapFileTheStatesAreDrawnOverWhite() throws Exception {
        write("ksl_config.txt", "101;a;10:10,50:10,50:30,10:30\n");
        write("ksl_line_config.txt", "");
        new File(mapDir(), "map_ksl.png").delete();
        loader.loadKslConfig();
        loader.loadKslLines();
        Bitmap state = drawKsl(new String[]{"101"}, new int[]{1});
        assertColour(app.getResources().getColor(0x7f070028), state.getPixel(30, 20));
        // (100, 100) lies outside the only region, so only the white ground can show there.
        assertEquals(Color.WHITE, state.getPixel(100, 100));
    }

    @Test
    public void aQuickStopAndStartLeavesOneTimer() throws Exception {
        // Stop and start with no pause between them; the old timer is still sleeping when the new
        // one begins.
        StateManager.getInstance().stop();
        StateManager.getInstance().start(null, app);
        // The stopped timer ends after its one-second sleep.
        Thread.sleep(2000);
        int timers = 0;
        // getAllStackTraces lists only live threads, so a stopped timer that has ended is not
        // counted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            timers += thread instanceof TimerThread ? 1 : 0;
        }
        assertEquals(1, timers);
    }

    /** Runs a KSL state request answered with these statuses; returns the state map it saved. */
    private Bitmap drawKsl(final String[] ids, final int[] states) {
        // Overriding requestStates fills statusMap with the given statuses instead of asking the
        // server; the rest of run still draws and saves.
        RequestKSLStateThread thread = new RequestKSLStateThread() {
            @Override
            protected void requestStates() {
                for (int i = 0; i < ids.length; i++) {
                    statusMap.put(ids[i], states[i]);
                }
            }
        };
        thread.bind(null, app);
        // The count is read before run because the saved file is named from it: with count 4, the
        // picture is state_ksl0.png and the count becomes 5. Files alternate between the two
        // names.
        int count = GlobalState.stateKslCount;
        thread.run();
        assertEquals(count + 1, GlobalState.stateKslCount);
        return BitmapFactory.decodeFile(app.getCacheDir() + "/statebmp/state_ksl" + count % 2 + ".png");
    }

    private static File mapDir() {
        File dir = new File(AppUtils.getCacheDir() + "map/");
        dir.mkdirs();
        return dir;
    }

    private static void write(String name, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(mapDir(), name));
        // UTF-8, so the Chinese names in the configs are read back as written.
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /** A translucent fill's colour over the white base map is within 3 of the pixel's. */
    private static void assertColour(int fill, int pixel) {
        float a = Color.alpha(fill) / 255f;
        int[] shifts = {16, 8, 0};
        for (int shift : shifts) {
            // Standard alpha blend over white: with alpha 0x80 (about 0.502) and a channel of 0,
            // the pixel is 255 × 0.498 ≈ 127. The allowed difference of 3 absorbs rounding.
            float expected = (fill >> shift & 0xff) * a + 255 * (1 - a);
            assertEquals(Integer.toHexString(pixel), expected, pixel >> shift & 0xff, 3);
        }
    }
}
