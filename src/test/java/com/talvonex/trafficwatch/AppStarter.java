/*
 * Command-style runner that walks the app from launch to the home screen and reports what each
 * screen shows. Every activity reached is printed with its class and visible texts. Welcome pages
 * are handled as a user would before following on. The home screen is waited on until its update
 * notice goes away, then drawn to a PNG.
 */
package com.talvonex.trafficwatch;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.talvonex.trafficwatch.activity.HomeActivity;
import com.talvonex.trafficwatch.activity.SplashWelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the stand-in server before the app is created, then the
 * app from its launcher activity on a phone-sized screen (1080×1920 px), and follows the activities
 * it starts to the home screen, printing each screen's texts and saving a screenshot of the home
 * screen. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStarter {

    @BeforeClass
    public static void host() {
        AppRunner.startHost();
    }

    @Test
    public void start() throws Exception {
        Activity activity = AppRunner.launch();
        print(activity);
        while (!(activity instanceof HomeActivity)) {
            if (activity instanceof SplashWelcomeActivity) {
                // A first start: the user pages to the third welcome page and taps its enter text.
                ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
                // Index 2 is the third page; false skips the paging animation, so the page is
                // current at once.
                pager.setCurrentItem(2, false);
                AppRunner.idle(10);
                print(activity);
                AppRunner.tapShown(pager, R.id.splash_full_gif_tv_2);
            }
            activity = AppRunner.follow();
            print(activity);
        }
        // The map data download, then the road-state pictures (up to 15 s).
        for (int i = 0; i < 150 && AppRunner.visibleTexts(activity.getWindow().getDecorView())
                .contains("路况信息更新中，请稍候"); i++) {
            AppRunner.idle(100);
        }
        // Half a second more lets the posts triggered by the last update run before the final
        // print and the screenshot.
        AppRunner.idle(500);
        print(activity);
        System.out.println("screenshot: " + AppRunner.screenshot(activity, "home").getAbsolutePath());
    }

    private static void print(Activity activity) {
        System.out.println("on screen: " + activity.getClass().getName());
        System.out.println("  texts: " + AppRunner.visibleTexts(activity.getWindow().getDecorView()));
    }
}
