/*
 * Static helpers that start Glide loads into an ImageView from a URL string, a resource id, a Uri
 * or a File. Each three-argument loadImage passes a radius of 0 to its four-argument form. That
 * form loads the image unchanged, or, for a nonzero radius, fits it inside the view and rounds its
 * corners by that many pixels. The loadCircleImage methods instead fill the view and clip the
 * result to a circle. No state is kept; each call builds a fresh request bound to the lifecycle of
 * the given context.
 */
package com.weltedex.funko.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;

/**
 *    desc   : 对 Glide进行封装
 */
public class GlideApp {

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, 0);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int raidus) {
        // A radius of 0 means no transformation is added, so Glide falls back to placing the image
        // by the view's own scaleType.
        if (raidus != 0) {
            // FitCenter runs first, so the whole image is scaled to fit before RoundedCorners
            // rounds the corners of that scaled bitmap; for example, raidus 20 gives 20-pixel
            // corners on the fitted image.
            Glide.with(context).load(url).transform(new MultiTransformation(new FitCenter(), new RoundedCorners(raidus))).into(imageView);
        } else {
            Glide.with(context).load(url).into(imageView);
        }
    }

    public static void loadImage(Context context, Integer url, ImageView imageView) {
        loadImage(context, url, imageView, 0);
    }

    /**
     * Glide loads an Integer source as an Android resource id, such as a drawable reference.
     */
    public static void loadImage(Context context, Integer url, ImageView imageView, int raidus) {
        if (raidus != 0) {
            Glide.with(context).load(url).transform(new MultiTransformation(new FitCenter(), new RoundedCorners(raidus))).into(imageView);
        } else {
            Glide.with(context).load(url).into(imageView);
        }
    }

    public static void loadImage(Context context, Uri url, ImageView imageView) {
        loadImage(context, url, imageView, 0);
    }

    public static void loadImage(Context context, Uri url, ImageView imageView, int raidus) {
        if (raidus != 0) {
            Glide.with(context).load(url).transform(new MultiTransformation(new FitCenter(), new RoundedCorners(raidus))).into(imageView);
        } else {
            Glide.with(context).load(url).into(imageView);
        }
    }

    public static void loadImage(Context context, File url, ImageView imageView) {
        loadImage(context, url, imageView, 0);
    }

    public static void loadImage(Context context, File url, ImageView imageView, int raidus) {
        if (raidus != 0) {
            Glide.with(context).load(url).transform(new MultiTransformation(new FitCenter(), new RoundedCorners(raidus))).into(imageView);
        } else {
            Glide.with(context).load(url).into(imageView);
        }
    }

    /**
     * CenterCrop fills the view and trims the overflow before CircleCrop cuts out the largest
     * centred circle, so a wide photo becomes a round image of its middle.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .transform(new MultiTransformation(
                        new CenterCrop(),
                        new CircleCrop())
                ).into(imageView);
    }

    public static void loadCircleImage(Context context, Uri url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .transform(new MultiTransformation(
                        new CenterCrop(),
                        new CircleCrop())
                ).into(imageView);
    }

    public static void loadCircleImage(Context context, File url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .transform(new MultiTransformation(
                        new CenterCrop(),
                        new CircleCrop())
                ).into(imageView);
    }

    public static void loadCircleImage(Context context, Integer url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .transform(new MultiTransformation(
                        new CenterCrop(),
                        new CircleCrop())
                ).into(imageView);
    }
}
