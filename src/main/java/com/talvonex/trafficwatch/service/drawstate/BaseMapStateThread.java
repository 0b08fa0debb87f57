/*
 * Base for map state threads whose drawing is gated by the StateManager run flag and whose results
 * are kept as files. MapStateThread.run calls onStateChanged. For a drawn or warning state, that
 * call writes mapBitmap as a PNG into the cache's statebmp folder, named from getFilePrefix and
 * getStateCode, and then calls onBitmapSaved. Visibility follows the state: drawn shows the layer,
 * warning leaves it as it is, and every other state hides it.
 */
package com.talvonex.trafficwatch.service.drawstate;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.talvonex.trafficwatch.service.Bindable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseMapStateThread extends MapStateThread implements Bindable {
    protected boolean active = true;
    protected int refreshCount;

    @Override
    public boolean isEnabled() {
        // Once StateManager.stop clears the flag, drawMap and drawAll return at their next
        // isEnabled check.
        return StateManager.getInstance().isRunning();
    }

    @Override
    public void bind(Handler handler, Context context) {
        super.bind(handler, context);
    }

    public void deactivate() {
        this.active = false;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == STATE_DRAWN || state == STATE_WARNING) {
            saveBitmapToFile();
            onBitmapSaved();
        }
        if (state == STATE_DRAWN) {
            setLayerVisible(true);
        } else if (state != STATE_WARNING) {
            setLayerVisible(false);
        }
    }

    public abstract void setLayerVisible(boolean layerVisible);

    private void saveBitmapToFile() {
        Bitmap.CompressFormat formatType = Bitmap.CompressFormat.PNG;
        FileOutputStream stream = null;
        try {
            // The folder is made first so FileOutputStream can create the file; with prefix "p"
            // and state code 2 the target is statebmp/p2.png.
            String path = context.getCacheDir() + "/statebmp/";
            boolean isExist = new File(path).exists();
            if (!isExist) {
                new File(path).mkdirs();
            }
            path = context.getCacheDir() + "/statebmp/" + getFilePrefix() + getStateCode() + ".png";
            isExist = new File(path).exists();
            // Any earlier file of that name is removed first, so the new PNG takes its place.
            while (isExist) {
                new File(path).delete();
                isExist = new File(path).exists();
            }
            stream = new FileOutputStream(path);
            Log.i("Trafficewatch", "bitmap2File-----------path==" + path);
        } catch (FileNotFoundException e) {
            e
                    .printStackTrace();
        }
        if (mapBitmap != null)
            mapBitmap.compress(formatType, 100, stream);
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public abstract int getStateCode();

    public abstract String getFilePrefix();

    @Override
    public int getMessageWhat() {
        return 9;
    }

    public abstract void onBitmapSaved();

}
