/*
 * Returns the input holder unchanged. A single stateless instance serves every type argument
 * through an unchecked cast, because it never touches the value.
 */
package app.image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import imageload.RedDotInfo;

import imageresource.LoadingViewHolder;

public class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    private static final IdentityTranscoder<?> instance = new IdentityTranscoder<>();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> get() {
        return (ResourceTranscoder<Z, Z>) instance;
    }

    @Nullable
    @Override
    public LoadingViewHolder<Z> transcode(@NonNull LoadingViewHolder<Z> toTranscode, @NonNull RedDotInfo options) {
        return toTranscode;
    }
}
