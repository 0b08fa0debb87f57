/*
 * Robolectric tests of the traffic tab: accident markers, cards and the accident list; the shake
 * toggle for markers; the page settings screen and the traffic pages it rebuilds; the share
 * chooser; and the formatting of accident times and distances. Most tests start the whole app
 * through trafficTab and then read the KSL map's private labels map by reflection. GlobalState,
 * StateManager and system properties are static and outlive a single test, so clockAndLeftovers
 * and realClock reset them around each test. Server answers follow the stub.now clock.
 */
package com.talvonex.trafficwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonex.trafficwatch.activity.DetailActivity;
import com.talvonex.trafficwatch.activity.PageSettingListActivity;
import com.talvonex.trafficwatch.activity.TrafficWatchActivity;
import com.talvonex.trafficwatch.adapter.NearbyListAdapter;
import com.talvonex.trafficwatch.adapter.TWFragmentAdapter;
import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.fragment.GSGLRoadFragment;
import com.talvonex.trafficwatch.fragment.KSLRoadFragment;
import com.talvonex.trafficwatch.fragment.RoadFragment;
import com.talvonex.trafficwatch.model.AccidentInfo;
import com.talvonex.trafficwatch.model.Region;
import com.talvonex.trafficwatch.service.RequestNewsThread;
import com.talvonex.trafficwatch.service.drawstate.StateManager;
import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.util.TimeUtils;
import com.talvonex.trafficwatch.view.TWMapView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Issue 7: accidents, shake, page settings and sharing on the traffic tab. */
@RunWith(RobolectricTestRunner.class)
public class TrafficAccidentJobTest {

    @BeforeClass
    public static void host() {
        // Only startHost here: the clock is set per test in clockAndLeftovers and cleared
        // afterwards, so later classes in the same JVM get the real clock.
        AppRunner.startHost();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The stand-in server's clock at 08:30 today: events 104, 125, 132 and one without its location. */
    @Before
    public void clockAndLeftovers() throws Exception {
        System.setProperty("stub.now", LocalDate.now() + "T08:30");
        // accidentList is static in GlobalState and survives from one test to the next.
        GlobalState.accidentList.clear();
        // An earlier app start in this JVM may have left StateManager's worker waiting on its queue.
        StateManager.getInstance().stop();
        // notifyAll on the queue's own monitor wakes a worker blocked in wait on it, so the worker
        // can see the stop. The private pendingQueue field is reached by name, so renaming it
        // breaks this setup.
        Field queue = StateManager.class.getDeclaredField("pendingQueue");
        queue.setAccessible(true);
        Object q = queue.get(StateManager.getInstance());
        synchronized (q) {
            q.notifyAll();
        }
        // Just over a second of real time for that worker to finish before the next test starts
        // the app.
        Thread.sleep(1100);
    }

    @After
    public void realClock() {
        // Clearing rather than restoring leaves no fixed clock behind for later tests.
        System.clearProperty("stub.now");
    }

    /**
     * The home ActivityGroup from the last trafficTab call; the page settings test pauses and
     * resumes its tabs through it.
     */
    private ActivityGroup home;

    /** From the app's start (with its GPS fix) to the traffic tab with the map data and the state timer running. */
    private TrafficWatchActivity trafficTab() {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered before the app starts, so getDefaultSensor finds one
        // when the app looks for it; shake later sends events to whatever listeners are
        // registered.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        home = AppRunner.startHome();
        // The user looks at the parking tab and comes back to the traffic tab.
        home.findViewById(R.id.tab_carborn).performClick();
        AppRunner.idle(100);
        home.findViewById(R.id.tab_traffic).performClick();
        AppRunner.idle(100);
        // After its tab is clicked, the traffic activity is the current child of the tab host.
        return (TrafficWatchActivity) home.getLocalActivityManager().getCurrentActivity();
    }

    private static KSLRoadFragment kslWithAccidents(TrafficWatchActivity traffic) {
        // The current traffic page must be KSL here, or this cast fails.
        KSLRoadFragment ksl = (KSLRoadFragment) traffic.getCurrentFragment();
        // Waits up to 100 × 100 ms, about 10 s, for three accident markers. It returns the
        // fragment even if fewer have arrived, leaving the check to the caller.
        for (int i = 0; i < 100 && markers(ksl).size() < 3; i++) {
            AppRunner.idle(100);
        }
        return ksl;
    }

    /** The labelled markers the KSL map draws. */
    private static Map<?, ?> markers(KSLRoadFragment ksl) {
        try {
            // Reads TWMapView's private labels map from the map view in the fragment's layout. Its
            // values are the marker texts, which the accident test compares with strings.
            Field labels = TWMapView.class.getDeclaredField("labels");
            labels.setAccessible(true);
            return (Map<?, ?>) labels.get(ksl.getView().findViewById(R.id.map_view));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up at (20, 20), 50 ms apart, dispatched to the view itself, so the view's own
        // touch handling sees a tap rather than a performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    @Test
    public void accidentsShowAsMarkersCardsAndAListWithDistances() {
        KSLRoadFragment ksl = kslWithAccidents(trafficTab());
        // Each marker text is the accident title followed by its location text. Sorting makes the
        // comparison independent of the map's iteration order.
        assertEquals(Arrays.asList("交通事故内环高架杨浦大桥至延安东路外圈，占用一条车道",
                "车辆故障延安高架中环北翟路至内环虹桥路东向西", "道路施工南北高架呼玛路至中环共和新路南向北，占用二车道"),
                sorted(markers(ksl).values()));
        View pager = ksl.getView().findViewById(R.id.accident_pager);
        List<String> cards = AppRunner.visibleTexts(pager);
        assertTrue(cards.toString(), cards.containsAll(Arrays.asList("交通事故", "内环高架杨浦大桥至延安东路外圈，占用一条车道", "详情")));

        tap(pager);
        Activity list = AppRunner.follow();
        assertTrue(list instanceof DetailActivity);
        // The first seven texts are the header, then the nearest accident's title, distance,
        // location and relative time, then the next accident's title and distance. 8542 m and
        // 10487 m show as 8.5 km and 10.5 km.
        assertEquals(Arrays.asList("事故列表", "交通事故", "(距离约8.5千米)", "内环高架杨浦大桥至延安东路外圈，占用一条车道",
                TimeUtils.formatRelativeTime(((AccidentInfo) GlobalState.accidentList.get(0)).getTime()),
                "车辆故障", "(距离约10.5千米)"), AppRunner.visibleTexts(list.getWindow().getDecorView()).subList(0, 7));

        // The card's own detail button opens the same list screen.
        AppRunner.tapShown(pager, R.id.detailBtn);
        assertTrue(AppRunner.follow() instanceof DetailActivity);

        // No accident pending any more: no card and no marker is left.
        GlobalState.accidentList.clear();
        // updateAccidentPager rereads accidentList, so emptying the list removes both the cards
        // and the markers.
        ksl.updateAccidentPager();
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(0, markers(ksl).size());
    }

    private static List<String> sorted(Collection<?> values) {
        List<String> list = new ArrayList<String>();
        for (Object v : values) {
            // String.valueOf turns each marker value into text for a natural-order sort.
            list.add(String.valueOf(v));
        }
        Collections.sort(list);
        return list;
    }

    /** Two accelerometer samples about 100 ms apart that differ by 200 m/s²: one shake. */
    private static void shake() throws Exception {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Same z of 9.8 both times; only x jumps, from 0 to 200.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        // A real sleep puts the 100 ms between the two samples in wall-clock time.
        Thread.sleep(100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{200, 0, 9.8f}).build());
        AppRunner.idle(10);
        // The closing sleep spaces consecutive shake calls more than a second apart; the short
        // idle before it lets the posted toast appear.
        Thread.sleep(1100);
    }

    @Test
    public void aShakeHidesTheAccidentMarkersAndTheNextShowsThem() throws Exception {
        KSLRoadFragment ksl = kslWithAccidents(trafficTab());
        // Each shake flips the markers: 3 shown, then 0 with the hide toast, then 3 again with the
        // show toast.
        assertEquals(3, markers(ksl).size());
        shake();
        assertEquals("隐藏事故标记", ShadowToast.getTextOfLatestToast());
        assertEquals(0, markers(ksl).size());
        shake();
        assertEquals("显示事故标记", ShadowToast.getTextOfLatestToast());
        assertEquals(3, markers(ksl).size());
    }

    @Test
    public void pageSettingsOpenFromTheMenuIconAndBackRebuildsTheTrafficPages() throws Exception {
        TrafficWatchActivity traffic = trafficTab();
        // The settings screen needs stateDmLines; without it the screen returns to the splash, as
        // the page-setting format test shows. The loop waits up to 5 s.
        for (int i = 0; i < 50 && GlobalState.stateDmLines == null; i++) {
            AppRunner.idle(100);
        }
        traffic.findViewById(R.id.bar_img_menu).performClick();
        // The settings screen covers the home screen, which pauses its tab.
        home.getLocalActivityManager().dispatchPause(false);
        PageSettingListActivity settings = (PageSettingListActivity) AppRunner.follow();
        ListView list = settings.getListView();
        assertEquals(Arrays.asList("页面设置", "ksl", "dm", "gsgl"), AppRunner.visibleTexts(settings.getWindow().getDecorView()));
        assertEquals(3, list.getCheckedItemCount());
        // The user unchecks all three; the last stays checked with a hint. Then checks ksl again.
        for (int row : new int[]{0, 1, 2, 0}) {
            // Rows 0 and 1 uncheck, row 2 stays checked as the last one and shows the hint, and
            // row 0 checks again. That leaves ksl and gsgl checked and dm unchecked.
            list.performItemClick(list.getChildAt(row), row, row);
        }
        assertEquals("至少保留一个路况", ShadowToast.getTextOfLatestToast());
        // Drags gsgl to the top.
        settings.getDragListView().moveItem(2, 0);
        // Back: the arrow in the title bar.
        ArrayList<View> back = new ArrayList<View>();
        // The back arrow is found by its content description, the text_back string.
        settings.getWindow().getDecorView().findViewsWithText(back, settings.getString(R.string.text_back),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        // Waits up to 50 × 20 ms, 1 s, for pageSettingsChanged to turn true.
        for (int i = 0; i < 50 && !GlobalState.pageSettingsChanged; i++) {
            AppRunner.idle(20);
        }
        // The slots follow the dragged order, gsgl, ksl, dm, each with its checked flag.
        assertEquals(Arrays.asList("gsgl:1", "ksl:1", "dm:0"), pageSetting());
        // The home screen comes back to the front.
        home.getLocalActivityManager().dispatchResume();
        AppRunner.idle(100);
        // Only the checked pages are rebuilt, in saved order: GSGL first, KSL second.
        assertEquals(2, pager(traffic).getAdapter().getCount());
        assertTrue(pageAt(traffic, 0) instanceof GSGLRoadFragment);
        assertTrue(pageAt(traffic, 1) instanceof KSLRoadFragment);
        assertTrue(pageAt(traffic, 1).isAdded());
        // 城市快速路 is the KSL road name, as the share test pairs them.
        assertEquals("(城市快速路)", ((TextView) traffic.findViewById(R.id.activity_title)).getText().toString());
        // The shake toggle follows the KSL page to its new place; the first page (GSGL) ignores it.
        pager(traffic).setCurrentItem(0);
        shake();
        // The latest toast is still the hint from before, so the shake on the GSGL page showed
        // none.
        assertEquals("至少保留一个路况", ShadowToast.getTextOfLatestToast());
        pager(traffic).setCurrentItem(1);
        shake();
        // On page 1, now the KSL page, the same shake hides its markers.
        assertEquals("隐藏事故标记", ShadowToast.getTextOfLatestToast());
    }

    private static RoadFragment pageAt(TrafficWatchActivity traffic, int i) {
        // Reads the page through the adapter's getItem for position i, cast to TWFragmentAdapter.
        return (RoadFragment) ((TWFragmentAdapter) pager(traffic).getAdapter()).getItem(i);
    }

    private static ViewPager pager(TrafficWatchActivity traffic) {
        return (ViewPager) traffic.findViewById(R.id.pager);
    }

    @Test
    public void theShareButtonOffersTheCurrentPagesRoadThroughTheChooser() {
        TrafficWatchActivity traffic = trafficTab();
        // roads and links are indexed by page: page 0 is KSL and page 1 is DM.
        String[] roads = {"城市快速路", "地面主干道路"};
        String[] links = {"getKsl", "getDM"};
        for (int page = 0; page < 2; page++) {
            pager(traffic).setCurrentItem(page);
            AppRunner.idle(10);
            // Clicks every touchable TextView whose text is 分享, not just the first.
            for (View v : traffic.getWindow().getDecorView().getTouchables()) {
                if (v instanceof android.widget.TextView && "分享".equals(((android.widget.TextView) v).getText().toString())) {
                    v.performClick();
                }
            }
            // The chooser wraps the send intent, which is read back from EXTRA_INTENT. The shared
            // text is the city, the page's road name, a fixed phrase and a link ending in the
            // page's code.
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("上海市" + roads[page] + "实时路况,详情请点击：http://server.example:8080/trafficphoto/" + links[page],
                    send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void keptAccidentsHaveALocationAndATimeAndAnEmptyAnswerKeepsThePreviousOnes() {
        // Distances are measured from these static coordinates, so they are set before the thread
        // runs.
        BaseApplication.gpsLatitude = 31.2304;
        BaseApplication.gpsLongitude = 121.4737;
        RequestNewsThread news = new RequestNewsThread();
        news.bind(null, app());
        // run is called directly, so the request and its parsing happen on the test thread and are
        // done when it returns.
        news.run();
        // The server sent four; the one without its location is dropped. Nearest first.
        List<String> kept = new ArrayList<String>();
        for (Object o : GlobalState.accidentList) {
            AccidentInfo a = (AccidentInfo) o;
            kept.add(a.getTitle() + " " + a.getDistance());
        }
        // Distances are whole metres in ascending order: 8542, 10487, 11293.
        assertEquals(Arrays.asList("交通事故 8542", "车辆故障 10487", "道路施工 11293"), kept);
        // 03:30: no events, flag "0"; the list is left as it was.
        System.setProperty("stub.now", LocalDate.now() + "T03:30");
        news = new RequestNewsThread();
        news.bind(null, app());
        news.run();
        assertEquals("快速路当前无交通事件", GlobalState.accidentSummary);
        // The three entries from the first run remain, so an empty answer changes only the
        // summary.
        assertEquals(3, GlobalState.accidentList.size());
    }

    @Test
    public void accidentRowsShowRelativeTimesAndDistances() {
        // (Just now, minutes and text that is no time: util.TimeUtilsTest.)
        assertEquals("刚刚", TimeUtils.formatRelativeTime(String.valueOf(System.currentTimeMillis() + 300000)));
        Calendar today = Calendar.getInstance();
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MINUTE, -31);
        // Only checked when 31 minutes back is still the same day of the month; just after
        // midnight it would fall on yesterday.
        if (earlier.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
            assertEquals(new SimpleDateFormat("今天 HH:mm").format(earlier.getTime()),
                    TimeUtils.formatRelativeTime(String.valueOf(earlier.getTimeInMillis())));
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(new SimpleDateFormat("昨天 HH:mm").format(yesterday.getTime()),
                TimeUtils.formatRelativeTime(String.valueOf(yesterday.getTimeInMillis())));
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        assertEquals(new SimpleDateFormat("yyyy年M月d日 HH:mm:ss").format(lastYear.getTime()),
                TimeUtils.formatRelativeTime(String.valueOf(lastYear.getTimeInMillis())));
        // null gives an empty string, not an exception.
        assertEquals("", TimeUtils.formatRelativeTime(null));

        // 999.6 stays in metres, rounded to 1000; 1250 becomes 1.2 km and 8542 becomes 8.5 km; an
        // empty distance gives an empty text.
        String[] distances = {"999.6", "1250", "8542", ""};
        List<AccidentInfo> rows = new ArrayList<AccidentInfo>();
        for (String d : distances) {
            AccidentInfo a = new AccidentInfo();
            a.setDistance(d);
            rows.add(a);
        }
        NearbyListAdapter adapter = new NearbyListAdapter(app(), rows);
        List<String> texts = new ArrayList<String>();
        View row = null;
        for (int i = 0; i < rows.size(); i++) {
            // One row, recycled from item to item as the list scrolls.
            row = adapter.getView(i, row, null);
            texts.add(((TextView) row.findViewById(R.id.accidentDistanceTxt)).getText().toString());
        }
        assertEquals(Arrays.asList("(距离约1000米)", "(距离约1.2千米)", "(距离约8.5千米)", ""), texts);
    }

    /** Opens the page settings, checks what they show, and goes back (which saves). */
    private static List<Boolean> settingsRoundTrip(List<String> labels) {
        // Reset first, so the wait below sees this round's save and not an earlier one.
        GlobalState.pageSettingsChanged = false;
        PageSettingListActivity settings = Robolectric.buildActivity(PageSettingListActivity.class).setup().get();
        ListView list = settings.getListView();
        List<String> shown = new ArrayList<String>();
        List<Boolean> checked = new ArrayList<Boolean>();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add((String) list.getItemAtPosition(i));
            checked.add(list.isItemChecked(i));
        }
        assertEquals(labels, shown);
        // go_back with a null view triggers the save; up to 1 s is allowed for
        // pageSettingsChanged.
        settings.go_back(null);
        for (int i = 0; i < 50 && !GlobalState.pageSettingsChanged; i++) {
            AppRunner.idle(20);
        }
        return checked;
    }

    private static List<String> pageSetting() {
        SharedPreferences pages = app().getSharedPreferences("page_setting", Context.MODE_PRIVATE);
        // Slots 0, 1 and 2, each holding code:flag, with an empty string for a missing slot.
        return Arrays.asList(pages.getString("0", ""), pages.getString("1", ""), pages.getString("2", ""));
    }

    @Test
    public void onePageSettingFormatServesTheServerTheSettingsScreenAndTheTrafficTab() {
        // Opened before the line state is loaded (a restored process): back to the splash, nothing saved, no crash.
        GlobalState.stateDmLines = null;
        GlobalState.pageSettingsChanged = false;
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // A default handler collects uncaught exceptions from any thread during the start; the
        // previous handler is restored after 300 ms.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        Robolectric.buildActivity(PageSettingListActivity.class).setup();
        AppRunner.idle(300);
        Thread.setDefaultUncaughtExceptionHandler(was);
        // Without line state, the screen starts SplashActivity instead.
        assertEquals("com.talvonex.trafficwatch.activity.SplashActivity", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // One string checks both things: no crash was recorded and nothing was saved.
        assertEquals("[] false", crashes + " " + GlobalState.pageSettingsChanged);
        // An empty but non-null array is enough to let the screen open.
        GlobalState.stateDmLines = new Region[0];
        List<String> codes = Arrays.asList("ksl", "dm", "gsgl");
        // Nothing stored yet: the screen lists the three pages checked, and Back stores them.
        assertEquals(Arrays.asList(true, true, true), settingsRoundTrip(codes));
        assertEquals(Arrays.asList("ksl:1", "dm:1", "gsgl:1"), pageSetting());
        // Unchecking all three while the system lists no task of the app: the last stays checked.
        ListView list = Robolectric.buildActivity(PageSettingListActivity.class).setup().get().getListView();
        for (int row = 0; row < 3; row++) {
            list.performItemClick(list.getChildAt(row), row, row);
        }
        assertEquals(1, list.getCheckedItemCount());
        // As SettingsResponseHandler stores the server's flags ksl 1, dm 0, gsgl 1.
        app().getSharedPreferences("page_setting", Context.MODE_PRIVATE).edit()
                .putString("0", "ksl:1").putString("1", "dm:0").putString("2", "gsgl:1").commit();
        assertEquals(Arrays.asList(true, false, true), settingsRoundTrip(codes));
        assertEquals(Arrays.asList("ksl:1", "dm:0", "gsgl:1"), pageSetting());
        // Built directly, the traffic tab reads the stored slots: dm is dropped, and ksl and gsgl
        // keep their slot order.
        TrafficWatchActivity traffic = Robolectric.buildActivity(TrafficWatchActivity.class).setup().get();
        assertEquals(2, pager(traffic).getAdapter().getCount());
        assertTrue(pageAt(traffic, 0) instanceof KSLRoadFragment);
        assertTrue(pageAt(traffic, 1) instanceof GSGLRoadFragment);
    }
}
