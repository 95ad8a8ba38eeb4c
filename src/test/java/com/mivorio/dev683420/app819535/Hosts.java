// Test helpers: waiting for Glide's decoding threads, the page a viewer shows, a context menu built as the system builds
// it, reading streams and assets.
package com.mivorio.dev683420.app819535;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

final class Hosts {
    /** Runs the main looper until the condition holds; Glide decodes on threads of its own. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds; it returns without failing and leaves the
        // caller's assertion to fail.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Idling the main looper runs the callbacks that Glide posts to it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The bitmap an ImageView shows, once Glide has delivered it. */
    static Bitmap shownBitmap(ImageView view) throws InterruptedException {
        idleUntil(() -> view.getDrawable() != null);
        // The cast fails if the view shows any other kind of drawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int centreColour(Bitmap bitmap) {
        // Integer halves: a 5 by 3 bitmap is sampled at (2, 1).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The centre colour of an asset photo, decoded here. */
    static int assetColour(String assetPath) throws IOException {
        return centreColour(BitmapFactory.decodeStream(asset(assetPath)));
    }

    static InputStream asset(String assetPath) throws IOException {
        return org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(assetPath);
    }

    /** The viewer's page on screen. */
    static View currentPage(Activity viewer) {
        // Idling first lets the pager lay out its pages.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pager = viewer.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page laid out at the pager's left edge with a non-zero width is the one on
            // screen; neighbouring pages sit at other offsets.
            if (page.getLeft() == 0 && page.getWidth() > 0) {
                return page;
            }
        }
        throw new AssertionError("no page on screen");
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The context menu item with the given title, from the menu that a long press on the view builds. */
    static MenuItem contextItem(View view, int titleRes) {
        Context context = view.getContext();
        // The framework's own context menu class, so the listeners registered on the view add
        // their items as on a long press.
        ContextMenu menu = new ContextMenuBuilder(context);
        view.createContextMenu(menu);
        String title = context.getString(titleRes);
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares the title's text whatever CharSequence type holds it.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no context item " + title);
    }

    static byte[] readAll(InputStream in) throws IOException {
        // The stream is closed even when reading fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    private Hosts() {
    }
}
