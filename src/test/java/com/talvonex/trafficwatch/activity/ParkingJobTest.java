/*
 * Drives the parking screens under Robolectric from a started app: each job test reaches the map
 * through parkingTab, which stores the home activity in the shared field, then taps views and
 * polls AppRunner.idle until the expected park or title appears before asserting. Helpers wrap the
 * repeated tap-then-poll steps and read map internals such as overlays, mapStatus and listeners by
 * reflection. The later tests check the underlying rules in isolation: decoding a raw reply,
 * rendering markers and rows, the parameters each tab choice sends, and the city order. host must
 * run once before any test so the app's requests get answers.
 */
package com.talvonex.trafficwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.talvonex.trafficwatch.AppRunner;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.adapter.CarnbornListAdapter;
import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.model.CarbornStop;
import com.talvonex.trafficwatch.sort.PinyinComparator;
import com.talvonex.trafficwatch.sort.SortModel;
import com.talvonex.trafficwatch.util.ApiClient;
import com.talvonex.trafficwatch.util.CryptoUtils;
import com.talvonex.trafficwatch.util.PromptUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The parking tab: map, list, route and place search, from the app's start against the stand-in server;
 * then the rules they rest on: the reply's encoding, what a park shows, the list's choices, the city order.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingJobTest {

    /**
     * Set by every parkingTab call and used only by the place-search test, which drives home's
     * pause, new-intent and resume callbacks by hand; it is null until parkingTab runs.
     */
    private Activity home;

    @BeforeClass
    public static void host() {
        // Runs once for the whole class, before the first test, because it is a static
        // @BeforeClass method.
        AppRunner.startTestHost();
    }

    @Test
    public void mapShowsNearbyParksAndFollowsTheTaps() {
        CarbornForMapActivity map = parkingTab();
        assertEquals("中国上海市黄浦区人民大道", map.nameView.getText().toString());   // the first fix
        assertEquals("上海市", BaseApplication.province);
        // The map's overlay list is read by reflection; its 13 entries match the pager's 13 pages,
        // one marker per park, in the same order.
        List<Marker> markers = ReflectionHelpers.getField(map.baiduMap, "overlays");
        assertEquals(13, markers.size());
        assertEquals(13, map.viewPager.getAdapter().getCount());
        // Page 0 is the current page on arrival, so only marker 0 carries the active icon.
        assertEquals(R.drawable.marker_fuel_unknown_active, iconOf(markers.get(0)));   // type -1, selected
        assertTrue(AppRunner.visibleTexts(map.viewPager).containsAll(Arrays.asList("1.黄陂南路临时停车点",
                "暂无价格信息", "车位 : -/40", "512m  黄浦区黄陂南路400号")));

        // Changing the page moves the highlight: marker 0 drops back to its normal icon and marker
        // 2 takes the active icon named from its own type, as built by "marker_fuel_" + type +
        // "_active".
        map.viewPager.setCurrentItem(2);                           // a swipe
        markers = ReflectionHelpers.getField(map.baiduMap, "overlays");
        assertEquals(R.drawable.marker_fuel_unknown_normal, iconOf(markers.get(0)));
        assertEquals("marker_fuel_" + stop(map, 2).getType() + "_active", map.getResources().getResourceEntryName(iconOf(markers.get(2))));
        // The camera target is read from the map status by reflection; following the swipe means
        // it now sits on park 2's latitude.
        LatLng centre = ReflectionHelpers.getField(ReflectionHelpers.getField(map.baiduMap, "mapStatus"), "target");
        assertEquals(Double.parseDouble(stop(map, 2).getLatitude()), centre.latitude, 1e-9);
        ((BaiduMap.OnMarkerClickListener) ReflectionHelpers.getField(map.baiduMap, "markerClickListener")).onMarkerClick(markers.get(4));
        // Invoking the marker-click listener directly with marker 4 turns the pager to page 4, so
        // marker index and page index stay aligned.
        assertEquals(4, map.viewPager.getCurrentItem());

        // searchHere recentres and taps the map, then presses the given button; waitFor then polls
        // until the first park in the new result is the expected one.
        searchHere(map, 31.2434, 121.5077, map.detailButton);
        waitFor(map, "陆家嘴中心绿地停车场");
        searchHere(map, 22.54, 114.06, map.navigateButton);       // far from every park
        // Polls up to 50 times 100 ms and stops as soon as the park list empties, so a quick
        // answer does not wait the full 5 seconds.
        for (int i = 0; i < 50 && !map.poiList.isEmpty(); i++) {
            AppRunner.idle(100);
        }
        assertEquals("周边暂无停车库信息", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, map.viewPager.getVisibility());

        map.findViewById(R.id.no_light_button).performClick();    // locate again
        waitFor(map, "黄陂南路临时停车点");
        // Locating again restores the first fix, the same latitude that the reply test sends in
        // its request.
        assertEquals(31.2304, map.application.lastLatitude, 1e-9);
    }

    @Test
    public void listFiltersSortsAndRefreshes() {
        // The list is reached from the map's header menu; list waits until its title reports 7
        // parks.
        CarbornForMapActivity map = parkingTab();
        CarbornListActivity list = list(map);
        ViewGroup bar = (ViewGroup) list.findViewById(R.id.expandtab_view);
        // The tab bar starts on the defaults that distanceAndSortChoicesAreSent sees in the first
        // request: distance 1000 and searchType 1.
        assertEquals(Arrays.asList("1000米", "距离最近"), AppRunner.visibleTexts(bar));
        assertTrue(AppRunner.visibleTexts(list.pullListView).containsAll(Arrays.asList("黄陂南路临时停车点", "512m", "车位 : -/40")));

        // Tab 0 is the distance tab and row 0 its first choice; choose asserts the popup opens on
        // the tab click and closes on the row click.
        choose(list, 0, list.distanceView, 0);                      // 100米: nothing that near
        waitForTitle(list, "停车场(0)");
        assertEquals("周边暂无停车库信息", ShadowToast.getTextOfLatestToast());
        // Row 5 of the distance panel is the widest choice, 10000 metres, which the bar text at
        // the end of this step confirms.
        choose(list, 0, list.distanceView, 5);
        waitForTitle(list, "停车场(20)");
        // Row 5 of the sort panel sends searchType 5, per the i - 6 mapping in
        // distanceAndSortChoicesAreSent.
        choose(list, 1, list.sortView, 5);                          // 收费最低: free first
        // The reorder arrives asynchronously, so this polls until the first row's price is "0".
        for (int i = 0; i < 50 && !"0".equals(((CarbornStop) list.items.get(0)).getPrice()); i++) {
            AppRunner.idle(100);
        }
        assertEquals(Arrays.asList("10000米", "收费最低"), AppRunner.visibleTexts(bar));

        // Emptying the items first lets the later size checks tell whether the refresh's answer
        // has arrived.
        list.items.clear();
        list.pullListView.setRefreshing(false);                    // what the library does on a pull-down
        list.onPullDownToRefresh(list.pullListView);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));       // an answer now would queue after the timeout
        // Runs main-looper tasks one at a time, at most 100, so the loop halts at the first task
        // that ends the refresh, before any later task can deliver rows.
        for (int i = 0; i < 100 && list.pullListView.isRefreshing(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(list.items.isEmpty());                          // closed by the timeout
        // Only after the timeout has closed the refresh does normal idling let the delayed reply
        // fill the list.
        for (int i = 0; i < 50 && list.items.isEmpty(); i++) {
            AppRunner.idle(100);
        }
        assertEquals(20, list.items.size());                       // the answer, when it comes

        // Refused (a query without a position): the list's rows follow it, the map's prompt closes.
        ListView rows = list.pullListView.getRefreshableView();
        // ListView.getCount includes header and footer rows, so extra is the number of non-park
        // rows; for 20 items and a count of 22 it would be 2.
        int extra = rows.getCount() - list.items.size();
        // The loading prompt is opened on purpose so the map handler's reply can be seen closing
        // it.
        PromptUtils.showLoading(map);
        // An empty RequestParams carries no position, so both handlers receive a refusal from the
        // same query.
        ApiClient.getInstance().get("queryNearParkInfo", new RequestParams(), new ParkListResponseHandler(list));
        ApiClient.getInstance().get("queryNearParkInfo", new RequestParams(), new ParkListMapResponseHandler(map));
        // Waits until the prompt is gone and the list handler has emptied the items, up to 5
        // seconds of idling.
        for (int i = 0; i < 50 && (PromptUtils.isLoadingShowing() || !list.items.isEmpty()); i++) {
            AppRunner.idle(100);
        }
        assertFalse(PromptUtils.isLoadingShowing());
        // Only the non-park rows remain, so the list handler cleared its rows on the refusal.
        assertEquals(extra, rows.getCount());
        PromptUtils.showLoading(map);                              // no answer at all
        // Calling onFailure directly with status 0 and no headers or body mimics a connection that
        // never answered.
        new ParkListMapResponseHandler(map).onFailure(0, null, null, new java.net.SocketTimeoutException());
        assertFalse(PromptUtils.isLoadingShowing());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routeFromThePagerAndFromAListRow() {
        CarbornForMapActivity map = parkingTab();
        // Page 1's park is what the route screen must show, so its route button is located by tag
        // below.
        map.viewPager.setCurrentItem(1);
        CarbornStop park = stop(map, 1);
        // The pager holds only some pages as children, so each child's route button is matched by
        // identity against the park object it is tagged with.
        for (int i = 0; i < map.viewPager.getChildCount(); i++) {
            View button = map.viewPager.getChildAt(i).findViewById(R.id.routePlanBtn);
            if (button.getTag() == park) {
                button.performClick();
            }
        }
        // AppRunner.follow returns the activity the click started; idling 50 ms lets the route
        // search finish and draw.
        RoutePlanActivity route = (RoutePlanActivity) AppRunner.follow();
        AppRunner.idle(50);
        assertEquals(Arrays.asList(park.getName(), "我的位置(约" + park.getDistance() + "米)", park.getAddress() + "("
                + park.getName() + ")", "驾车", "步行"), AppRunner.visibleTexts(route.getWindow().getDecorView()));
        List<Marker> drawn = ReflectionHelpers.getField(route.baiduMap, "overlays");   // the line, its start and its end
        assertEquals(Arrays.asList(R.drawable.positionpoint, R.drawable.carindex), Arrays.asList(iconOf(drawn.get(1)), iconOf(drawn.get(2))));
        // Both latitudes are joined in one string so a single assertion shows start and end
        // together: start at the device fix, end at the park.
        assertEquals(BaseApplication.latitude + " " + park.getLatitude(),
                drawn.get(1).getPosition().latitude + " " + drawn.get(2).getPosition().latitude);
        // Switching to walking replaces the drawn route rather than adding to it, so the overlay
        // count stays at 3.
        route.findViewById(R.id.walkingButton).performClick();
        AppRunner.idle(50);
        assertTrue(route.routeLine instanceof WalkingRouteLine);
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(route.baiduMap, "overlays")).size());

        CarbornListActivity list = list(map);
        ListView rows = list.pullListView.getRefreshableView();
        // Position 0 is the header, so park i sits at position i + 1 and position items.size() + 1
        // is the footer.
        rows.performItemClick(null, list.items.size() + 1, 0);     // the footer: no park behind it
        // No activity was started, so a footer tap is ignored.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Position 3 maps to items.get(2) under the one-row header offset.
        rows.performItemClick(null, 3, 3);
        route = (RoutePlanActivity) AppRunner.follow();
        assertEquals(((CarbornStop) list.items.get(2)).getName(), ((TextView) route.findViewById(R.id.head_title_label)).getText());
        // Walking navigation, without a park name: the address shows alone.
        route = Robolectric.buildActivity(RoutePlanActivity.class, new Intent(map, RoutePlanActivity.class).putExtra("address",
                park.getAddress()).putExtra("distance", "300").putExtra("lat", park.getLatitude()).putExtra("lon", park.getLongitude())).setup().get();
        // Built with no name extra, the route screen shows the address by itself in the address
        // view.
        assertEquals(park.getAddress(), ((TextView) route.findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void placeSearchInAChosenCityLeadsBackToTheMap() throws Exception {
        CarbornForMapActivity map = parkingTab();
        // A bare Instrumentation is used only to call home's lifecycle methods in the order the
        // system would.
        Instrumentation device = new Instrumentation();             // the system's part
        map.nameView.performClick();
        device.callActivityOnPause(home);                           // the search screen covers home
        SearchActivity search = (SearchActivity) AppRunner.follow();
        EditText input = (EditText) search.findViewById(R.id.search_input);
        assertEquals("上海市", ((TextView) search.findViewById(R.id.tv_start_city_name)).getText().toString());
        // Submitting with an empty box must not search; it only toasts.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());
        // The activity's own result list is captured once; the later size checks rely on the
        // activity refilling this same list object rather than replacing it.
        List<?> places = ReflectionHelpers.getField(search, "poiList");
        search(input, "停车");
        // The first page of "停车" holds 10 places.
        assertEquals(10, places.size());
        // A pull-up loads the next page, which adds one place, giving 11.
        search.onPullUpToRefresh(null);                             // what the list calls on a pull-up
        AppRunner.idle(50);
        assertEquals(11, places.size());
        PullToRefreshListView results = ReflectionHelpers.getField(search, "refreshList");
        // Putting the list into refreshing state first lets the next line prove the empty page
        // closes the refresh.
        results.setRefreshing(false);                               // the next pull-up: past the end
        search.onPullUpToRefresh(results);
        AppRunner.idle(50);
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        assertFalse(results.isRefreshing());

        // Filtering by the pinyin "hangz" leaves 杭州市 as row 0.
        pickCity(search, "hangz", 0, "杭州市");                     // by pinyin
        search(input, "停车");                                       // a new search starts at page one
        // The new city and keyword restart at page one, so the list now holds only that city's
        // single result.
        assertEquals(1, places.size());
        assertTrue(places.get(0).toString().contains("西湖文化广场停车场"));
        // With no filter, row 1 is 上海市, the second entry of the '#' group asserted in pickCity.
        pickCity(search, "", 1, "上海市");                           // from the '#' group
        search(input, "停车");
        results.getRefreshableView().performItemClick(null, 4, 4);   // 陆家嘴中心停车库

        // Selecting a place starts HomeActivity rather than returning to the map directly.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // The launch mode is read from the manifest through the package manager, proving the
        // intent reaches the existing home.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, search.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        device.callActivityOnNewIntent(home, back);                // singleTask: the running home comes back
        device.callActivityOnResume(home);
        waitFor(map, "陆家嘴中心绿地停车场");
        assertEquals("陆家嘴中心停车库", map.nameView.getText().toString());
        // The map recentres on the chosen place, so lastLatitude is its latitude rather than the
        // first fix.
        assertEquals(31.24416, map.application.lastLatitude, 1e-9);
    }

    /** The city picker ('#' group first, then A–Z; filtered by name or pinyin) returns the tapped city. */
    private static void pickCity(SearchActivity search, String filter, int row, String picked) {
        // The city label opens the picker with startActivityForResult; the picker is then built by
        // hand from that recorded intent.
        TextView city = (TextView) search.findViewById(R.id.tv_start_city_name);
        city.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        SortCitysActivity cities = Robolectric.buildActivity(SortCitysActivity.class, asked.intent).setup().get();
        ListView list = (ListView) cities.findViewById(R.id.lv_cityList);
        StringBuilder rows = new StringBuilder();
        // The adapter builds the first 7 rows directly; a row's catalog letter is visible only
        // when it starts a group, which gives the "#:", "B:" and "C:" prefixes.
        for (int i = 0; i < 7; i++) {
            View view = list.getAdapter().getView(i, null, list);
            TextView letter = (TextView) view.findViewById(R.id.catalog);
            rows.append(letter.getVisibility() == View.VISIBLE ? letter.getText() + ":" : "")
                    .append(((TextView) view.findViewById(R.id.name)).getText()).append(' ');
        }
        // 北京市 appears twice, once in the '#' group and once under B.
        assertEquals("#:北京市 上海市 广州市 深圳市 B:北京市 C:重庆市 成都市 ", rows.toString());
        ((EditText) cities.findViewById(R.id.filter_edit)).setText(filter);
        // The row index applies to the filtered list, so the same index picks different cities
        // under different filters.
        list.performItemClick(null, row, row);
        // Feeds the picker's result code and intent back to the search screen as the system would,
        // which updates the city label.
        shadowOf(search).receiveResult(asked.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals(picked, city.getText().toString());
    }

    private static void search(EditText input, String keyword) {
        // Text is set first and the editor action fired after, because the action reads the box's
        // current text.
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 50 ms of idling lets the search reply land before the caller checks the results.
        AppRunner.idle(50);
    }

    private static void searchHere(CarbornForMapActivity map, double lat, double lon, View button) {
        // The map is recentred before the tap so the search that follows uses the new centre;
        // idling lets the status change apply.
        map.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon)));
        AppRunner.idle(50);
        ((BaiduMap.OnMapClickListener) ReflectionHelpers.getField(map.baiduMap, "mapClickListener")).onMapClick(new LatLng(lat, lon));
        // After a map tap, the given button must be visible and no info window open, otherwise the
        // click would not reach the button.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNull(ReflectionHelpers.getField(map.baiduMap, "infoWindow"));
        button.performClick();
    }

    private static CarbornListActivity list(CarbornForMapActivity map) {
        // The header menu opens the list screen; follow returns that started activity.
        map.findViewById(R.id.translucent_header_menu).performClick();
        CarbornListActivity list = (CarbornListActivity) AppRunner.follow();
        // The list is ready once its title reports the 7 parks of the first answer.
        waitForTitle(list, "停车场(7)");
        return list;
    }

    private static void choose(CarbornListActivity list, int tab, ListView panel, int row) {
        ((ViewGroup) ((ViewGroup) list.findViewById(R.id.expandtab_view)).getChildAt(tab)).getChildAt(0).performClick();
        // The tab click must have opened a popup; the latest popup window is the tab's panel.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The row view comes fresh from the panel's adapter and is clicked directly, which runs
        // the row's own click handler.
        panel.getAdapter().getView(row, null, panel).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    private static void waitForTitle(CarbornListActivity list, String title) {
        // contentEquals compares against the title's CharSequence without converting it; polling
        // lasts at most 50 times 100 ms.
        for (int i = 0; i < 50 && !title.contentEquals(list.titleView.getText()); i++) {
            AppRunner.idle(100);
        }
        assertEquals(title, list.titleView.getText().toString());
    }

    private static void waitFor(CarbornForMapActivity map, String first) {
        // The null and empty checks come first so stop(map, 0) never reads a missing list while
        // the answer is pending.
        for (int i = 0; i < 50 && (map.poiList == null || map.poiList.isEmpty() || !first.equals(stop(map, 0).getName())); i++) {
            AppRunner.idle(100);
        }
        assertEquals(first, stop(map, 0).getName());
        assertEquals(View.VISIBLE, map.viewPager.getVisibility());
        // Every park has exactly one overlay, so a stale marker left by an earlier result would
        // fail this check.
        assertEquals(map.poiList.size(), ((List<?>) ReflectionHelpers.getField(map.baiduMap, "overlays")).size());
    }

    private static CarbornStop stop(CarbornForMapActivity map, int i) {
        // poiList holds untyped entries, hence the cast to CarbornStop.
        return (CarbornStop) map.poiList.get(i);
    }

    private static int iconOf(Marker marker) {
        // The marker's icon descriptor keeps the drawable id in a resourceId field, read by
        // reflection.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(marker, "icon"), "resourceId");
    }

    /** From the launcher to the parking tab on a later start, with the app in front; waits for the parks. */
    private CarbornForMapActivity parkingTab() {
        // home is replaced on each call so later lifecycle calls target the current start.
        home = AppRunner.startHome();
        home.findViewById(R.id.tab_carborn).performClick();
        // The tab's screen runs inside the ActivityGroup's local activity manager, so it is
        // fetched from there, not from the started-activity list.
        CarbornForMapActivity map = (CarbornForMapActivity) ((ActivityGroup) home).getLocalActivityManager().getCurrentActivity();
        waitFor(map, "黄陂南路临时停车点");
        return map;
    }

    // ---- the rules the jobs rest on

    /** DES over the reply and Base64 per value, as the server writes them; a request without a position. */
    @Test
    public void replyDecodesAsTheServerEncodesIt() throws Exception {
        // pageSize=3 asks for one page of three parks at the first fix with distance 1000 and
        // searchType 1.
        InputStream in = new URL("http://server.example:7080/TrafficWatchServer/queryNearParkInfo?longitude=121.4737"
                + "&latitude=31.2304&searchType=1&distance=1000&pageNo=1&pageSize=3").openStream();
        // The whole body is DES-decrypted to JSON text; each value inside is then Base64-decoded
        // one by one.
        JSONObject reply = new JSONObject(CryptoUtils.desDecryptWithKey(in.readAllBytes()));
        in.close();
        assertEquals("0000", CryptoUtils.decodeBase64(reply.getString("returnCode")));
        JSONObject data = reply.getJSONObject("data");
        // totalNum reports all 7 parks although parkList carries only this page's 3.
        assertEquals("7", CryptoUtils.decodeBase64(data.getString("totalNum")));
        assertEquals(3, data.getJSONArray("parkList").length());   // one page
        JSONObject first = data.getJSONArray("parkList").getJSONObject(0);
        assertEquals("黄陂南路临时停车点", CryptoUtils.decodeBase64(first.getString("name")));
        assertEquals("", CryptoUtils.decodeBase64(first.getString("priceSummary")));
        // Input that is not DES output decrypts to an empty string rather than throwing, as
        // asserted here.
        assertEquals("", CryptoUtils.desDecryptWithKey("not DES".getBytes("UTF-8")));

        // Building the list without lat and lon extras makes its first query without a position,
        // which the server refuses with a toast.
        CarbornListActivity list = Robolectric.buildActivity(CarbornListActivity.class).setup().get();   // no lat/lon
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            AppRunner.idle(100);
        }
        assertEquals("缺少经纬度参数", ShadowToast.getTextOfLatestToast());
    }

    /** The marker icon by type; price, spaces, distance, stars and level badge of a list row. */
    @Test
    public void whatAParkShows() {
        CarbornForMapActivity map = Robolectric.buildActivity(CarbornForMapActivity.class).setup().get();
        // Types -1, 1, 5 and 9 select their own icon (-1 as "unknown_"), while 0, 10 and null fall
        // back to the plain icon.
        String[] types = {"-1", "1", "5", "9", "0", "10", null};
        String[] icons = {"unknown_", "1_", "5_", "9_", "", "", ""};
        for (int i = 0; i < types.length; i++) {
            // Each type is checked in both its normal and its selected form at the same index and
            // position.
            assertEquals("marker_fuel_" + icons[i] + "normal", iconName(map, map.createMarkerOptions(i, new LatLng(31, 121), types[i])));
            assertEquals("marker_fuel_" + icons[i] + "active", iconName(map, map.createSelectedMarkerOptions(i, new LatLng(31, 121), types[i])));
        }
        // price, price range, free, total, metres, score, type → price text, spaces, distance, stars
        String[][] parks = {{"-1", "", "-1", "40", "1234.5", "3.6", "2"}, {"0", "", "20", "80", "87.5", "", "9"},
                {"12", "", "5", "-1", "3", "4.4", "1"}, {"0", "限时免费", "0", "10", "10", "5", "4"}};
        // Traced: price -1 shows 暂无价格信息; price 0 shows 免费 unless priceRange has text; 12 shows
        // 12元/小时; a space count of -1 shows "-"; distance 1234.5 gives 1234m and 87.5 gives 88m,
        // each to the even neighbour; score 3.6 and 4.4 give 4 stars and "" gives 0.
        String[][] shown = {{"暂无价格信息", "车位 : -/40", "1234m", "4"}, {"免费", "车位 : 20/80", "88m", "0"},
                {"12元/小时", "车位 : 5/-", "3m", "4"}, {"限时免费", "车位 : 0/10", "10m", "5"}};
        // Field names line up column by column with each row of parks and are set by reflection
        // onto fresh CarbornStop objects.
        String[] fields = {"price", "priceRange", "freeSpaces", "totalSpaces", "distance", "score", "type"};
        List<CarbornStop> stops = new ArrayList<CarbornStop>();
        for (int i = 0; i < parks.length; i++) {
            stops.add(new CarbornStop());
            for (int f = 0; f < fields.length; f++) {
                ReflectionHelpers.setField(stops.get(i), fields[f], parks[i][f]);
            }
        }
        CarnbornListAdapter rows = new CarnbornListAdapter(map, stops);
        for (int i = 0; i < parks.length; i++) {
            // Each row is built with no recycled view, so its text comes straight from the park's
            // fields.
            View row = rows.getView(i, null, new ListView(map));
            assertEquals(Arrays.asList(shown[i]), Arrays.asList(text(row, R.id.carbornPriceTxt), text(row, R.id.carbornParkingTxt),
                    text(row, 0x7f06009c), "" + (int) ((RatingBar) row.findViewById(R.id.carbornScoreRtb)).getRating()));
        }
        // Park 0 has type "2", which shows the level2 badge.
        ImageView level = (ImageView) rows.getView(0, null, new ListView(map)).findViewById(R.id.carbornLevelImg);
        assertEquals(R.drawable.level2, shadowOf(level.getDrawable()).getCreatedFromResId());
    }

    /** Each distance and order choice of the list's tabs, as it is sent. */
    @Test
    public void distanceAndSortChoicesAreSent() {
        final List<String> sent = new ArrayList<String>();
        // The real client is saved so the finally block can put it back for the other tests.
        Object client = ReflectionHelpers.getField(ApiClient.getInstance(), "client");
        ReflectionHelpers.setField(ApiClient.getInstance(), "client", new AsyncHttpClient() {
            @Override
            public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
                // Params are wrapped in '&' so each key=value matches whole; "&distance=1000&"
                // cannot match inside "distance=10000".
                sent.add("&" + params + "&");
                // Returning null sends nothing, so only the outgoing parameters are observed.
                return null;
            }
        });
        try {
            Intent at = new Intent().putExtra("lat", "31.2304").putExtra("lon", "121.4737");
            CarbornListActivity list = Robolectric.buildActivity(CarbornListActivity.class, at).setup().get();
            for (String p : new String[] {"longitude=121.4737", "latitude=31.2304", "distance=1000", "searchType=1", "pageSize=15", "pageNo=-1"}) {
                assertTrue(sent.get(0).contains("&" + p + "&"));
            }
            String[] metres = {"100", "500", "1000", "1500", "2000", "10000"};
            // i 0 to 5 are the distance rows with searchType 1; i 6 to 11 are sort rows sending
            // searchType i - 6, with distance held at 10000 from the last distance pick.
            for (int i = 0; i < 12; i++) {
                ListView panel = i < 6 ? list.distanceView : list.sortView;
                panel.getAdapter().getView(i % 6, null, panel).performClick();
                String last = sent.get(sent.size() - 1);
                assertTrue(last.contains("&distance=" + metres[i < 6 ? i : 5] + "&"));
                assertTrue(last.contains("&searchType=" + (i < 6 ? 1 : i - 6) + "&"));
            }
            // 13 requests: the one sent on creation plus one per choice.
            assertEquals(13, sent.size());
        } finally {
            // Restoring in finally keeps the recording client from leaking into other tests even
            // when an assertion fails.
            ReflectionHelpers.setField(ApiClient.getInstance(), "client", client);
        }
    }

    /** Letters from the pinyin, '#' for the rest; the '#' group first, then A–Z, each group in its given order. */
    @Test
    public void citiesSortByPinyinWithTheHashGroupFirst() {
        SortCitysActivity cities = Robolectric.buildActivity(SortCitysActivity.class).setup().get();
        String[] names = {"武汉市", "成都市", "#上海市", "重庆市", "5号码头", "北京市", "#北京市"};
        // buildModels is private, so it is called by reflection with the raw names array.
        List<?> models = ReflectionHelpers.callInstanceMethod(cities, "buildModels", ClassParameter.from(String[].class, names));
        // Collections.sort is stable, so entries the comparator treats as equal keep their input
        // order.
        Collections.sort(models, new PinyinComparator());
        // The first two models both carry '#' and compare equal, which is why the input order
        // decides within a group.
        assertEquals(0, new PinyinComparator().compare(models.get(0), models.get(1)));
        StringBuilder order = new StringBuilder();
        for (Object m : models) {
            order.append(((SortModel) m).getLetter()).append(((SortModel) m).getName()).append(' ');
        }
        // Names keep any leading '#'; anything not starting with a Chinese character, such as
        // 5号码头, gets the '#' letter, and the '#' group comes before B, C and W.
        assertEquals("##上海市 #5号码头 ##北京市 B北京市 C成都市 C重庆市 W武汉市 ", order.toString());
    }

    private static String iconName(CarbornForMapActivity map, Object options) {
        // Marker options keep their icon the same way as markers, so the drawable id is read the
        // same way and turned into its resource entry name.
        int id = ReflectionHelpers.getField(ReflectionHelpers.getField(options, "icon"), "resourceId");
        return map.getResources().getResourceEntryName(id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
