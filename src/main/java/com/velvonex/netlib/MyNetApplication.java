/*
 * Sets up process-wide HTTP and image loading when the Android application starts. onCreate checks
 * two overridable switches and, for each that returns true, builds either the OkHttp client with a
 * persistent cookie jar or the Universal Image Loader singleton. Subclasses customise through
 * hooks: initOkHttpCookie receives the cookie jar before the client is built, and the three
 * setImageLoader* methods supply the placeholder drawables.
 */
package com.velvonex.netlib;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velvonex.myokhttp.OkHttpUtils;
import com.velvonex.myokhttp.cookie.CookieJarImpl;
import com.velvonex.myokhttp.cookie.store.PersistentCookieStore;


import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyNetApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Both switches default to true, so a subclass overrides loadOkhttp or loadImageLoader to
        // return false and skip that setup.
        if (loadOkhttp()) {
            initOkHttp();
        }
        if (loadImageLoader()) {
            initImageLoader();
        }
    }
    protected void initOkHttp() {
        //自定义Cookie
        CookieJarImpl cookieJarImpl = new CookieJarImpl(new PersistentCookieStore(getApplicationContext()));
        // The hook runs before the client is built; the default does nothing.
        initOkHttpCookie(cookieJarImpl);
        //初始化
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(90000L, TimeUnit.MILLISECONDS)
                .readTimeout(9000L, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJarImpl);
        // The builder uses a 90000 ms (90 s) connect timeout and a 9000 ms (9 s) read timeout.
        OkHttpUtils.initClient(builder.build());
    }

    public void initOkHttpCookie(CookieJarImpl cookieJarImpl) {
    }



    protected void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap
        // memory.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(setImageLoadering())
                .showImageForEmptyUri(setImageLoaderEmpty())
                .showImageOnFail(setImageLoaderFail())
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions displayImageOptions = builder.build();

        // The weak-reference memory cache is capped at 20 * 1024 * 1024 bytes (20 MiB); the disk
        // cache is capped at 50 MiB or 1000 files.
        ImageLoaderConfiguration.Builder builder2 =
                new ImageLoaderConfiguration.Builder(this)
                        .memoryCache(new WeakMemoryCache())
                        .memoryCacheSize(20 * 1024 * 1024)
                        .diskCacheSize(50 * 1024 * 1024)
                        .diskCacheFileCount(1000)
                        .defaultDisplayImageOptions(displayImageOptions);
        ImageLoader.getInstance().init(builder2.build());
    }
    /**
     * All three placeholder hooks default to the app icon.
     */
    public Drawable setImageLoadering() {

        return getAppIcon();
    }

    public Drawable setImageLoaderEmpty() {

        return getAppIcon();
    }

    public Drawable setImageLoaderFail() {
        return getAppIcon();
    }

    /**
     * Loads this package's own icon; any exception is printed and null is returned, so the
     * placeholders then receive null.
     */
    private Drawable getAppIcon() {
        Drawable appIcon = null;
        String pkgName = getPackageName();
        if (pkgName != null) {
            PackageManager pm;
            try {
                pm = getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
                appIcon = info.loadIcon(pm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appIcon;
    }




    public void initGlide() {


    }

    public boolean loadImageLoader() {
        return true;
    }

    public boolean loadOkhttp() {
        return true;
    }

}
