/*
 * Wraps a decoded Bitmap resource as a BitmapDrawable resource tied to the Resources given at
 * construction. The options argument is not used.
 */
package app.image.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.resource.bitmap.BitmapDrawableResource;

import imageload.RedDotInfo;

import imageresource.LoadingViewHolder;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public BitmapDrawableTranscoder(@NonNull Resources resources) {
        // checkNotNull throws on a null Resources, so the failure surfaces at construction rather
        // than at transcode time.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Nullable
    @Override
    public LoadingViewHolder<BitmapDrawable> transcode(
            @NonNull LoadingViewHolder<Bitmap> resource, @NonNull RedDotInfo options)
    {
        // The same Resources is used for every bitmap this instance transcodes.
        return BitmapDrawableResource.obtain(resources, resource);
    }
}
