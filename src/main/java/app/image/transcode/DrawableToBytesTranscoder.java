/*
 * Converts a Drawable resource to bytes by dispatching on its runtime type. A BitmapDrawable has
 * its bitmap wrapped with the pool and handed to the bitmap transcoder. A GifDrawable has its
 * holder reinterpreted and handed to the GIF transcoder. Any other drawable yields null, so
 * callers must handle a null result.
 */
package app.image.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import imageload.RedDotInfo;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import imageresource.LoadingViewHolder;

public final class DrawableToBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    /**
     * Used only to wrap the bitmap extracted from a BitmapDrawable into a resource the bitmap
     * transcoder can take.
     */
    private final BitmapPool bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableToBytesTranscoder(
            @NonNull BitmapPool bitmapPool,
            @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
            @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder)
    {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Nullable
    @Override
    public LoadingViewHolder<byte[]> transcode(
            @NonNull LoadingViewHolder<Drawable> resource, @NonNull RedDotInfo options)
    {
        Drawable drawable = resource.get();

        if (drawable instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            // A new wrapper is made for the bitmap, and the original Drawable holder is not
            // recycled here. With BitmapToByteTranscoder as the delegate, only this wrapper is
            // recycled after compression.
            LoadingViewHolder<Bitmap> bitmapResource = BitmapResource.obtain(bitmap, bitmapPool);
            return bitmapTranscoder.transcode(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            // The cast relies on the instanceof check just made, and the holder itself is passed
            // on unchanged.
            return gifTranscoder.transcode(castToGif(resource), options);
        }

        // We can only handle BitmapDrawable and GifDrawable.
        return null;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static LoadingViewHolder<GifDrawable> castToGif(@NonNull LoadingViewHolder<Drawable> toCast) {
        // This is a bit sketchy, but drawable is the only superclass between BitmapDrawable and GifDrawable, and
        // if we're here the drawable is definitely a BitmapDrawable or a GifDrawable.
        return (LoadingViewHolder<GifDrawable>) (LoadingViewHolder<?>) toCast;
    }
}
