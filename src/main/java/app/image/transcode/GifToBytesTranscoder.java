/*
 * Returns the GIF's encoded bytes by turning the ByteBuffer from the drawable into a byte array.
 * The input resource is not recycled, and options are ignored.
 */
package app.image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import imageload.RedDotInfo;

import imageresource.LoadingViewHolder;

import java.nio.ByteBuffer;

public class GifToBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

    @Nullable
    @Override
    public LoadingViewHolder<byte[]> transcode(@NonNull LoadingViewHolder<GifDrawable> resource, @NonNull RedDotInfo options) {
        ByteBuffer byteBuffer = resource.get().getBuffer();
        byte[] bytes = ByteBufferUtil.toBytes(byteBuffer);
        return new BytesResource(bytes);
    }
}
