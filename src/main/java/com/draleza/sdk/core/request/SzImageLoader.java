/*
 * Loads images with Glide into an ImageView, showing a drawable looked up by name (by default
 * "icon_stub") while loading and on error. A RequestListener passes each outcome to the caller's
 * listener, reposted through a Handler bound to the creating thread. The overloads without a
 * Context use the application instance, so those loads are not tied to an Activity's lifecycle.
 */
package com.draleza.sdk.core.request;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzUtility;

public class SzImageLoader {
    public interface SzImageLoaderLis {
        void onSuccess(ImageView imgView, Bitmap bitMap, String requestUrl);

        void onFailure(ImageView imgView,String requestUrl);
    }
    protected Handler mHandler;

    public static void init(Context context){
    }

    public SzImageLoader() {
        // Binds to the Looper of the thread calling the constructor; listener callbacks run on
        // that thread.
        mHandler = new Handler();
    }

    public void asynDownloadImg(final Activity activity,final String imgUrl,
                                final ImageView imageview, final SzImageLoaderLis lis) {
        // Keeps the Activity-based Glide request but fills in "icon_stub" as the placeholder.
        asynDownloadImg(activity,imgUrl, imageview,"icon_stub", lis);
    }

    public void asynDownloadImg(final String imgUrl,
                                final ImageView imageview, final SzImageLoaderLis lis) {
        asynDownloadImg(SzApplication.getInstance(),imgUrl, imageview,"icon_stub", lis);
    }

    public void asynDownloadImg(final String imgUrl,
                                final ImageView imageview,  final String defaultImg,final SzImageLoaderLis lis) {
        asynDownloadImg(SzApplication.getInstance(),imgUrl, imageview,defaultImg, lis);
    }

    public void asynDownloadImg(Context context,final String imgUrl,
                                final ImageView imageview, final String defaultImg, final SzImageLoaderLis lis) {
        // A blank URL skips Glide entirely, so the view keeps whatever it showed and only the
        // failure callback runs.
        if (SzUtility.checkNull(imgUrl)) {
            callErrorInMainThread(imageview, imgUrl, lis);
            return;
        }
        // The same named drawable serves as both placeholder and error image.
        Glide.with(context).load(imgUrl).asBitmap().placeholder(SzResourceManage.findDrawableIdByName(defaultImg)).error( SzResourceManage.findDrawableIdByName(defaultImg)).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                callErrorInMainThread(imageview, imgUrl, lis);
                // Returning false lets Glide still put the error drawable into the view after the
                // listener runs.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                callSuccessInMainThread(imageview, resource, imgUrl, lis);
                // Returning false lets Glide set the bitmap into the view itself; the caller's
                // listener gets the same bitmap.
                return false;
            }
        }).into(imageview);
    }

    /**
     * Posting instead of calling directly means onSuccess always runs after Glide's current
     * callback has finished.
     */
    public void callSuccessInMainThread(final ImageView imgView, final Bitmap bitMap,
                                        final String requestUrl, final SzImageLoaderLis lis) {
        mHandler.post(new Runnable() {
            public void run() {
                if (lis != null) {
                    lis.onSuccess(imgView, bitMap,requestUrl);
                }
            }
        });
    }

    /**
     * A null listener is allowed; the posted task then does nothing.
     */
    public void callErrorInMainThread(final ImageView imgView, final String requestUrl,
                                      final SzImageLoaderLis lis) {
        mHandler.post(new Runnable() {
            public void run() {
                if (lis != null) {
                    lis.onFailure(imgView, requestUrl);
                }
            }
        });
    }
}
