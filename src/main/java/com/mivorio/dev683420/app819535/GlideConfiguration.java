/*
 * Sets Glide, through its GlideModule hooks, to prefer ARGB_8888 decoding, which keeps full colour
 * and alpha at four bytes per pixel, and registers no extra components.
 */
package com.mivorio.dev683420.app819535;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
