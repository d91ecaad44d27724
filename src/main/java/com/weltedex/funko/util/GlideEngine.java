/*
 * Adapter that lets the picture picker library draw its thumbnails, album covers and previews
 * through GlideApp, created once by createGlideEngine and then shared. Each load first asks
 * ImageLoaderUtils whether the context's Activity is still alive, and drops the request if it is
 * not.
 */
package com.weltedex.funko.util;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;

public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Returning here avoids starting a Glide load for a finishing or destroyed Activity, which
        // Glide refuses with an exception.
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }

        GlideApp.loadImage(context, url, imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }

        GlideApp.loadImage(context, url, imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }

        GlideApp.loadImage(context, url, imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ImageLoaderUtils.assertValidRequest(context)) {
            return;
        }

        GlideApp.loadImage(context, url, imageView);
    }

    @Override
    public void pauseRequests(Context context) {

    }

    @Override
    public void resumeRequests(Context context) {

    }

    public static GlideEngine createGlideEngine() {
        // Lazy singleton: the second null check inside the lock stops a thread that waited on the
        // lock from creating another instance.
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

}
