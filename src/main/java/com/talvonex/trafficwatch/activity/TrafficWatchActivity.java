/*
 * Hosts the traffic map pages: a ViewPager of RoadFragment subclasses whose order and visibility
 * come from the "page_setting" preferences. pageOrder maps each pager position to a road-type key,
 * and the fragments list holds the page for that position at the same index. The dispatch methods
 * use these two to route text, hints, refreshes and loading stops by road type. One UpdateHandler
 * is passed to every background job (version check, APK download, config loader, weather thread,
 * StateManager, fragment threads). onResume starts StateManager and the shake detector, and
 * onPause stops them.
 */
package com.talvonex.trafficwatch.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.agent.PageStatistics;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.adapter.TWFragmentAdapter;
import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.base.ConfigLoaderThread;
import com.talvonex.trafficwatch.fragment.RoadFragment;
import com.talvonex.trafficwatch.service.ApkDownloadTask;
import com.talvonex.trafficwatch.service.VersionCheckTask;
import com.talvonex.trafficwatch.service.WeatherThread;
import com.talvonex.trafficwatch.service.drawstate.StateManager;
import com.talvonex.trafficwatch.share.ShareManager;
import com.talvonex.trafficwatch.util.FileSizeUtils;
import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.util.NetworkUtil;
import com.talvonex.trafficwatch.util.ScreenUtil;
import com.talvonex.trafficwatch.util.ShakeDetector;
import com.talvonex.trafficwatch.view.PageCallback;
import com.talvonex.trafficwatch.view.TWViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class TrafficWatchActivity extends FragmentActivity implements PageCallback {


    /**
     * These keys index fragmentClassNames and are the values stored in pageOrder; roadCodeToIndex
     * maps the stored codes "ksl", "dm" and "gsgl" to them.
     */
    private static final int TAB_KSL = 0;// 快速路
    private static final int TAB_DM = 1;// 地面道路
    private static final int TAB_GSGL = 2;// 高速公路
    private View weatherPanel;
    private TextView titleText;
    private BaseApplication app;
    protected File apkFile;
    protected String downloadUrl;
    TWViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Maps a tab key to a fully qualified fragment class name, which loadFragments instantiates by
     * reflection.
     */
    private HashMap fragmentClassNames;
    /**
     * Maps pager position 0..n-1 to a tab key. Only pages marked as shown get a position, so n can
     * be smaller than the number of road types.
     */
    HashMap pageOrder;
    /**
     * With three road types this keeps every page attached, so the dispatch methods can reach
     * fragments that are not on screen.
     */
    private int offscreenLimit = 3;
    ArrayList fragments;
    private TextView cityText;
    private ImageView weatherIcon;
    private ShareManager shareHelper;
    private TextView dateText;
    private ImageView trafficIcon;

    ProgressDialog updateDialog;
    private SharedPreferences prefs;
    private TextView statusText;
    ShakeDetector shakeDetector = null;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    boolean firstLaunch = true;
    private LocationManager locationManager = null;
    private LocationListener locationListener = null;
    /**
     * Shared with every background task and thread started here; they report back through it.
     */
    private Handler handler = new UpdateHandler(this);
    /**
     * When true, the next onResume posts an immediate redraw instead of the delayed update, then
     * clears the flag.
     */
    private boolean loading = false;

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initialize();
    }

    /**
     * Order matters. loading is set first so the first onResume takes the redraw path. Screen
     * density is stored before any page is built. The app is fetched before onResume reads
     * app.startedFlag. shakeDetector is created last, in initShakeDetector, and onPause and onResume
     * use it.
     */
    public void initialize() {
        loading = true;
        updateDialog = new ProgressDialog(this);
        updateDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        updateDialog.setMessage("数据加载中,请等待...");
        checkNetwork();
        initScreenMetrics();
        app = BaseApplication.getInstance();
        initPreferences();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        checkVersion();
        checkAppUpdate();
        initPages();
        initShakeDetector();
    }

    private void checkAppUpdate() {
        // The config loader runs only once the map files are on disk; onResume calls this again
        // when app.startedFlag is pending.
        if (FileSizeUtils.checkMapFilesExist()) {// 检查地图文件
            new ConfigLoaderThread(getApplicationContext(), handler).start();
        }
    }

    public void checkVersion() {
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // The version check is skipped without a network and reports through the handler.
            new VersionCheckTask(this, handler).execute("");
        }
    }

    public void initShakeDetector() {
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setListener(new AccidentMarkToggleListener(this));
    }

    final void installApk() {
        try {
            // FLAG_ACTIVITY_NEW_TASK plus the package-archive MIME type on a file URI hands
            // apkFile to the system installer; apkFile must already point at the downloaded
            // package. Any exception, such as no activity to handle the intent, is ignored.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 显示更新程序对话框
     */
    public void showUpdateDialog(String result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog text is the update notice, a CRLF, the label line, another CRLF and then the
        // server-supplied change text.
        builder.setMessage(getString(R.string.update_info_new) + "\r\n" + "更新内容:" + "\r\n" + result);
        builder.setTitle("版本提示");

        builder.setPositiveButton(R.string.updatebtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownload();
            }
        });
        builder.setNegativeButton(R.string.cancelbtn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * start new download apk task
     */
    protected void startDownload() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(TrafficWatchActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_LONG).show();
        } else {
            // The notification builder is created before the task starts, so notificationBuilder
            // is non-null while the download runs; downloadUrl is the single argument to the task.
            buildNotification();
            new ApkDownloadTask(this, handler).execute(new String[]{downloadUrl});
        }
    }

    /**
     * create notification
     */
    private void buildNotification() {
        notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("交通手表下载").setContentText("开始下载更新包");
        notificationBuilder.setAutoCancel(true);
    }

    private void initPreferences() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Records the current screen width in pixels under "width" in the default preferences;
        // commit writes synchronously.
        prefs.edit().putInt("width", ScreenUtil.getScreenWidth(this)).commit();
    }

    /**
     * A pending start flag triggers another map-file check and forces the redraw path.
     * GlobalState.pageSettingsChanged means the page setup changed: the fragments are rebuilt and the last
     * page is shown. Otherwise an update runs 100 ms after resume, except right after loading,
     * when a redraw is posted at once.
     */
    protected void onResume() {
        if (app.startedFlag) {
            app.startedFlag = false;
            loading = true;
            checkAppUpdate();
        }
        updateHeader();
        if (GlobalState.pageSettingsChanged) {
            // Old fragments are removed before reloading, because loadFragments appends to the
            // list. The pager then jumps to the last page; with three visible pages that is
            // position 2.
            clearFragments();
            loadFragments();
            viewPager.setCurrentItem(fragments.size() - 1);
            selectPage(viewPager.getCurrentItem());
            GlobalState.pageSettingsChanged = false;
        }
        if (FileSizeUtils.checkMapFilesExist()) {// 检查地图文件
            // StateManager is started on every resume with map files present and is stopped in
            // onPause, so it runs only while the activity is in front.
            StateManager.getInstance().start(handler, getApplicationContext());
        }
        if (!loading) {
            // Normal resumes refresh the pages 100 ms later; the first resume after loading
            // redraws at once instead.
            handler.postDelayed(new RoadFragmentsUpdateTask(this), 100);
        } else {
            loading = false;
            handler.post(new RoadFragmentsRedrawTask(this));
        }

        // Paired with unregister in onPause; shakeDetector must exist, which initialize ensures
        // before the first onResume.
        shakeDetector.register();
        super.onResume();
        PageStatistics.onResume(this);
    }

    /**
     * The map download clicks the traffic tab when it is done. SDK 35 hands the tab only the new
     * intent, without the pause and resume older platforms gave it, so onResume is run here to
     * take up the new map data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (app.startedFlag) {
            onResume();
        }
    }

    protected void onPause() {
        StateManager.getInstance().stop();
        shakeDetector.unregister();
        super.onPause();
        PageStatistics.onPause(this);
    }

    private void initPages() {
        // Views are bound first because selectPage, called at the end, writes to titleText,
        // statusText and trafficIcon.
        bindViews();
        fragmentClassNames = new HashMap();
        fragmentClassNames.put(TAB_KSL, "com.talvonex.trafficwatch.fragment.KSLRoadFragment");// KSLRoadFragment
        fragmentClassNames.put(TAB_GSGL, "com.talvonex.trafficwatch.fragment.GSGLRoadFragment");// GSGLRoadFragment
        fragmentClassNames.put(TAB_DM, "com.talvonex.trafficwatch.fragment.DMRoadFragment");// DMRoadFragment
        viewPager = (TWViewPager) findViewById(R.id.pager);
        viewPager.setListener(this);
        fragments = new ArrayList();
        pageOrder = new HashMap();
        loadFragments();
        selectPage(viewPager.getCurrentItem());
    }

    /**
     * load page fragment list
     */
    private void loadFragments() {
        // Builds one fragment per pageOrder position through its no-arg constructor. A class that
        // cannot be loaded, instantiated or cast to RoadFragment is logged and skipped, so the
        // fragments list can end up shorter than pageOrder. A new adapter and page-change listener
        // are installed on every call.
        loadPageSettings();
        for (int i = 0; i < pageOrder.size(); i++) {
            // 加载fragment
            int fragmentKey = (Integer) pageOrder.get(i);
            String fragmentClass = (String) fragmentClassNames.get(fragmentKey);
            Fragment f = null;
            try {
                f = (RoadFragment) Class.forName(fragmentClass).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (f != null) {
                fragments.add(f);
            }
            // 按照缓存的顺序加载页面
        }

        viewPager.setOffscreenPageLimit(offscreenLimit);
        pagerAdapter = new TWFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TrafficPageChangeListener(this));

    }

    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored before any page is built so pages can scale with the display density.
        GlobalState.SCALE_DENSITY = dm.density;
    }

    /**
     * 检查网络是否可用
     */
    private void checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(TrafficWatchActivity.this.getApplicationContext())) {
            Toast.makeText(this, R.string.network_not_available, Toast.LENGTH_LONG).show();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public Fragment getCurrentFragment() {
        // Returns null when no pages are loaded; otherwise returns the fragment at the pager's
        // current position.
        if (fragments != null && fragments.size() > 0) {
            return (Fragment) fragments.get(viewPager.getCurrentItem());
        }
        return null;
    }

    private void loadPageSettings() {
        // Each entry is keyed "0", "1", … and holds "code:flag". Only flag "1" entries get the
        // next free position. Example: {"0":"dm:1","1":"ksl:0","2":"gsgl:1"} yields pageOrder
        // {0:TAB_DM, 1:TAB_GSGL}. When the file has no entries, the default order is KSL, DM, GSGL
        // at positions 0, 1 and 2.
        SharedPreferences settings = getSharedPreferences("page_setting", Context.MODE_PRIVATE);
        if (settings != null && settings.getAll().size() != 0) {
            pageOrder.clear();
            int pageIndex = 0;// 用来标记加载了几个菜单,然后根据这个长度循环加载fragment
            // The loop bound is the number of stored entries, so the keys are expected to run from
            // "0" to count-1 with no gaps.
            for (int i = 0; i < settings.getAll().size(); i++) {
                String[] valStrings = settings.getString(String.valueOf(i), "").split(":");
                String sid = valStrings[0].toString();
                String isShowString = valStrings[1].toString();
                if ("1".equals(isShowString)) {
                    pageOrder.put(pageIndex, roadCodeToIndex(sid));
                    pageIndex++;
                }
            }
        } else {// 默认顺序
            pageOrder.put(0, TAB_KSL);
            pageOrder.put(2, TAB_GSGL);
            pageOrder.put(1, TAB_DM);
        }
    }

    /**
     * Returns -1 for any code other than the three known ones.
     */
    private int roadCodeToIndex(String sid) {

        if (sid.equals("ksl")) {
            return TAB_KSL;
        } else if (sid.equals("dm")) {
            return TAB_DM;
        } else if (sid.equals("gsgl")) {
            return TAB_GSGL;
        }
        return -1;
    }

    private String getPageTitle(int position) {
        // Resolves the title by the tab key at that position; a key other than the three tabs
        // gives null.
        return ((Integer) pageOrder.get(position)) == TAB_KSL ? getResources().getString(R.string.page_title_ksl)
                : ((Integer) pageOrder.get(position)) == TAB_DM ? getResources().getString(R.string.page_title_dm)
                : ((Integer) pageOrder.get(position)) == TAB_GSGL ? getResources().getString(R.string.page_title_gsgl)
                : null;
    }

    public void go_share(View v) {
        // ShareManager is created on first use and reused. The current page's map file name picks
        // the shared road label, and an unknown name shares an empty string.
        if (shareHelper == null) {
            shareHelper = new ShareManager(this, null);
        }
        if (fragments != null && fragments.size() > 0) {
            Fragment frg = (Fragment) fragments.get(viewPager.getCurrentItem());
            if (frg instanceof RoadFragment) {
                String mapName = ((RoadFragment) frg).getMapFileName();
                String shareMessage = "";
                if (mapName.equals("map_ksl")) {
                    shareMessage = "城市快速路";
                } else if (mapName.equals("map_dm")) {
                    shareMessage = "地面主干道路";
                } else if (mapName.equals("map_gsgl")) {
                    shareMessage = "高速公路";
                }
                shareHelper.shareCity(shareMessage);
            }
        }
    }

    public void go_setting(View v) {
        startActivity(new Intent(this, PageSettingListActivity.class));
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.activity_title);
        weatherPanel = findViewById(R.id.weatherBar);
        cityText = (TextView) findViewById(R.id.cityText);
        dateText = (TextView) findViewById(R.id.dateText);
        weatherIcon = (ImageView) findViewById(R.id.weatherIcon);
        statusText = (TextView) findViewById(R.id.text_status);
        trafficIcon = (ImageView) findViewById(R.id.bar_img_menu);
        // check weather city code
        if (GlobalState.weatherText == null || GlobalState.weatherText.equals("")) {
            new WeatherThread(handler, getApplicationContext()).start();
        }
        weatherPanel.setOnClickListener(new OpenWeatherClickListener(this));
    }

    /**
     * 更新Header
     */
    private void updateHeader() {
        updateWeatherPanel();
    }

    /**
     * 设置天气信息
     */
    final void updateWeatherPanel() {
        // The panel shows when either weather text or an icon path is available. With text empty
        // but an icon present, only the icon is visible; with both empty, the panel is gone.
        if (GlobalState.weatherText != null && !GlobalState.weatherText.equals("")) {// 程序启动后,主界面加载天气信息
            weatherPanel.setVisibility(View.VISIBLE);
            cityText.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.VISIBLE);
            cityText.setText(GlobalState.weatherText);
            dateText.setText(GlobalState.temperature);
        } else {
            cityText.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
            weatherPanel.setVisibility(View.GONE);
        }
        if (GlobalState.weatherIconPath != null && !GlobalState.weatherIconPath.equals("")) {
            weatherIcon.setImageBitmap(BitmapFactory.decodeFile(GlobalState.weatherIconPath));
            weatherIcon.setVisibility(View.VISIBLE);
            weatherPanel.setVisibility(View.VISIBLE);
        } else {
            weatherIcon.setVisibility(View.GONE);
            // With no icon, the panel follows cityText, which the first branch has already set
            // from the weather text.
            weatherPanel.setVisibility(cityText.getVisibility());
        }
    }

    /**
     * Exit is refused only while the current page is a RoadFragment whose map is not at its fitted scale.
     */
    @Override
    public boolean shouldHandleTouch() {
        // Returns the current RoadFragment's fit-scale state. With no pages, or a non-road page in
        // front, it returns true.
        if (fragments != null && fragments.size() > 0) {
            Fragment frg = (Fragment) fragments.get(viewPager.getCurrentItem());
            if (frg instanceof RoadFragment) {
                return ((RoadFragment) frg).isMapAtFitScale();
            }
        }
        return true;
    }

    final void selectPage(int position) {
        // Title, status text and traffic icon update only for a position inside pageOrder that
        // holds a RoadFragment; the pager is moved to the position either way.
        if (position < pageOrder.size() && fragments.get(position) instanceof RoadFragment) {
            titleText.setText("(" + getPageTitle(position) + ")");
            statusText.setText("交通路况 ");
            trafficIcon.setVisibility(View.VISIBLE);
            refreshCurrentFragment();
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onLeftClicked() {
        // Called through PageCallback by the TWViewPager registered in initPages.
        startActivity(new Intent(this, PhotoActivity.class));
    }

    @Override
    public void onRightReleased() {
        if (fragments.size() > 0) {
            Fragment frg = (Fragment) fragments.get(viewPager.getCurrentItem());
            if (frg instanceof RoadFragment) {
            }
        }
    }

    @Override
    public void onRightPressed() {
        if (fragments.size() > 0) {
            Fragment frg = (Fragment) fragments.get(viewPager.getCurrentItem());
            if (frg instanceof RoadFragment) {
            }
        }
    }

    /**
     * refresh CurrentFragment
     */
    final void refreshCurrentFragment() {
        if (getCurrentFragment() instanceof RoadFragment) {
            ((RoadFragment) getCurrentFragment()).updateTitle();
        }
    }

    /**
     * refresh ksl maps
     */
    final void refreshKslMaps() {
        // Every page is cast to RoadFragment. Only attached fragments, those with a non-null
        // getActivity(), whose map file is "map_ksl" update their accident pager.
        for (int i = 0; i < pageOrder.size(); i++) {
            RoadFragment frg = (RoadFragment) fragments.get(i);
            if (frg != null && frg.getActivity() != null
                    && frg.getMapFileName().equals("map_ksl")) {
                frg.updateAccidentPager();
            }
        }

    }

    /**
     * 将文字交给指定路况类型的页面
     */
    final void dispatchText(int type, String str) {
        // type is a TAB_* key. Each position whose pageOrder value matches has its fragment at the
        // same index in fragments, and detached fragments are skipped. dispatchTip and
        // dispatchRefresh below follow the same pattern.
        for (int i = 0; i < pageOrder.size(); i++) {
            if (((Integer) pageOrder.get(i)) == type) {
                RoadFragment frg = (RoadFragment) fragments.get(i);
                if (frg != null && frg.getActivity() != null) {
                    frg.setLocation(str);
                }
            }
        }
    }

    /**
     * 将提示交给指定路况类型的页面
     */
    final void dispatchTip(int type, String str) {
        for (int i = 0; i < pageOrder.size(); i++) {
            if (((Integer) pageOrder.get(i)) == type) {
                RoadFragment frg = (RoadFragment) fragments.get(i);
                if (frg != null && frg.getActivity() != null) {
                    frg.setHintVisibility(str);
                }
            }
        }
    }

    /**
     * refresh road map
     */
    final void dispatchRefresh(int type) {
        for (int i = 0; i < pageOrder.size(); i++) {
            if (((Integer) pageOrder.get(i)) == type) {
                RoadFragment frg = (RoadFragment) fragments.get(i);
                if (frg != null && frg.getActivity() != null) {
                    frg.refreshMap();
                }
            }
        }
    }

    /**
     * 停止指定路况类型页面的加载动画
     */
    public void dispatchUpdate(int type) {
        // Unlike the other dispatch methods, this stops the loading animation even on a fragment
        // that is not attached.
        for (int i = 0; i < pageOrder.size(); i++) {
            if (((Integer) pageOrder.get(i)) == type) {
                RoadFragment frg = (RoadFragment) fragments.get(i);
                if (frg != null) {
                    frg.stopLoadingAnimation();
                }
            }
        }
    }

    /**
     * manual refresh button
     */
    public void refrash(View v) {
        // Without a network only a toast is shown. Otherwise the current road page starts its
        // animation and both its state and service threads, all reporting to the shared handler.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(this, R.string.network_not_available, Toast.LENGTH_LONG).show();
        } else {
            if (getCurrentFragment() instanceof RoadFragment) {
                ((RoadFragment) getCurrentFragment()).startLoadingAnimation();// 启动动画
                ((RoadFragment) getCurrentFragment()).startStateThread(handler);
                ((RoadFragment) getCurrentFragment()).startServiceThread(handler);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();

        // Location updates are removed only when a location manager was set up.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private void clearFragments() {
        // All pages are removed in one transaction, iterating from the adapter's count down,
        // before the list is emptied so loadFragments can refill it.
        if (viewPager.getAdapter() != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = viewPager.getAdapter().getCount() - 1; i >= 0; i--) {
                transaction.remove((Fragment) fragments.get(i));
            }
            transaction.commit();
        }
        fragments.clear();
    }

    /**
     * 显示用户对话框
     */
    protected void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("为了获取更高精度的位置信息,请您打开GPS开关");
        builder.setTitle("GPS提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转GPS设置界面
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Opens the system location settings so the user can turn on GPS.
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


}
