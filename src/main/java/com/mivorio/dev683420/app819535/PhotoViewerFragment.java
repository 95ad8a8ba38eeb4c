/*
 * Builds one photo page from its arguments Bundle and keeps that Bundle current as captions are
 * toggled. newInstance stores the asset path, title, caption and caption state as arguments, so a
 * page the system re-creates gets them back, while the BitmapCache reference travels only in a
 * field. onCreateView fills the texts, tags the ImageView with the asset path and asks the cache
 * for a drawable. The tag stays set only when no drawable comes back, and ThumbnailTask checks
 * that tag before it shows its own result.
 */
package com.mivorio.dev683420.app819535;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo with its title and caption. The photo is registered for the
 * activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captions_visible";

    private BitmapCache bitmapCache;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, BitmapCache bitmapCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.bitmapCache = bitmapCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
        TextView caption = (TextView) page.findViewById(R.id.caption);
        caption.setText(args.getString(CAPTION));
        caption.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        registerForContextMenu(photo);
        // A page that the system restored after a restart was not handed a cache.
        if (bitmapCache == null) {
            bitmapCache = BitmapCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        // The tag is set before loadBitmap so a ThumbnailTask finishing later still finds the
        // path. It is cleared as soon as a drawable is returned, so a later ThumbnailTask result
        // no longer matches it and does not replace the image.
        photo.setTag(assetPath);
        BitmapDrawable drawable = bitmapCache.loadBitmap(assetPath, new ThumbnailTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return page;
    }

    /**
     * Shows or hides the caption; the page on screen fades it.
     */
    public void setCaptionsVisible(boolean visible, boolean onScreen) {
        // Written into the arguments first, so a page whose view is destroyed or not yet built
        // picks up the new state the next time onCreateView runs.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        View page = getView();
        if (page == null) {
            return;
        }
        View caption = page.findViewById(R.id.caption);
        caption.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Only the page on screen fades, from alpha 0 to 1 when showing and from 1 to 0 when
        // hiding, over 300 ms; the other pages switch at once.
        if (onScreen) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(300);
            caption.startAnimation(fade);
        }
    }
}
