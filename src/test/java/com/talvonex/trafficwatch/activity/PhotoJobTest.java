/*
 * Drives the photos tab end to end under Robolectric: each test starts the home host through
 * AppRunner, injects a later GPS fix when its coordinates differ from the start's, switches to the
 * photos tab and waits for the first page of pictures before acting. The tests then read state the
 * UI does not expose, such as the PicActivity and SearchPicActivity lists and the Baidu map's
 * markers, listeners and info window (the map ones through ReflectionHelpers). Asynchronous work
 * is awaited with bounded loops of AppRunner.idle, so a slow answer ends in a failed assertion
 * rather than a hang. Helpers answer the camera request on the tab's behalf, fetch uploaded bytes
 * back over HTTP and URL-decode stored captions.
 */
package com.talvonex.trafficwatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ComponentCaller;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.talvonex.trafficwatch.AppRunner;
import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.base.BaseApplication;
import com.talvonex.trafficwatch.util.PromptUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/** The photos tab: grid, map, upload and search, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobTest {

    /**
     * Caption expected on the nearest photo for the fix used in the grid test, compared after
     * URL-decoding.
     */
    private static final String HONGQIAO = "虹桥枢纽";

    /**
     * Set by photosTab on every call; cameraHandsBackAPicture needs it because a request made by
     * an embedded tab is recorded on, and answered through, the host.
     */
    private Activity home;

    @BeforeClass
    public static void host() {
        // The host starts once per class; each test then starts the app again over it.
        AppRunner.startTestHost();
    }

    @Test
    public void gridShowsNearbyPhotosAndOpensTheTappedOne() throws Exception {
        PicActivity pic = photosTab(31.1980, 121.3270);          // a GPS fix at 虹桥
        // Exactly ten shows that the first request fetches one page of ten and not every result.
        assertEquals(10, pic.picList.size());                    // one page
        GridView grid = (GridView) pic.pullRefreshGrid.getRefreshableView();
        List<String> shown = AppRunner.visibleTexts(grid);
        // addressList holds URL-encoded captions; the grid shows them decoded, so no percent
        // escape may remain in the first cell.
        assertEquals(HONGQIAO, shown.get(0));                    // nearest first, caption decoded
        assertFalse(shown.get(0).contains("%"));
        // The thumbnail loads asynchronously, so assertLoaded polls for a drawable.
        assertLoaded((ImageView) grid.getChildAt(0).findViewById(R.id.photo_img));   // the thumbnail

        // Taps the second cell, position 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity preview = AppRunner.follow();
        assertTrue(preview instanceof ImagePreviewActivity);
        // The lists keep the encoded form; both are decoded as UTF-8 to compare with what the
        // preview shows.
        String address = decode((String) pic.addressList.get(1)), desc = decode((String) pic.descList.get(1));
        assertEquals(shown.get(1), address);
        // The preview joins address and description with a full-width stop between them.
        assertEquals(address + "。" + desc, ((TextView) preview.findViewById(R.id.desc)).getText().toString());
        // The counter is the tapped index plus one over the list size: index 1 of 10 gives "2/10".
        assertEquals("2/10", ((TextView) preview.findViewById(R.id.page_count)).getText().toString());
    }

    @Test
    public void mapShowsMarkersWhoseInfoWindowOpensThePicture() {
        PicActivity pic = photosTab(31.2304, 121.4737);
        pic.findViewById(R.id.btn_tab_map).performClick();
        // Map pictures arrive after the tab switch; this polls up to 50 times 100 ms.
        for (int i = 0; i < 50 && pic.mapPics.isEmpty(); i++) {
            AppRunner.idle(100);
        }
        // The markers are read from the map's private overlay list, as the SDK offers no getter
        // here.
        List<Marker> markers = ReflectionHelpers.getField(pic.baiduMap, "overlays");
        // More than one page of ten shows the map asks with pageNo -1 for every picture.
        assertTrue(pic.mapPics.size() > 10);                     // pageNo -1: all of them
        assertEquals(pic.mapPics.size(), markers.size());
        // Markers follow mapPics in order: a "system" picture gets systemIcon, any other
        // normalIcon, and each marker sits at its picture's latitude.
        for (int i = 1; i < markers.size(); i++) {
            boolean system = pic.mapPics.get(i).getUserId().equals("system");
            assertEquals(system ? pic.systemIcon : pic.normalIcon, ReflectionHelpers.getField(markers.get(i), "icon"));
            assertEquals(Double.parseDouble(pic.mapPics.get(i).getLat()), markers.get(i).getPosition().latitude, 1e-9);
        }

        // Finds the first picture not posted by "system"; the loop runs past the list and throws
        // if every picture is a system one.
        int user = 0;
        while (pic.mapPics.get(user).getUserId().equals("system")) {
            user++;
        }
        // The listener is taken from the map and called directly, standing in for the SDK's hit
        // test on a tap.
        BaiduMap.OnMarkerClickListener tap = ReflectionHelpers.getField(pic.baiduMap, "markerClickListener");
        tap.onMarkerClick(markers.get(user));                    // the SDK's part of a tap on a marker
        markers = ReflectionHelpers.getField(pic.baiduMap, "overlays");
        // The tapped marker must now carry selectedIcon, read from the overlay list as it stands
        // after the tap.
        assertEquals(pic.selectedIcon, ReflectionHelpers.getField(markers.get(user), "icon"));
        // Two reflective hops: the map's info window, then the view it wraps.
        View info = ReflectionHelpers.getField(ReflectionHelpers.getField(pic.baiduMap, "infoWindow"), "view");
        assertLoaded((ImageView) info.findViewById(R.id.silent_image));   // the thumbnail
        // A click on the info window opens PicPreviewPopup and sets picUrl to the tapped picture's
        // photo URL.
        info.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof PicPreviewPopup && popup.isShowing());
        assertEquals(pic.mapPics.get(user).getPhotoUrl(), pic.picUrl);
        assertLoaded((ImageView) popup.getContentView().findViewById(R.id.pic_preview));
        popup.dismiss();

        BaiduMap.OnMapClickListener mapTap = ReflectionHelpers.getField(pic.baiduMap, "mapClickListener");
        // A tap on empty map removes the info window, leaving the field null.
        mapTap.onMapClick(new LatLng(31.3, 121.5));
        assertNull(ReflectionHelpers.getField(pic.baiduMap, "infoWindow"));

        // Moves the map away first, so btn_loc must recentre it on the current fix to pass the
        // checks below.
        pic.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.0, 121.0)));
        pic.findViewById(R.id.btn_loc).performClick();
        AppRunner.idle(100);
        MapStatus status = ReflectionHelpers.getField(pic.baiduMap, "mapStatus");
        assertEquals(31.2304, status.target.latitude, 1e-6);
        assertEquals(121.4737, status.target.longitude, 1e-6);
    }

    @Test
    public void uploadPostsThePhotoAndTheGridShowsIt() throws Exception {
        PicActivity pic = photosTab(31.2304, 121.4737);
        pic.findViewById(R.id.img_camera).performClick();
        cameraHandsBackAPicture(pic);
        // The upload dialog shows the application's current address detail.
        assertEquals(pic.application.addressDetail, ((TextView) pic.dialog.findViewById(R.id.text_address)).getText());

        EditText desc = (EditText) pic.dialog.findViewById(R.id.edit_desc);
        // Spaces only count as no description, so the text is trimmed before the empty check.
        desc.setText("   ");                                        // the harmless mistake: no description
        pic.dialog.findViewById(R.id.dialog_submitPic).performClick();
        assertEquals("快照描述不能为空", ShadowToast.getTextOfLatestToast());

        // Spaces, an ampersand, a plus and a percent sign make the URL-encoding round trip through
        // the server meaningful.
        String text = "北向南 排队 & 慢行+50%";
        desc.setText(text);
        // The counter shows String.length of the text; each of these characters is one UTF-16
        // unit.
        assertEquals(String.valueOf(text.length()), ((TextView) pic.dialog.findViewById(R.id.text_count)).getText());
        pic.dialog.findViewById(R.id.dialog_submitPic).performClick();
        // Polls up to ten seconds for the success toast.
        for (int i = 0; i < 100 && !"上传成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            AppRunner.idle(100);
        }
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, pic.progressBar.getProgress());
        // The grid reloads after the upload; this waits until its first description is the encoded
        // text just sent.
        for (int i = 0; i < 50 && !URLEncoder.encode(text, "UTF-8").equals(pic.descList.get(0)); i++) {
            AppRunner.idle(100);
        }
        // The server read every part back: the texts as sent, and the picture bytes unchanged.
        assertEquals(URLEncoder.encode(text, "UTF-8"), pic.descList.get(0));
        assertEquals(URLEncoder.encode(pic.application.addressDetail, "UTF-8"), pic.addressList.get(0));
        // compressBitmapFrom rebuilds the JPEG bytes from the same bitmap, and they must equal
        // what the first grid URI serves.
        assertTrue(Arrays.equals(PicActivity.compressBitmapFrom(pic, pic.photoBitmap), fetch((String) pic.uriList.get(0))));
        GridView grid = (GridView) pic.pullRefreshGrid.getRefreshableView();
        assertEquals(pic.application.addressDetail, AppRunner.visibleTexts(grid).get(0));
    }

    /** The dialog's checks on the description, and a refusal by the server, which shows its message. */
    @Test
    public void uploadChecksAndRefusal() throws Exception {
        PicActivity pic = photosTab(31.2304, 121.4737);
        pic.findViewById(R.id.img_camera).performClick();
        cameraHandsBackAPicture(pic);
        EditText desc = (EditText) pic.dialog.findViewById(R.id.edit_desc);
        // One character over the limit of 100 that the refusal toast names.
        char[] tooLong = new char[101];
        Arrays.fill(tooLong, '堵');
        desc.setText(new String(tooLong));
        assertEquals("101", ((TextView) pic.dialog.findViewById(R.id.text_count)).getText());
        // Cleared so the latest toast can only come from this click.
        ShadowToast.reset();
        pic.dialog.findViewById(R.id.dialog_submitPic).performClick();
        assertEquals("快照描述不能大于100", ShadowToast.getTextOfLatestToast());
        // Progress still 0 shows no request was made.
        assertEquals(0, pic.progressBar.getProgress());           // nothing sent

        // A snapshot of the grid before the refusal, to show a refused answer leaves it as it was.
        List<Object> shown = Arrays.asList(pic.uriList.toArray());
        // Set by hand so the refusal can be seen not to touch the bar.
        pic.progressBar.setProgress(90);
        // handleResult is called directly with a code other than "0000"; the server's msg becomes
        // the toast.
        new UploadPicTask(pic).handleResult(new JSONObject("{\"returnCode\":\"0001\",\"msg\":\"no picture\"}"));
        // Lets the posted toast run.
        AppRunner.idle(500);
        assertEquals("no picture", ShadowToast.getTextOfLatestToast());
        assertEquals(90, pic.progressBar.getProgress());
        assertEquals(shown, pic.uriList);
        // A null result stands for an upload with no answer and shows the failure toast.
        new UploadPicTask(pic).handleResult(null);                // the upload failed: no answer
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListsSystemAndUserPhotosAndOpensOne() throws Exception {
        PicActivity pic = photosTab(31.2304, 121.4737);
        pic.findViewById(R.id.img_search).performClick();
        SearchPicActivity search = (SearchPicActivity) AppRunner.follow();
        // Search results arrive asynchronously; polls until allPics fills.
        for (int i = 0; i < 50 && search.allPics.isEmpty(); i++) {
            AppRunner.idle(100);
        }
        ListView system = (ListView) search.findViewById(R.id.search_result_sys_list);
        ListView users = (ListView) search.findViewById(R.id.search_result_user_list);
        // The system list's adapter is backed by systemPics, and userPics holds no "system" user
        // ids.
        assertEquals(search.systemPics.size(), system.getAdapter().getCount());
        assertTrue(system.getCount() > 1 && users.getCount() > 1);
        for (Object p : search.userPics) {
            assertFalse(((com.talvonex.trafficwatch.model.PicInfo) p).getUserId().equals("system"));
        }

        // Taps the second user row; the view is null because only the position is used to pick the
        // picture.
        users.performItemClick(null, 1, 1);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof PicturePopupWindow && popup.isShowing());
        TextView caption = (TextView) popup.getContentView().findViewById(R.id.text_address);
        // The popup caption is that picture's address as stored, not decoded.
        assertEquals(((com.talvonex.trafficwatch.model.PicInfo) search.userPics.get(1)).getAddress(), caption.getText());
        assertLoaded((ImageView) popup.getContentView().findViewById(R.id.image));
        popup.dismiss();

        int before = search.allPics.size();
        // Emptied so the loop below waits for the refresh's own answer.
        search.allPics.clear();
        search.onPullDownToRefresh(search.refreshScrollView);  // what the library calls on a pull-down
        for (int i = 0; i < 50 && search.allPics.isEmpty(); i++) {
            AppRunner.idle(100);
        }
        // A pull-down reload brings back the same number of pictures.
        assertEquals(before, search.allPics.size());

        // An answer whose second address does not decode: the rows follow the lists and the prompt closes.
        PromptUtils.showLoading(search);
        // Answer "0000" whose second address, "%zz", URLDecoder rejects; afterwards the system
        // list still matches systemPics and the loading prompt opened above must be closed.
        new SearchPicResponseHandler(search).onSuccess(200, null, new JSONObject(
                "{\"returnCode\":\"0000\",\"data\":[{\"address\":\"a\",\"userId\":\"system\"},{\"address\":\"%zz\"}]}"));
        assertEquals(search.systemPics.size(), system.getCount());
        assertFalse(PromptUtils.isLoadingShowing());
    }

    /** Pages of ten, the next page appended on pull-up, page 1 again on pull-down; errors stop pull-up. */
    @Test
    public void pagingAndThePullUpModeSwitch() throws Exception {
        PicActivity pic = photosTab(31.1980, 121.3270);
        // A snapshot of page one, to check that page two is appended after it and that pull-down
        // restores it.
        List<Object> first = Arrays.asList(pic.uriList.toArray());
        pic.onPullUpToRefresh(pic.pullRefreshGrid);             // what the library calls on a pull-up
        // Waits for at least eleven pictures, meaning page two arrived.
        waitFor(pic, 11);
        assertEquals(2, pic.pageNo);
        assertEquals(first, pic.uriList.subList(0, 10));         // appended, not replaced
        // A set of the same size shows no URI came twice.
        assertEquals(pic.uriList.size(), new java.util.HashSet<Object>(pic.uriList).size());
        int all = pic.uriList.size();
        // A pull-up past the last page adds nothing and leaves pull-up enabled (Mode.BOTH).
        pic.onPullUpToRefresh(pic.pullRefreshGrid);             // past the end: nothing more
        AppRunner.idle(1000);
        assertEquals(all, pic.picList.size());
        assertEquals(Mode.BOTH, pic.pullRefreshGrid.getMode());

        pic.onPullDownToRefresh(pic.pullRefreshGrid);
        // Polls until exactly ten, the size of page one again.
        for (int i = 0; i < 50 && pic.picList.size() != 10; i++) {
            AppRunner.idle(100);
        }
        assertEquals(1, pic.pageNo);
        assertEquals(first, pic.uriList);

        // The handler is driven directly; refreshMode picks which kind of refresh the answer
        // belongs to.
        PicRefreshResponseHandler handler = new PicRefreshResponseHandler(pic);
        // With refreshMode 2, a failing code shows msg, turns pull-up off (PULL_FROM_START) and
        // keeps the ten loaded.
        pic.refreshMode = 2;
        handler.onSuccess(200, null, new JSONObject("{\"returnCode\":\"0009\",\"msg\":\"busy\"}"));
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        assertEquals(Mode.PULL_FROM_START, pic.pullRefreshGrid.getMode());
        assertEquals(10, pic.picList.size());                    // a failed next page keeps the list
        pic.pullRefreshGrid.setMode(Mode.BOTH);
        // With refreshMode 1 and "data" an empty string, every list is cleared and pull-up stays
        // off, as there is no next page.
        pic.refreshMode = 1;
        handler.onSuccess(200, null, new JSONObject("{\"returnCode\":\"0000\",\"data\":\"\"}"));
        assertEquals(Mode.PULL_FROM_START, pic.pullRefreshGrid.getMode());   // no list: no next page
        assertEquals(0, pic.picList.size() + pic.uriList.size() + pic.descList.size());
    }

    /** Typing filters both lists by title and marks the keyword; an empty box shows all again. */
    @Test
    public void searchFilter() {
        PicActivity pic = photosTab(31.2304, 121.4737);
        pic.findViewById(R.id.img_search).performClick();
        SearchPicActivity search = (SearchPicActivity) AppRunner.follow();
        for (int i = 0; i < 50 && search.allPics.isEmpty(); i++) {
            AppRunner.idle(100);
        }
        int all = search.allPics.size();
        EditText box = (EditText) search.findViewById(R.id.filter_edit);
        ListView system = (ListView) search.findViewById(R.id.search_result_sys_list);

        // "高架" matches only system titles: at least two system rows, no user rows, and the user
        // heading hidden.
        box.setText("高架");
        assertTrue(system.getCount() >= 2);
        assertEquals(0, search.userPics.size());
        assertEquals(View.GONE, search.userTitle.getVisibility());
        // Each row's title carries exactly one BackgroundColorSpan, and it covers just the
        // keyword.
        for (int i = 0; i < system.getCount(); i++) {
            TextView row = (TextView) system.getAdapter().getView(i, null, system).findViewById(R.id.place_txt);
            Spanned marked = (Spanned) row.getText();
            BackgroundColorSpan[] spans = marked.getSpans(0, marked.length(), BackgroundColorSpan.class);
            assertEquals(1, spans.length);
            assertEquals("高架", marked.subSequence(marked.getSpanStart(spans[0]), marked.getSpanEnd(spans[0])).toString());
        }

        box.setText("路");
        // A keyword matching both kinds shows the user heading again.
        assertTrue(search.systemPics.size() > 0 && search.userPics.size() > 0);
        assertEquals(View.VISIBLE, search.userTitle.getVisibility());
        box.setText("没有这个地方");
        assertEquals(0, search.systemPics.size() + search.userPics.size());
        // An empty box restores the full count split across the two lists.
        box.setText("");
        assertEquals(all, search.systemPics.size() + search.userPics.size());
    }

    /** From the launcher to the photos tab on a later start, with the app in front and a GPS fix (the start's, or one here). */
    private PicActivity photosTab(double lat, double lon) {
        home = AppRunner.startHome();
        // stub.latitude holds the start's fix; a later fix is injected only when the latitude
        // differs exactly, and a missing property makes parseDouble throw.
        if (lat != Double.parseDouble(System.getProperty("stub.latitude"))) {
            AppRunner.laterGpsFix(lat, lon);
        }
        // The fix must have reached BaseApplication before the tab asks for nearby pictures.
        assertEquals(lat, BaseApplication.gpsLatitude, 1e-9);
        home.findViewById(R.id.tab_pic).performClick();
        AppRunner.idle(50);
        // Tabs are embedded activities; the photos tab is the LocalActivityManager's current one
        // after the click.
        PicActivity pic = (PicActivity) ((ActivityGroup) home).getLocalActivityManager().getCurrentActivity();
        // One picture loaded means the first page's answer arrived.
        waitFor(pic, 1);
        return pic;
    }

    private static void waitFor(PicActivity pic, int size) {
        // Up to 50 polls of 100 ms, then the size must have been reached.
        for (int i = 0; i < 50 && pic.picList.size() < size; i++) {
            AppRunner.idle(100);
        }
        assertTrue(pic.picList.size() >= size);
    }

    /** The camera app's part: it saves a picture where the app asked and answers RESULT_OK to the tab. */
    private void cameraHandsBackAPicture(PicActivity pic) throws Exception {
        // The request is read from the host, through which the embedded tab's
        // startActivityForResult went.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // The camera intent names an output file URI; a 640 by 480 JPEG at quality 90 is written
        // there, as a camera app would.
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream file = new FileOutputStream(out.getPath());
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        file.close();
        // As the device does, the result goes to the host with the id of the tab that asked.
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "dispatchActivityResult",
                from(String.class, ReflectionHelpers.getField(pic, "mEmbeddedID")), from(int.class, asked.requestCode),
                from(int.class, Activity.RESULT_OK), from(Intent.class, null), from(ComponentCaller.class, null),
                from(String.class, "camera"));
        // The tab answers the photo by opening the upload dialog.
        assertTrue(pic.dialog.isShowing());
    }

    private static void assertLoaded(ImageView image) {
        // Images load asynchronously; polls up to five seconds for a drawable.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            AppRunner.idle(100);
        }
        assertNotNull(image.getDrawable());
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole body at the URL, here an uploaded picture.
        InputStream in = new URL(url).openStream();
        byte[] bytes = in.readAllBytes();
        in.close();
        return bytes;
    }

    private static String decode(String s) throws Exception {
        // Captions are stored URL-encoded as UTF-8.
        return URLDecoder.decode(s, "utf-8");
    }
}
