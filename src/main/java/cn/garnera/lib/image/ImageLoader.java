package cn.garnera.lib.image;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.garnera.avdmarket.R;
import cn.garnera.lib.appbase.AppConfig;
import cn.garnera.lib.appbase.AppExecutor;
import cn.garnera.lib.net.HttpDefaults;
import cn.garnera.lib.util.DiskCache;
import cn.garnera.lib.util.IoUtils;
import cn.garnera.lib.util.PooledByteArrayStream;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads icons into ImageViews off the main thread: images from URLs (kept in a disk cache under
 * the folder given to init), installed apps' icons by package name, and the icon inside an APK
 * file. Each load marks its view with a token under R.id.imageloader_task_id, and a result is only
 * set while the view still carries that token, so a recycled row never shows an earlier load.
 * Call everything but the loading itself on the main thread.
 */
public final class ImageLoader {
    private static final int SOURCE_URL = 0;
    private static final int SOURCE_PACKAGE = 1;
    private static final int SOURCE_FILE = 2;

    /**
     * The application context, so keeping it static holds no activity.
     */
    private static Context context;
    private static DiskCache diskCache;
    /** Options set for a view by setOptions, used by its next load. */
    private static final Map<ImageView, ImageOptions> viewOptions = new WeakHashMap<ImageView, ImageOptions>();

    public static void init(Context ctx, String cacheDir) {
        context = ctx.getApplicationContext();
        // The cache is given 10 * 1024 * 1024 = 10,485,760 bytes.
        diskCache = new DiskCache(cacheDir, 10 * 1024 * 1024);
    }

    /**
     * A source with a scheme ("http://...") is a URL, anything else an installed package's name.
     */
    public static void display(ImageView view, String source) {
        if (source != null && source.contains("://")) {
            displayImage(view, source);
        } else {
            loadByName(view, source);
        }
    }

    public static void displayImage(ImageView view, String url) {
        displayImage(view, url, 0, 0);
    }

    /**
     * Decodes to about width x height (a power-of-two reduction); 0 keeps the full size.
     */
    public static void displayImage(ImageView view, String url, int width, int height) {
        // No placeholder, and any setOptions entry for the view is left for its next loadUrl.
        load(view, ImageOptions.create(url, 0, width, height), SOURCE_URL);
    }

    public static void setOptions(ImageOptions options, ImageView view) {
        viewOptions.put(view, options);
    }

    /**
     * Loads the URL with the size and placeholder set by setOptions, if any.
     */
    public static void loadUrl(ImageView view, String url) {
        load(view, withOptions(view, url), SOURCE_URL);
    }

    /**
     * An installed app's icon by its package name.
     */
    public static void loadByName(ImageView view, String packageName) {
        load(view, withOptions(view, packageName), SOURCE_PACKAGE);
    }

    /**
     * The icon of the APK file at apkPath.
     */
    public static void loadFile(ImageView view, String apkPath) {
        load(view, withOptions(view, apkPath), SOURCE_FILE);
    }

    private static ImageOptions withOptions(ImageView view, String source) {
        // remove makes the options apply to one load only; their url is replaced by source.
        ImageOptions options = viewOptions.remove(view);
        return options == null ? ImageOptions.create(source, 0, 0, 0)
                : ImageOptions.create(source, options.placeholderId, options.width, options.height);
    }

    private static void load(final ImageView view, final ImageOptions options, final int source) {
        // A new object per load, compared by identity, so the latest load wins even for the same
        // URL.
        final Object token = new Object();
        view.setTag(R.id.imageloader_task_id, token);
        // Set before the empty check, so an empty source still shows the placeholder; without one
        // the old image stays.
        if (options.placeholderId != 0) {
            view.setImageResource(options.placeholderId);
        }
        // The token is already set, so an earlier pending load for this view is dropped.
        if (TextUtils.isEmpty(options.url)) {
            return;
        }
        AppExecutor.executeOnPool(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = loadDrawable(options, source);
                // A failed load leaves the placeholder or the previous image.
                if (drawable != null) {
                    AppExecutor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // Compared on the main thread, where load also sets the tag.
                            if (view.getTag(R.id.imageloader_task_id) == token) {
                                view.setImageDrawable(drawable);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Null when the source cannot be had.
     */
    private static Drawable loadDrawable(ImageOptions options, int source) {
        PackageManager pm = context.getPackageManager();
        try {
            // For package and file sources the url field holds the package name or the APK path.
            if (source == SOURCE_PACKAGE) {
                return pm.getApplicationIcon(options.url);
            }
            if (source == SOURCE_FILE) {
                PackageInfo info = pm.getPackageArchiveInfo(options.url, 0);
                if (info == null) {
                    return null;
                }
                // The archive's resources are only found with its path filled in.
                info.applicationInfo.sourceDir = options.url;
                info.applicationInfo.publicSourceDir = options.url;
                return info.applicationInfo.loadIcon(pm);
            }
            byte[] data = diskCache.get(options.url);
            boolean cached = data != null;
            // Only downloaded bytes are cached, and only after they decode, so data that is not an
            // image is never stored.
            if (!cached) {
                data = download(options.url);
            }
            // The cache holds the original bytes and decoding happens per call, so one entry
            // serves every size.
            Bitmap bitmap = data == null ? null : decode(data, options.width, options.height);
            if (bitmap == null) {
                return null;
            }
            if (!cached) {
                diskCache.put(options.url, data);
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed simply has no icon.
            return null;
        } catch (Exception e) {
            // Any other failure is logged and gives null, so loaders never see an exception.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The body of a 200 answer, otherwise null.
     */
    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(HttpDefaults.connectTimeout);
        connection.setReadTimeout(HttpDefaults.readTimeout);
        InputStream in = null;
        PooledByteArrayStream out = null;
        // A pooled 4K buffer, returned in finally even on the early return.
        byte[] buf = AppConfig.smallCache.obtain(AppConfig.BUFFER_4K);
        try {
            // Only 200 counts; 204, 206 and every other code give null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            // The content length is only a size hint and is -1 when the server sends none.
            out = new PooledByteArrayStream(AppConfig.largeCache, connection.getContentLength());
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            AppConfig.smallCache.recycle(buf);
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            connection.disconnect();
        }
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Both sizes must be above 0 to subsample; 0 or less in either decodes at full size.
        if (width > 0 && height > 0) {
            opts.inJustDecodeBounds = true;
            // The bounds pass allocates no pixels and only fills outWidth and outHeight.
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            // Halves while both sides stay at or above the target: 1000x800 for 200x200 gives 4
            // and decodes at 250x200.
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            opts.inSampleSize = sample;
            opts.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
}
