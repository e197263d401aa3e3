/*
 * Turns image sources of several kinds into Universal Image Loader URIs and hands them to the
 * shared ImageLoader, which loads, caches and shows them in an ImageView. Every method past
 * getInstance goes straight to ImageLoader.getInstance(), so the class keeps no state of its own.
 * The displayImage overloads choose a private helper by ImageType or by drawable id, and each
 * helper prepends the scheme the loader expects.
 */
package com.norribex.ir.file.image.tools;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velvonex.Tools.log;

import java.io.File;

public class LoadLocalImageUtil {
    private static LoadLocalImageUtil instance = null;

    private LoadLocalImageUtil() {
    }

    /**
     * Synchronized so that two threads calling it at once cannot both see null and create two
     * instances.
     */
    public synchronized static LoadLocalImageUtil getInstance() {
        if (instance == null) {
            instance = new LoadLocalImageUtil();
        }
        return instance;
    }

    /**
     * The path is passed unchanged as the disk cache key, so it must match the URI string the
     * image was loaded under.
     */
    public File getFile(String path) {
       return ImageLoader.getInstance().getDiskCache().get(path);
    }

    public void displayImage(ImageType type, String path, ImageView imageView) {
        switch (type) {
            case URL:
                displayFromUrl(path, imageView);
                break;
            case SDFile:
                displayFromSDCard(path, imageView);
                break;
            case Assets:
                dispalyFromAssets(path, imageView);
                break;
            case Content:
                displayFromContent(path, imageView);
            default:
                break;
        }
    }

    /**
     * Same mapping as the three-argument form, with the listener passed through so the caller
     * hears when the load starts, fails, completes or is cancelled.
     */
    public void displayImage(ImageType type, String path, ImageView imageView, ImageLoadingListener listener) {
        switch (type) {
            case URL:
                displayFromUrl(path, imageView, listener);
                break;
            case SDFile:
                displayFromSDCard(path, imageView, listener);
                break;
            case Assets:
                dispalyFromAssets(path, imageView, listener);
                break;
            case Content:
                displayFromContent(path, imageView, listener);
            default:
                break;
        }
    }

    public void ClearMemory() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void ClearDiskCache() {
        ImageLoader.getInstance().clearDiskCache();
    }

    public void displayImage(int rid, ImageView imageView) {
        displayFromDrawable(rid, imageView);
    }

    /**
     * Unlike displayImage, this loads the drawable synchronously on the calling thread and sets
     * the bitmap directly.
     */
    public void LoadplayImage(int rid, ImageView imageView) {
        LoadFromDrawable(rid, imageView);
    }


    public void displayImage(int rid, ImageView imageView, ImageLoadingListener listener) {
        displayFromDrawable(rid, imageView, listener);
    }

    public void CancelDownload(ImageView imgview) {
        ImageLoader.getInstance().cancelDisplayTask(imgview);
    }

    public void displayFromSDCard(String filepath, ImageView imageView) {

        ImageLoader.getInstance().displayImage(("file://" + filepath), imageView);
    }

    private void displayFromSDCard(String filepath, ImageView imageView, ImageLoadingListener listener) {

        ImageLoader.getInstance().displayImage("file://" + filepath, imageView, listener);
    }

    private void dispalyFromAssets(String imageName, ImageView imageView) {

        ImageLoader.getInstance().displayImage("assets://" + imageName, imageView);
    }

    private void dispalyFromAssets(String imageName, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage("assets://" + imageName, imageView, listener);
    }

    private void displayFromDrawable(int rid, ImageView imageView) {
        try {
            ImageLoader.getInstance().displayImage("drawable://" + rid, imageView);
        } catch (Exception ex) {
            log.e("加载图片资源失败：" + rid + "," + ex.getMessage());
        }
    }

    private void displayFromDrawable(int rid, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage("drawable://" + rid, imageView, listener);
    }

    private void LoadFromDrawable(int rid, ImageView imageView) {
        imageView.setImageBitmap(ImageLoader.getInstance().loadImageSync("drawable://" + rid));
    }

    private void displayFromContent(String uri, ImageView imageView) {

        ImageLoader.getInstance().displayImage("content://" + uri, imageView);
    }

    private void displayFromContent(String uri, ImageView imageView, ImageLoadingListener listener) {

        ImageLoader.getInstance().displayImage("content://" + uri, imageView, listener);
    }


    private void displayFromUrl(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    private void displayFromUrl(String url, ImageView imageView, ImageLoadingListener listener) {

        ImageLoader.getInstance().displayImage(url, imageView, listener);
    }

    /**
     * Blocks the calling thread while it decodes the file, asking the loader for a bitmap sized
     * for about 640 by 480 pixels rather than full resolution.
     */
    public Bitmap LoadImage(String filepath) {
        return ImageLoader.getInstance().loadImageSync("file://" + filepath, new ImageSize(640, 480));
    }

}
