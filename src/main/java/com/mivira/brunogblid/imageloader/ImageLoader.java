package com.mivira.brunogblid.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.mivira.brunogblid.Utils.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into image views. A bitmap is looked up in memory first, then in the
 * banner files dir, and only then downloaded; downloads run on a small thread pool and the result
 * is set on the main thread.
 */
public class ImageLoader {

    public static final String TAG = ImageLoader.class.getSimpleName();

    private Context mContext;
    /**
     * Sized in bytes: an eighth of the memory the app may use.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * The URL each view should show now. A recycled view gets a new URL here, so a slower download
     * for its old URL is not set on it.
     */
    private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(5);
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        mContext = context.getApplicationContext();
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Shows the image at url in imageView. The view is cleared until a bitmap that is not in
     * memory arrives; if that fails, the view stays empty.
     */
    public void displayImage(String url, ImageView imageView) {
        mImageViews.put(imageView, url);
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(null);
            mExecutorService.submit(new BitmapLoader(url, imageView));
        }
    }

    private boolean isImageViewReused(String url, ImageView imageView) {
        String currentUrl = mImageViews.get(imageView);
        return currentUrl == null || !currentUrl.equals(url);
    }

    /**
     * Runs off the main thread. The file cache is named by the URL's hash code; a file that cannot
     * be decoded is deleted.
     */
    private Bitmap getBitmap(String url) {
        File file = new File(Utils.getBannersImagesDir(mContext), String.valueOf(url.hashCode()));

        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(AppConstant.CONNECTION_TIME_OUT_50_SEC);
            connection.setReadTimeout(AppConstant.CONNECTION_TIME_OUT_50_SEC);
            connection.setInstanceFollowRedirects(true);
            InputStream is = connection.getInputStream();
            OutputStream os = new FileOutputStream(file);
            Utils.CopyStream(is, os);
            os.close();
            is.close();
            connection.disconnect();

            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                file.delete();
            }
            return bitmap;
        } catch (Exception e) {
            file.delete();
            Log.e(TAG, "Could not load image " + url, e);
            return null;
        }
    }

    private class BitmapLoader implements Runnable {
        private final String url;
        private final ImageView imageView;

        BitmapLoader(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            if (isImageViewReused(url, imageView)) {
                return;
            }
            final Bitmap bitmap = getBitmap(url);
            if (bitmap == null) {
                return;
            }
            mMemoryCache.put(url, bitmap);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isImageViewReused(url, imageView)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
