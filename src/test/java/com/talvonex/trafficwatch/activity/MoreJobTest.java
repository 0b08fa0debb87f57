/*
 * Robolectric tests open each More-tab entry from a home start and check what it shows and starts:
 * the metro and closure-plan web pages, the seven-day closure plan with its map, the about page's
 * contacts, the feedback form, sharing, the image cache row and the road-block thread. Native
 * graphics mode gives bitmaps and matrices real pixels. Where possible, expected values are read
 * from the same server through get() rather than fixed in the test. Because requests finish off
 * the main thread, the tests poll the main looper in bounded loops. Intents, toasts, dialogs and
 * popups are read from Robolectric's shadows, and nextStarted consumes intents in order.
 */
package com.talvonex.trafficwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.talvonex.trafficwatch.AppRunner;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.adapter.ClosurePlanFragmentAdapter;
import com.talvonex.trafficwatch.fragment.ClosurePlanFragment;
import com.talvonex.trafficwatch.model.Region;
import com.talvonex.trafficwatch.service.drawstate.RoadBlockStateThread;
import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.util.ApiClient;
import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.util.PromptUtils;
import com.talvonex.trafficwatch.view.CTWMapView;
import com.talvonex.trafficwatch.view.CTWViewPager;
import com.talvonex.trafficwatch.view.TabPanel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 11: the More tab's jobs from the app's start, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreJobTest {
    /**
     * This is the base of the servlet URLs. get() uses it to read the same answers the app reads.
     */
    private static final String BASE = "http://server.example:7080/TrafficWatchServer/";
    /**
     * This is the toast shown after a successful post. The feedback cases compare against it to
     * decide whether a new stored row is expected.
     */
    private static final String DONE = "意见反馈成功";

    @BeforeClass
    public static void host() {
        // The test host is started once for the whole class.
        AppRunner.startTestHost();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void metroPageOpensItsPicturesInAPopup() throws Exception {
        more().findViewById(R.id.more_matro).performClick();
        MatroNewActivity metro = (MatroNewActivity) AppRunner.follow();
        String page = shadowOf(metro.webView).getLastLoadedUrl();
        assertEquals("http://metro-map.example:7080/TrafficWatchServer/pic/metro.html", page);
        // What the WebView does: the page starts and finishes, then the user taps its picture links.
        WebViewClient client = shadowOf(metro.webView).getWebViewClient();
        // The client's callbacks are called by hand here, and the loading prompt must follow them:
        // shown on start, closed on finish.
        client.onPageStarted(metro.webView, page, null);
        assertTrue(PromptUtils.isLoadingShowing());
        client.onPageFinished(metro.webView, page);
        assertFalse(PromptUtils.isLoadingShowing());
        // The picture links are parsed from the page as the server sends it, and the count of 4
        // below must match that page.
        Matcher links = Pattern.compile("href=\"([^\"]+\\.png)\"").matcher(get(page));
        int shown = 0;
        for (; links.find(); shown++) {
            // A true result means the app took over the link, opening the popup instead of letting
            // the WebView navigate.
            assertTrue(client.shouldOverrideUrlLoading(metro.webView, links.group(1)));
            PopupWindow popup = shadowOf(getApplication()).getLatestPopupWindow();
            ImageView image = (ImageView) popup.getContentView().findViewById(R.id.image);
            for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
                AppRunner.idle(100);
            }
            Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // The picture's longer side is expected to be 800 px, whatever its original size.
            assertEquals(800, Math.max(picture.getWidth(), picture.getHeight()));
            // Whole and centred on the 1080×1920 px screen, though the view is 2000×2225 px.
            AppRunner.idle(100);
            // The bitmap bounds are mapped through the image matrix and then offset by the view's
            // screen position. This gives the rectangle the picture actually covers on screen.
            RectF onScreen = new RectF(0, 0, picture.getWidth(), picture.getHeight());
            image.getImageMatrix().mapRect(onScreen);
            int[] at = new int[2];
            image.getLocationOnScreen(at);
            onScreen.offset(at[0], at[1]);
            assertTrue(onScreen.toString(), new RectF(0, 0, 1080, 1920).contains(onScreen));
            // The centre must be (540, 960), half of 1080 × 1920, within 1 px.
            assertEquals(540, onScreen.centerX(), 1);
            assertEquals(960, onScreen.centerY(), 1);
            // Tapping the picture must close its popup before the next link is tried.
            image.performClick();
            assertFalse(popup.isShowing());
        }
        assertEquals(4, shown);
        // A link to a picture the server lacks: the popup says it could not be loaded.
        client.shouldOverrideUrlLoading(metro.webView, "http://metro.example:7080/TrafficWatchServer/pic/metro/line99.png");
        // The expected toast text comes from the resource with this id, as it stands.
        waitForToast(metro.getString(0x7f090052));
    }

    @Test
    public void closurePlanPageReloadsAndStepsBack() {
        more().findViewById(R.id.more_closure_plan).performClick();
        ClosurePlanNewActivity plan = (ClosurePlanNewActivity) AppRunner.follow();
        WebView view = (WebView) plan.findViewById(R.id.wv_info);
        ShadowWebView web = shadowOf(view);
        String page = web.getLastLoadedUrl();
        assertEquals("http://app.example:7080/TrafficWatchServer/closeplan", page);
        web.getWebViewClient().onPageStarted(view, page, null);
        assertTrue(PromptUtils.isLoadingShowing());
        web.getWebViewClient().onPageFinished(view, page);
        assertFalse(PromptUtils.isLoadingShowing());
        plan.findViewById(R.id.reload_text).performClick();
        // A single tap on the reload text must cause exactly one reload.
        assertEquals(1, web.getReloadInvocations());
        // Two history entries are pushed so that the back key has a page to return to. Returning
        // true shows the activity consumed the key instead of closing.
        web.pushEntryToHistory(page);
        web.pushEntryToHistory(page + "?day=2");
        assertTrue(plan.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(page, view.getOriginalUrl());
        plan.findViewById(R.id.back_button).performClick();
        assertTrue(plan.isFinishing());
    }

    @Test
    public void sevenDayPlanShowsEachDaysClosuresAndSharesAScreenshot() throws Exception {
        // more() only brings the app to home with its data loaded. The plan activity is built on
        // its own, and recreate() restores its pages as after a rotation.
        more();
        // Shown again as after a rotation: the activity recreated, its pages restored.
        ClosurePlanActivity plan = Robolectric.buildActivity(ClosurePlanActivity.class,
                new Intent(getApplication(), ClosurePlanActivity.class)).setup().recreate().get();
        // The expected seven days come from the same servlet method the app uses.
        JSONArray days = new JSONArray(get(BASE + "twservlet?method=closeplan"));
        RadioGroup tabs = (RadioGroup) plan.findViewById(R.id.radio_group);
        ViewPager pager = (ViewPager) plan.findViewById(R.id.pager);
        int closed = 0;
        // mapBitmap is private and read by reflection. It stays null when a day has no closures to
        // draw.
        Field f = CTWMapView.class.getDeclaredField("mapBitmap");
        f.setAccessible(true);
        for (int i = 0; i < 7; i++) {
            // Each tab names its day and weekday, the day the server plans for at that place.
            LocalDate day = LocalDate.now().plusDays(i);
            // Each tab shows the ISO date, a newline, and the full weekday name in Chinese.
            assertEquals(day + "\n" + day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA), ((TextView) tabs.getChildAt(i)).getText().toString());
            assertEquals(day.toString(), days.getJSONObject(i).getString("date"));
            tabs.getChildAt(i).performClick();
            ClosurePlanFragment page = ((ClosurePlanFragmentAdapter) pager.getAdapter()).getFragment(i);
            TextView info = (TextView) page.getView().findViewById(R.id.info_text);
            // This waits up to 10 s for the page's info text to be set.
            for (int t = 0; t < 100 && info.length() == 0; t++) {
                AppRunner.idle(100);
            }
            assertEquals(i, pager.getCurrentItem());
            Bitmap shown = (Bitmap) f.get(page.getView().findViewById(R.id.map_view));
            // A road_block value of "1" marks a day with closures. Only those days must get a
            // drawn map, and its first listed section must be red.
            if (days.getJSONObject(i).getString("road_block").equals("1")) {
                closed++;
                assertEquals("封路信息图上红色线段即是", info.getText().toString());
                assertRed(shown, days.getJSONObject(i).getJSONArray("sectIDArr").getJSONObject(0).getString("sectID"));
            } else {
                assertEquals("此功能暂不可用", info.getText().toString());
                assertNull(shown);
            }
        }
        // At least two closure days and not all seven: this shows both branches ran, and it
        // guarantees a closure day after day 0 for the loop further down.
        assertTrue(closed > 1 && closed < 7);

        // The last day zoomed in (a double tap) and dragged fast past its left edge: the map stops
        // there, and only a drag from the edge turns the page.
        CTWMapView map = (CTWMapView) ((ClosurePlanFragmentAdapter) pager.getAdapter()).getFragment(6).getView().findViewById(R.id.map_view);
        // Integer division; the touches below start at the map's centre.
        int cx = map.getWidth() / 2, cy = map.getHeight() / 2;
        // Two quick down/up pairs at the same point form a double tap, which zooms the map in.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            touch(map, action, cx, cy);
        }
        touch(map, MotionEvent.ACTION_DOWN, cx, cy);
        // The fast move goes 10 px beyond the right edge. The map is still zoomed at this point,
        // so isAtMinZoom is false.
        touch(map, MotionEvent.ACTION_MOVE, 2 * cx + 10, cy);
        assertFalse(map.isAtMinZoom());
        touch(map, MotionEvent.ACTION_UP, 2 * cx + 10, cy);
        // A short second drag, 100 px lower, must leave isAtMinZoom true.
        touch(map, MotionEvent.ACTION_DOWN, cx, cy + 100);
        touch(map, MotionEvent.ACTION_MOVE, cx + 20, cy + 100);
        assertTrue(map.isAtMinZoom());
        touch(map, MotionEvent.ACTION_UP, cx + 20, cy + 100);
        // A tap below the line on the left asks for a refresh.
        final List<String> calls = new ArrayList<String>();
        ((CTWViewPager) pager).setTurnListener(new TabPanel() {
            public void onOpen() { calls.add("open"); }
            public void onClose() { calls.add("close"); }
            public void onRefresh() { calls.add("refresh"); }
            public Fragment getFragment() { return null; }
            public boolean isShowing() { return false; }
        });
        // Subtracting the pager's window position from the divider's gives the divider's y inside
        // the pager. The tap lands 10 px below it, 20 px from the left.
        int[] line = new int[2], pagerAt = new int[2];
        pager.findViewById(R.id.spliter).getLocationInWindow(line);
        pager.getLocationInWindow(pagerAt);
        touch(pager, MotionEvent.ACTION_DOWN, 20, line[1] - pagerAt[1] + 10);
        touch(pager, MotionEvent.ACTION_UP, 20, line[1] - pagerAt[1] + 10);
        // Only refresh may fire; open and close must not.
        assertEquals(Arrays.asList("refresh"), calls);

        plan.findViewById(R.id.share_button).performClick();
        // A dialog is showing while the screenshot is taken. It must be closed again once the
        // share intent has been started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The share intent arrives wrapped in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Bitmap shot = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shot's width equals relativeLayout's width, which shows that this layout is the area
        // captured.
        assertEquals(plan.findViewById(R.id.relativeLayout).getWidth(), shot.getWidth());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Two tabs tapped in a row: the first day's closures still reach its own page.
        plan = Robolectric.buildActivity(ClosurePlanActivity.class, new Intent(getApplication(), ClosurePlanActivity.class)).setup().get();
        // The search starts at day 1. The earlier check closed > 1 guarantees it stops on a
        // closure day before running past day 6.
        int day = 1;
        while (!days.getJSONObject(day).getString("road_block").equals("1")) {
            day++;
        }
        tabs = (RadioGroup) plan.findViewById(R.id.radio_group);
        // The closure day's tab is tapped, then day 0's straight away. The closure day's request
        // must still draw on its own page, not on day 0's.
        tabs.getChildAt(day).performClick();
        tabs.getChildAt(0).performClick();
        View dayMap = ((ClosurePlanFragmentAdapter) ((ViewPager) plan.findViewById(R.id.pager)).getAdapter()).getFragment(day).getView().findViewById(R.id.map_view);
        for (int t = 0; t < 100 && f.get(dayMap) == null; t++) {
            AppRunner.idle(100);
        }
        assertRed((Bitmap) f.get(dayMap), days.getJSONObject(day).getJSONArray("sectIDArr").getJSONObject(0).getString("sectID"));
    }

    @Test
    public void aboutShowsTheAppAndOpensItsContacts() throws Exception {
        more().findViewById(R.id.more_about).performClick();
        AboutActivity about = (AboutActivity) AppRunner.follow();
        // Name and version are joined with a space to match the displayed pair.
        assertEquals("交通手表 1.0", text(about, R.id.about_app_name_text) + " " + text(about, R.id.about_app_version_text));
        about.findViewById(R.id.about_share_container).performClick();
        // The share container opens a popup. Its first button must start a mailto intent, and its
        // second must copy the address and show a toast.
        popupButton(R.id.menu_into_btn_layout).performClick();
        assertEquals("mailto:feedback@vendor.example", nextStarted().getDataString());
        about.findViewById(R.id.about_share_container).performClick();
        popupButton(R.id.menu_note_btn_layout).performClick();
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("feedback@vendor.example", clipboard.getText().toString());

        about.findViewById(R.id.about_phone_container).performClick();
        // OK in the phone dialog must start a direct call to the listed number.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_phone_ok).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL + " tel:021-12345678", call.getAction() + " " + call.getDataString());
        about.findViewById(R.id.about_website_container).performClick();
        assertEquals("http://www.vendor.example/", nextStarted().getDataString());

        // WeChat missing, then installed: the id is copied either way.
        shadowOf(getApplication()).checkActivities(true);
        about.findViewById(R.id.about_wechat_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_wechat_ok).performClick();
        assertEquals("您未安装微信客户端，请先安装", ShadowToast.getTextOfLatestToast());
        // The account id is copied to the clipboard even when the launch fails.
        assertEquals("trafficwatch", clipboard.getText().toString());
        shadowOf(getApplication()).checkActivities(false);
        about.findViewById(R.id.about_wechat_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_wechat_ok).performClick();
        assertEquals("com.tencent.mm.ui.LauncherUI", nextStarted().getComponent().getClassName());

        about.findViewById(R.id.welcome_container).performClick();
        assertEquals(3, ((ViewPager) AppRunner.follow().findViewById(R.id.viewPager)).getAdapter().getCount());
        about.findViewById(R.id.cooperative_container).performClick();
        CooperativeUnitActivity units = (CooperativeUnitActivity) AppRunner.follow();
        // The units list fills when the response arrives, so this waits up to 5 s for it.
        for (int i = 0; i < 50 && units.units.isEmpty(); i++) {
            AppRunner.idle(100);
        }
        assertFalse(PromptUtils.isLoadingShowing());
        // The expected names come from the server. The loop compares only as many rows as there
        // are names, while the count is fixed at 5.
        JSONArray names = new JSONObject(get(BASE + "twservlet?method=coopunit")).getJSONArray("companyName");
        ListView list = (ListView) units.findViewById(R.id.unit_list);
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < names.length(); i++) {
            // getView is called with a null convertView, so every row is built fresh, including
            // rows not on screen.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names.getString(i), ((TextView) row.findViewById(R.id.unit_name_text)).getText().toString());
        }
        // A unit request that fails (here the server's 400 for a method it lacks) closes the prompt too.
        PromptUtils.showLoading(units);
        // The method name is one the server doesn't serve, so the request fails.
        ApiClient.getInstance().get("twservlet", new RequestParams("method", "coopunits"), new CooperativeUnitResponseHandler(units));
        for (int i = 0; i < 50 && PromptUtils.isLoadingShowing(); i++) {
            AppRunner.idle(100);
        }
        assertFalse(PromptUtils.isLoadingShowing());
    }

    @Test
    public void feedbackIsCheckedThenPostedWithItsEmail() throws Exception {
        more().findViewById(R.id.more_feedback).performClick();
        FeedBackActivity feedback = (FeedBackActivity) AppRunner.follow();
        String max = feedback.getString(R.string.feedback_advice_max_input);
        // Advice of 5 to 200 characters is posted with the e-mail; any other gets its message.
        String[][] cases = {{"zhang@example.com", "希望增加地铁拥挤度提示", DONE},
                {"", "", feedback.getString(R.string.feedback_advice_is_not_null)},
                {"", "太慢了!", feedback.getString(R.string.feedback_advice_length_min)}, {"li@example.com", "停车场太少", DONE},
                {"", "a".repeat(200), DONE}, {"", "a".repeat(201), max}};
        // Traces: empty advice gives the "not null" message; "太慢了!" is 4 characters, below 5, so
        // it gives the minimum-length message; 200 characters are posted; 201 get the maximum
        // message.
        for (String[] c : cases) {
            // The toast record is reset so the latest toast can only come from this case.
            ShadowToast.reset();
            feedback.emailEdit.setText(c[0]);
            feedback.adviceEdit.setText(c[1]);
            // The counter follows the box and warns from 200 characters on.
            assertEquals(String.valueOf(c[1].length()), feedback.countText.getText().toString());
            // The maximum-length toast appears exactly when the length reaches 200. So 200
            // characters warn and are still posted.
            assertEquals(c[1].length() >= 200, max.equals(ShadowToast.getTextOfLatestToast()));
            int stored = storedFeedback().size();
            feedback.findViewById(R.id.feedback_submit_button).performClick();
            waitForToast(c[2]);
            // The stored list grows by one row only when the post succeeds.
            assertEquals(c[1], stored + (c[2].equals(DONE) ? 1 : 0), storedFeedback().size());
            // A successful post's row ends with a tab, the e-mail, a tab and the advice. After a
            // failure, the last row is from an earlier case and can't end that way.
            assertEquals(c[2].equals(DONE), storedFeedback().get(storedFeedback().size() - 1).endsWith("\t" + c[0] + "\t" + c[1]));
        }
        feedback.findViewById(R.id.back_button).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void shareOffersTheAppsTextAndLink() {
        more().findViewById(R.id.more_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        assertEquals("分享至上海交通手表，下载地址：http://download.example/app/trafficwatch", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cacheRowShowsTheImageCacheAndClearsIt() throws Exception {
        // Two cached pictures of 3 KB and 2 KB, one of them in a subfolder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(AppUtils.getImageDir(), "cache");
        dir.mkdirs();
        // The files are 3072 + 2048 = 5120 bytes, shown as 5.0KB. Counting the subfolder shows the
        // size is summed recursively.
        Files.write(new File(AppUtils.getImageDir(), "a.png").toPath(), new byte[3072]);
        Files.write(new File(dir, "b.png").toPath(), new byte[2048]);
        MoreActivity more = more();
        // more_version_text carries the cache size, as this row uses it.
        assertEquals("5.0KB", text(more, R.id.more_version_text));
        more.findViewById(R.id.more_clear).performClick();
        waitForToast("清除缓存成功");
        assertEquals("0KB", text(more, R.id.more_version_text));
        // Clearing must empty the image directory completely, including the subfolder.
        assertEquals(0, new File(AppUtils.getImageDir()).list().length);
    }

    @Test
    public void noClosurePictureForADayOutOfThePlanOrWithoutNetwork() throws Exception {
        more();
        // A date outside the plan must give arg2 1 and no picture. With no active network, the
        // result is arg2 0 and no picture.
        Message m = roadBlock("2000-01-01");
        assertEquals(1, m.arg2);
        assertNull(m.obj);
        shadowOf((ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        m = roadBlock(LocalDate.now().toString());
        assertEquals(0, m.arg2);
        assertNull(m.obj);
    }

    /** The More tab of a later start, with the map data in place and the app in front. */
    private static MoreActivity more() {
        HomeActivity home = AppRunner.startHome();
        home.findViewById(R.id.tab_more).performClick();
        // The idle lets the tab switch finish before the current activity is cast.
        AppRunner.idle(50);
        return (MoreActivity) home.getLocalActivityManager().getCurrentActivity();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, so each event stands alone.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Runs a RoadBlockStateThread for the day and returns its result message. */
    private static Message roadBlock(String date) throws Exception {
        final List<Message> got = new ArrayList<Message>();
        Thread t = new RoadBlockStateThread(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // after handleMessage returns.
                got.add(Message.obtain(msg));
            }
        }, getApplication(), date);
        t.start();
        // The thread gets up to 20 s. The idle then delivers its message, which was posted to the
        // main looper.
        t.join(20000);
        AppRunner.idle(10);
        // The thread must send exactly one result message.
        assertEquals(1, got.size());
        return got.get(0);
    }

    /** The closed section is red on the map: halfway from its middle (where a road line runs) to its first corner. */
    private static void assertRed(Bitmap map, String sectId) {
        // Each Region's coords are a flat list of x, y pairs.
        for (Region r : GlobalState.stateKslLines) {
            if (r.sectId.equals(sectId)) {
                // n is the number of points. Both sums start at n times the first corner and add
                // every corner, so dividing by 2n gives the point halfway between the first corner
                // and the centroid. For a square (0,0)…(0,10), n = 4: x = 20 / 8 = 2 and y = 20 /
                // 8 = 2.
                int n = r.coords.size() / 2, x = n * r.coords.get(0), y = n * r.coords.get(1);
                for (int i = 0; i < r.coords.size(); i += 2) {
                    x += r.coords.get(i);
                    y += r.coords.get(i + 1);
                }
                int p = map.getPixel(x / (2 * n), y / (2 * n));
                assertTrue(sectId + " " + Integer.toHexString(p), Color.red(p) > 180 && Color.green(p) < 120 && Color.blue(p) < 120);
                return;
            }
        }
        throw new AssertionError("no section " + sectId);
    }

    /** The feedback the serving stand-in server stored (it may run in another test sandbox's class loader). */
    @SuppressWarnings("unchecked")
    private static List<String> storedFeedback() throws Exception {
        // The server thread is found by name. Its class is loaded through that thread's context
        // class loader, because each Robolectric sandbox has its own loader and a direct reference
        // could read a different copy of the static field.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("stand-in-server")) {
                Field f = t.getContextClassLoader().loadClass("stubserver.StandInServer").getDeclaredField("feedback");
                f.setAccessible(true);
                // This returns the live list, so every call sees the rows stored so far.
                return (List<String>) f.get(null);
            }
        }
        throw new AssertionError("no stand-in server");
    }

    private static View popupButton(int id) {
        return shadowOf(getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static Intent nextStarted() {
        for (int i = 0; i < 100; i++) {
            // Each intent returned here is consumed, so consecutive calls read successive starts.
            Intent next = shadowOf(getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            AppRunner.idle(100);
        }
        throw new AssertionError("nothing started");
    }

    private static void waitForToast(String text) {
        // This waits up to 10 s for the expected toast, then asserts it so a mismatch reports the
        // actual text.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppRunner.idle(100);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String get(String url) throws Exception {
        // The \A delimiter makes the whole stream a single token, so next() returns the full
        // response body.
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
