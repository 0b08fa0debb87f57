/*
 * Drives receiver.MyReceiver end to end. Each test sends broadcasts shaped like the push service's
 * and then checks the log, toasts and started activities. push() builds each broadcast and idles
 * so the receiver has finished before the assertions. inFront() sets the device's running-task
 * list, which decides whether an opened notification is handled as in the app or as from another
 * app. The notification test depends on its order: the page activity is opened and closed first,
 * then the front task becomes the launcher, and finally the list is emptied.
 */
package com.talvonex.trafficwatch.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.talvonex.trafficwatch.AppRunner;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.activity.HomeActivity;
import com.talvonex.trafficwatch.activity.SplashActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

/** The push service's broadcasts (JPush actions and extras) reaching receiver.MyReceiver after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    /**
     * The url carried in the opened notification's extras; the web activity must load exactly this
     * string.
     */
    private static final String PAGE = "http://server.example:7080/TrafficWatchServer/closeplan";

    @BeforeClass
    public static void host() {
        AppRunner.startTestHost();
    }

    @Test
    public void registrationIdIsLogged() {
        AppRunner.launch();
        // The registration broadcast carries its id in EXTRA_REGISTRATION_ID; the receiver must
        // log it under the tag JPush with the text checked below.
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "18071adc030d8f5a4b2");
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
            // Any one matching entry among all JPush log items is enough; other entries are
            // ignored.
            logged |= item.msg.equals("[MyReceiver] 接收Registration Id : 18071adc030d8f5a4b2");
        }
        assertTrue(logged);
    }

    @Test
    public void customMessageOnTheHomeScreenIsToasted() {
        HomeActivity home = AppRunner.startHome();
        // Message and extras come as name/value pairs; the toast shows the message line, then an
        // extras line only when the extras parse as a JSON object.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "延安高架 事故",
                JPushInterface.EXTRA_EXTRA, "{\"road\":\"延安高架\"}");
        assertTrue(ShadowToast.showedToast("message : 延安高架 事故\nextras : {\"road\":\"延安高架\"}\n"));
        // Extras that are no JSON object are left out; the message still shows.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "南北高架 畅通",
                JPushInterface.EXTRA_EXTRA, "road=南北高架");
        assertTrue(ShadowToast.showedToast("message : 南北高架 畅通\n"));
        // Not passed on while the home screen is not in front.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "内环 缓行");
        assertFalse(ShadowToast.showedToast("message : 内环 缓行\n"));
    }

    @Test
    public void openedNotificationShowsItsPageOrOpensTheApp() {
        HomeActivity home = AppRunner.startHome();
        // The running-task list must show the home activity on top, so the notification is handled
        // as opened while the app is in front.
        inFront(home.getComponentName());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA,
                "{\"title\":\"封路公告\",\"url\":\"" + PAGE + "\"}");
        Activity page = AppRunner.follow();
        assertTrue(page instanceof JPushWebViewActivity);
        assertTrue(AppRunner.visibleTexts(page.getWindow().getDecorView()).contains("封路公告"));
        // Robolectric's WebView shadow records the last loaded url and counts reloads, which the
        // next checks read.
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.jpushwebview));
        assertEquals(PAGE, web.getLastLoadedUrl());
        page.findViewById(R.id.refresh_text).performClick();
        assertEquals(1, web.getReloadInvocations());
        // The user followed a link in the page: Back steps back to the pushed page, the back image closes it.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "?date=2026-12-16");
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(PAGE, ((WebView) page.findViewById(R.id.jpushwebview)).getOriginalUrl());
        assertFalse(page.isFinishing());
        // The back image finishes the page even though web history remains.
        page.findViewById(R.id.back_btn).performClick();
        assertTrue(page.isFinishing());

        // No url while the app is in front: nothing opens.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"title\":\"早高峰\"}");
        // getNextStartedActivity gives null when no activity was started after the last one taken.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // No url (or extras that are no JSON) while another app is in front: the app opens at its splash.
        inFront(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"title\":\"早高峰\"}");
        assertTrue(AppRunner.follow() instanceof SplashActivity);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "早高峰");
        assertTrue(AppRunner.follow() instanceof SplashActivity);
        // No task listed (newer platforms list only the app's own): opened as from another app.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"title\":\"早高峰\"}");
        assertTrue(AppRunner.follow() instanceof SplashActivity);
    }

    /** The device's running task list, whose first task's top activity is this one. */
    private static void inFront(ComponentName top) {
        // Top and base are both set to the given component, so a check of either one sees the same
        // activity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        task.baseActivity = top;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A broadcast as the push service sends it: the JPush action, the app's package as category, extras. */
    private static void push(String action, String... extras) {
        Intent intent = new Intent(action);
        intent.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        // Extras come in name/value pairs; an odd count would throw when extras[i + 1] runs past
        // the end.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcast delivery and any activity start it triggers happen on the main looper, so
        // idling lets them finish before the caller asserts.
        AppRunner.idle(100);
    }
}
