/*
 * Decodes one asset photo at the size its ImageView will take, and shows it only if the view is
 * still waiting for that asset. run reads the size from the view's layout params, falling back to
 * the screen size for a side that is not a positive pixel value. It then loads the asset URI
 * through Glide as a bitmap with the application context. The callback caches the drawable under
 * the asset path and clears the tag after showing it.
 */
package com.mivorio.dev683420.app819535;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Decodes one asset photo through Glide, scaled to its view, puts it in the BitmapCache, and shows it
 * in the view if the view's tag still names that asset.
 */
public class ThumbnailTask implements Runnable {
    private final ImageView view;
    private final String assetPath;

    public ThumbnailTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    @Override
    public void run() {
        final Context context = view.getContext().getApplicationContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so a cell laid out at 250 px asks for 250,
        // but a photo that matches its parent asks for the full screen width.
        int width = params != null && params.width > 0 ? params.width : metrics.widthPixels;
        int height = params != null && params.height > 0 ? params.height : metrics.heightPixels;
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        BitmapCache.getInstance(context).put(assetPath, drawable);
                        if (assetPath.equals(view.getTag())) {
                            view.setImageDrawable(drawable);
                            view.setTag(null);
                        }
                    }
                });
    }
}
