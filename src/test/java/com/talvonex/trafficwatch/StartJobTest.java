/*
 * Robolectric tests of how the app starts: a first start through the welcome pages, a later start
 * that skips them, and the device phone number placed in the server URL. Both start tests end in
 * assertHome, which waits for the map data download, steps through the tabs and checks the
 * back-key prompt. The server clock is fixed once for the whole class by startTestHost.
 */
package com.talvonex.trafficwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.talvonex.trafficwatch.activity.BackgroundActivity;
import com.talvonex.trafficwatch.activity.CarbornForMapActivity;
import com.talvonex.trafficwatch.activity.HomeActivity;
import com.talvonex.trafficwatch.activity.MoreActivity;
import com.talvonex.trafficwatch.activity.PicActivity;
import com.talvonex.trafficwatch.activity.SplashActivity;
import com.talvonex.trafficwatch.activity.SplashWelcomeActivity;
import com.talvonex.trafficwatch.activity.TrafficWatchActivity;
import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.util.AppConstants;
import com.talvonex.trafficwatch.util.FileSizeUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @BeforeClass
    public static void host() {
        AppRunner.startTestHost();
    }

    @Test
    public void firstStartShowsTheWelcomePagesThenHome() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(AppRunner.launch() instanceof SplashActivity);
        // The tab-flag request of BaseApplication.onCreate lands in the page_setting preferences.
        for (int i = 0; i < 50 && app.getSharedPreferences("page_setting", 0).getAll().isEmpty(); i++) {
            AppRunner.idle(100);
        }
        // The loop waits up to 50 × 100 ms, 5 s. The value stored for page slot 0 is a code and a
        // flag joined by a colon.
        assertEquals("ksl:1", app.getSharedPreferences("page_setting", 0).getString("0", null));

        Activity welcome = AppRunner.follow();
        assertTrue(welcome instanceof SplashWelcomeActivity);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        AppRunner.idle(10);
        AppRunner.tapShown(pager, R.id.splash_full_gif_tv_2);
        // The flag is checked right after the tap with no idle, so the tap handler stores it
        // before returning.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_first_start", true));

        // Both start paths pass through BackgroundActivity before HomeActivity.
        assertTrue(AppRunner.follow() instanceof BackgroundActivity);
        assertHome(AppRunner.follow());
    }

    @Test
    public void laterStartGoesStraightHome() {
        // Set before launch so the splash reads it on this start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_first_start", false).commit();
        assertTrue(AppRunner.launch() instanceof SplashActivity);
        assertTrue(AppRunner.follow() instanceof BackgroundActivity);
        assertHome(AppRunner.follow());
    }

    @Test
    public void thePhoneNumberReachesTheServerAsItIs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613800138000");
        // initDeviceInfo is private, so it is called through reflection on the application
        // instance, after the telephony shadow already holds the number.
        Method deviceInfo = BaseApplication.class.getDeclaredMethod("initDeviceInfo");
        deviceInfo.setAccessible(true);
        deviceInfo.invoke(app);
        // getQueryParameter decodes the value, so the number is compared after URL decoding, plus
        // sign included.
        assertEquals("+8613800138000", Uri.parse(AppConstants.SERVER_URL_WITH_DEVICE).getQueryParameter("phoneid"));
    }

    private static void assertHome(Activity home) {
        assertTrue(home instanceof HomeActivity);
        // HomeActivity is an ActivityGroup whose LocalActivityManager hosts one activity per tab.
        ActivityGroup group = (ActivityGroup) home;
        // The map data download that HomeActivity starts ends by reopening the traffic tab.
        for (int i = 0; i < 100 && !(FileSizeUtils.checkMapFilesExist()
                && home.findViewById(R.id.download_layout).getVisibility() == View.GONE); i++) {
            AppRunner.idle(100);
        }
        assertTrue(FileSizeUtils.checkMapFilesExist());
        // After the download, the traffic tab is the current child.
        assertEquals(TrafficWatchActivity.class, group.getLocalActivityManager().getCurrentActivity().getClass());
        // Tabs and expected activities are paired by index; each click gets 50 ms before its
        // current child is checked.
        int[] tabs = {R.id.tab_carborn, R.id.tab_pic, R.id.tab_more};
        Class<?>[] screens = {CarbornForMapActivity.class, PicActivity.class, MoreActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            AppRunner.idle(50);
            assertEquals(screens[i], group.getLocalActivityManager().getCurrentActivity().getClass());
        }
        // A single ACTION_DOWN back event is enough to show the prompt toast.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.on_back_pressed_message), ShadowToast.getTextOfLatestToast());
    }
}
