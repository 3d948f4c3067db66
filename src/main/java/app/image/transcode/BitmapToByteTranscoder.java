/*
 * Compresses a Bitmap into an in-memory byte array with a fixed format and quality, JPEG at 100 by
 * default. It then recycles the input and returns the bytes in a new resource.
 */
package app.image.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import imageload.RedDotInfo;

import imageresource.LoadingViewHolder;

import java.io.ByteArrayOutputStream;

public class BitmapToByteTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapToByteTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * quality is passed straight to Bitmap.compress, which expects 0 to 100.
     */
    public BitmapToByteTranscoder(@NonNull Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Nullable
    @Override
    public LoadingViewHolder<byte[]> transcode(
            @NonNull LoadingViewHolder<Bitmap> resource, @NonNull RedDotInfo options)
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bm = resource.get();
        bm.compress(format, quality, os);
        // The input is recycled once its pixels are written, so callers must not use it
        // afterwards.
        resource.recycle();

        return new BytesResource(os.toByteArray());
    }
}
