/*
 * Fetches per-section traffic status over HTTP, paints it onto a map bitmap and reports the
 * outcome through a Handler. run clears statusMap and, with a network, calls requestStates to fill
 * it from the server's JSON. A non-empty map is drawn by drawMap while holding the static LOCK,
 * giving STATE_DRAWN; an empty map gives STATE_NO_DATA and no network gives STATE_NO_NETWORK, each
 * passed to onStateChanged. If the map was not drawn and needsRedraw agrees, drawAll repaints
 * every region in the unknown colour. Subclasses supply the URL, regions, routes, map file name
 * and message code, and the result message is sent last.
 */
package com.talvonex.trafficwatch.service.drawstate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;
import android.os.Message;

import com.talvonex.trafficwatch.R;
import com.talvonex.trafficwatch.model.LineRecord;
import com.talvonex.trafficwatch.model.Region;
import com.talvonex.trafficwatch.share.AppUtils;
import com.talvonex.trafficwatch.util.GlobalState;
import com.talvonex.trafficwatch.util.MathUtils;
import com.talvonex.trafficwatch.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MapStateThread extends Thread {
    public final static int STATE_NO_NETWORK = 0;
    public final static int STATE_NO_DATA = 1;
    public final static int STATE_DRAWN = 2;
    public final static int STATE_WARNING = 3;
    public final static int STATE_UNKNOWN = 9;
    /**
     * Shared by every instance, so at most one thread at a time, of any map type, is inside the
     * synchronized drawing blocks in run.
     */
    public static Object LOCK = new Object();
    protected Region[] regions;
    protected LineRecord[] routes;
    protected String requestUrl = "";
    protected Bitmap mapBitmap;
    protected Paint paint;
    /**
     * Status values from the server: 0 is normal and never filled, and 1 to 3 select the
     * traffic_state colours in drawRegion.
     */
    private final int COLOR_NORMAL = 0;
    private final int COLOR_LEVEL_2 = 2;
    private final static float STROKE_WIDTH = 2.5f;
    private final int COLOR_LEVEL_3 = 3;
    private final int COLOR_LEVEL_1 = 1;
    private Handler handler;
    protected Context context;
    private Canvas canvas;
    protected HashMap statusMap = new HashMap();
    /**
     * Starts at -1 and becomes STATE_DRAWN only when drawMap finishes every step, so a run stopped
     * early by isEnabled reports -1 in arg2.
     */
    private int state = -1;
    /**
     * Replaced by the server's "flag" on each 200 reply and sent as the result message's obj by
     * default.
     */
    private String flag = "1";

    /**
     * Handler and context stay null until bind; run needs the context for its network check.
     */
    public MapStateThread() {
        // These overrides run before the subclass constructor body and field initializers, so they
        // cannot use subclass fields set there.
        initRequestUrl();
        initRegions();
        initRoutes();
    }

    public MapStateThread(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        initRequestUrl();
        initRegions();
        initRoutes();
    }

    public void bind(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;

    }

    public abstract void initRoutes();

    public abstract void onStateChanged(int state);

    public abstract void initRegions();

    public abstract void initRequestUrl();

    public abstract String getFileName();

    public abstract int getMessageWhat();

    public abstract String getDataKey();

    /**
     * Each call decodes the map file again; with no file and no earlier bitmap, the size falls
     * back to 800 by 1200.
     */
    public int getMapWidth() {
        Bitmap bmp = loadMapBitmap();
        return bmp != null ? bmp.getWidth() : 800;
    }

    public int getMapHeight() {
        Bitmap bmp = loadMapBitmap();
        return bmp != null ? bmp.getHeight() : 1200;
    }

    /**
     * Reads getFileName() from the app cache's map folder. When it returns mapBitmap itself,
     * drawMapBitmap recognises it by identity, so it neither draws the bitmap onto itself nor
     * recycles it.
     */
    public Bitmap loadMapBitmap() {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            File dir = new File(AppUtils.getCacheDir() + "map/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, getFileName());
            inputStream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            // falls back to the last drawn bitmap when the map file cannot be read
            bitmap = mapBitmap;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    @Override
    public void run() {
        // Cleared first so that only statuses from this request are drawn or counted.
        statusMap.clear();
        if (NetworkUtil.isNetworkAvailable(context)) {
            requestStates();
            if (statusMap != null && statusMap.size() > 0) {
                synchronized (LOCK) {
                    drawMap();
                    // drawMap leaves the state unchanged when it stops early, so no drawn callback
                    // fires then.
                    if (state == STATE_DRAWN) {
                        onStateChanged(state);
                    }
                }
            } else {
                state = STATE_NO_DATA;

                onStateChanged(state);
            }
        } else {
            state = STATE_NO_NETWORK;
            onStateChanged(state);
        }
        // With no network the state is STATE_NO_NETWORK, so a subclass whose needsRedraw is true
        // still gets the map repainted with every region in the unknown colour, and onStateChanged
        // is called a second time with the same state.
        if (state != STATE_DRAWN && needsRedraw()) {
            synchronized (LOCK) {
                drawAll();
                onStateChanged(state);
            }
        }
        sendResultMessage();
    }

    protected void requestStates() {
        HttpResponse httpResponse;

        try {
            HttpGet request = new HttpGet(requestUrl);
            String strResult = "";
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, 6000); // 连接超时
            HttpConnectionParams.setSoTimeout(basicHttpParams, 8000); // 请求超时
            request.setParams(basicHttpParams);
            HttpClient httpclient = new DefaultHttpClient();
            httpResponse = httpclient.execute(request);
            // Sent once execute returns, before the body is read: what 13, arg1 the map type code,
            // delivered after 300 ms.
            sendProgressDelayed();
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity());

                // Expects {"flag":..., "sectIDArr":[{"sectID":..., "status":"2"}]}. A status such
                // as "2" is stored as the Integer 2 under its section id, and a later duplicate id
                // overwrites the earlier one.
                JSONObject jsonObject = new JSONObject(strResult);
                flag = jsonObject.optString("flag");
                JSONArray jsonArray = jsonObject.optJSONArray("sectIDArr");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject subObject = jsonArray.getJSONObject(i);
                        String sectStatus = subObject.optString("status");
                        String sectId = subObject.optString("sectID");
                        statusMap.put(sectId, Integer.parseInt(sectStatus));
                    }
                }
            }
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {
            // Any failure, including a single non-numeric status, empties the map, so the run ends
            // as STATE_NO_DATA instead of drawing a partial map.
            statusMap.clear();
            e.printStackTrace();
        }
    }

    protected void sendProgressDelayed() {
        if (handler != null) {
            int mapType = getMapTypeCode();
            Message msg = new Message();
            msg.what = 13;
            msg.arg1 = mapType;
            handler.sendMessageDelayed(msg, 300);
        }
    }

    /**
     * arg1 carries the map type code, arg2 this thread's STATE_ value, obj getResultObject (the
     * server flag). Sent on every path through run.
     */
    protected void sendResultMessage() {
        if (handler != null) {
            int mapType = getMapTypeCode();
            Message msg = new Message();
            msg.what = getMessageWhat();

            msg.obj = getResultObject();
            msg.arg1 = mapType;
            msg.arg2 = this.state;
            handler.sendMessage(msg);
        }
    }

    protected Object getResultObject() {
        return flag;
    }

    /**
     * File names give the codes: map_ksl.png 0, map_dm.png 1, map_gsgl.png 2, anything else -1.
     */
    private int getMapTypeCode() {
        int mapType = -1;
        if (getFileName().equals("map_ksl.png")) {
            mapType = 0;
        } else if (getFileName().equals("map_gsgl.png")) {
            mapType = 2;
        } else if (getFileName().equals("map_dm.png")) {
            mapType = 1;
        } else if (getFileName().equals("map_ksl_block.png")) {
            // the road block map keeps -1
        }
        return mapType;
    }

    protected synchronized void drawMap() {
        // The bitmap is kept between draws and made anew only when missing or recycled, sized to
        // the map file.
        if (mapBitmap == null || mapBitmap.isRecycled()) {
            mapBitmap = Bitmap.createBitmap(getMapWidth(), getMapHeight(),
                    Config.ARGB_8888);
        }
        // Kept in the field because drawIcons draws onto this canvas after this method.
        canvas = new Canvas(mapBitmap);
        paint = new Paint();
        Matrix matrix = new Matrix();
        canvas.drawBitmap(mapBitmap, matrix, paint);
        // Filling white wipes the previous drawing before the layers go on: base map, then status
        // regions, then route outlines on top.
        canvas.drawColor(Color.WHITE);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Each check lets StateManager.stop end a draw between layers; an early return leaves
        // state as it was.
        if (!isEnabled()) {
            return;
        }
        drawMapBitmap(canvas, matrix);
        if (!isEnabled()) {
            return;
        }
        drawStatusRegions(canvas);
        if (!isEnabled()) {
            return;
        }
        if (routes != null) {
            drawRoutes(canvas);
        }
        state = STATE_DRAWN;
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
    }

    /**
     * Every id needs an int[]{x, y} entry in GlobalState.rampPositions; an id without one throws a
     * NullPointerException. The icon is centred on that point: a 24 px wide icon at x=100 starts
     * at x=88. This uses the canvas field, which exists only after drawMap.
     */
    protected void drawIcons(String[] ids) {
        InputStream icon = context.getResources().openRawResource(R.drawable.ramp_icon);
        Bitmap bitmap = BitmapFactory.decodeStream(icon);
        try {
            icon.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            int[] offsets = GlobalState.rampPositions.get(id);
            drawBitmapAt(bitmap, offsets[0] - bitmap.getWidth() / 2, offsets[1] - bitmap.getHeight() / 2, canvas);
        }
        // Recycled only after every icon is drawn, since all the draws share it.
        bitmap.recycle();
    }

    private void drawBitmapAt(Bitmap bitmap, float dx, float dy, Canvas canvas) {
        canvas.drawBitmap(bitmap, dx, dy, null);
    }

    /**
     * Unlike drawMap, this does not fill the bitmap white or change state. It paints every region
     * in the unknown colour over the base map, and its local canvas leaves the canvas field
     * untouched.
     */
    protected synchronized void drawAll() {
        if (mapBitmap == null || mapBitmap.isRecycled()) {
            mapBitmap = Bitmap.createBitmap(getMapWidth(), getMapHeight(),
                    Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(mapBitmap);
        paint = new Paint();
        Matrix matrix = new Matrix();
        canvas.drawBitmap(mapBitmap, matrix, paint);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (!isEnabled()) {
            return;
        }
        drawMapBitmap(canvas, matrix);
        if (!isEnabled()) {
            return;
        }
        drawRegions(canvas);
        if (!isEnabled()) {
            return;
        }
        if (routes != null) {
            drawRoutes(canvas);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
    }

    private void drawMapBitmap(Canvas canvas, Matrix matrix) {
        Bitmap bmp = loadMapBitmap();
        if (bmp != null && bmp != mapBitmap && isEnabled()) {
            canvas.drawBitmap(bmp, matrix, paint);
            bmp.recycle();
        }
    }

    public abstract boolean isEnabled();

    /**
     * regions must be non-null here; each one is drawn with STATE_UNKNOWN.
     */
    private void drawRegions(Canvas canvas) {
        for (int i = 0; i < regions.length; i++) {
            drawRegion(regions[i], canvas, STATE_UNKNOWN);
        }
    }

    private void drawStatusRegions(Canvas canvas) {
        if (regions == null || regions.length < 1) {
            return;
        }
        // Sections missing from statusMap, or with status 0, stay as the base map shows them. A
        // status other than 1 to 3 reaches drawRegion's default branch and keeps the drawable
        // paint's default colour.
        for (int i = 0; i < regions.length; i++) {
            String id = regions[i].sectId;
            if (statusMap.containsKey(id)) {
                int status = (Integer) statusMap.get(id);
                if (status != COLOR_NORMAL) {
                    drawRegion(regions[i], canvas, status);
                }
            }
        }
    }

    private void drawRoutes(Canvas canvas) {
        // Replaces the shared paint field, which drawRoute then draws with: a white, anti-aliased,
        // 2 px stroke.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < routes.length; i++) {
            drawRoute(routes[i], canvas);
        }
    }

    private void drawRegion(Region region, Canvas canvas, int showSegmentState) {
        if (region == null) {
            return;
        }
        // coords is a flat list x0, y0, x1, y1 and so on; both branches copy the value unchanged.
        float[] pts = new float[region.coords.size()];
        for (int i = 0; i < region.coords.size(); i++) {
            if (i % 2 == 0) { // x
                pts[i] = (Integer) region.coords.get(i);
            } else { // y
                pts[i] = (Integer) region.coords.get(i);
            }
        }

        // The path is built relative to the bounding box and the drawable is bounded at that box,
        // so it lands where the coords say. For coords 10,20 30,20 30,50: left 10, top 20, right
        // 30, bottom 50; path (0,0) (20,0) (20,30); shape 22 by 32; bounds (10,20) to (32,52). The
        // shape size equals the bounds, so nothing is scaled.
        float left = MathUtils.minOfEvenIndexes(pts);
        float right = MathUtils.maxOfEvenIndexes(pts);
        float top = MathUtils.minOfOddIndexes(pts);
        float bottom = MathUtils.maxOfOddIndexes(pts);

        Path p = new Path();
        p.reset();
        p.moveTo(pts[0] - left, pts[1] - top);
        // With an odd count no edges are added, leaving only the start point.
        if (pts.length % 2 == 0) {
            for (int i = 2; i < pts.length; i += 2) {
                p.lineTo(pts[i] - left, pts[i + 1] - top);
            }
        }
        p.close();

        PathShape shape = new PathShape(p, right - left + 2, bottom - top + 2);
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);

        switch (showSegmentState) {
            case COLOR_LEVEL_1:
                shapeDrawable.getPaint().setColor(context.getResources().getColor(R.color.traffic_state_1));
                break;
            case COLOR_LEVEL_2:
                shapeDrawable.getPaint().setColor(context.getResources().getColor(R.color.traffic_state_2));
                break;
            case COLOR_LEVEL_3:
                shapeDrawable.getPaint().setColor(context.getResources().getColor(R.color.traffic_state_3));
                break;
            case STATE_UNKNOWN:
                shapeDrawable.getPaint().setColor(context.getResources().getColor(R.color.traffic_state_unknown));
                break;
            default:
                break;
        }

        shapeDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        shapeDrawable.getPaint().setStrokeWidth(STROKE_WIDTH);
        shapeDrawable.setBounds((int) left, (int) top, (int) right + 2, (int) bottom + 2);
        shapeDrawable.draw(canvas);
        paint.setAntiAlias(true);
    }

    private void drawRoute(LineRecord route, Canvas canvas) {
        Path path = new Path();
        // Needs at least two coords and an even count; an odd count throws at the last get(i + 1).
        path.moveTo((Integer) route.coords.get(0), (Integer) route.coords.get(1));
        for (int i = 2; i < route.coords.size(); i += 2) {
            path.lineTo((Integer) route.coords.get(i), (Integer) route.coords.get(i + 1));
        }

        canvas.drawPath(path, paint);
    }


    public abstract boolean needsRedraw();
}
