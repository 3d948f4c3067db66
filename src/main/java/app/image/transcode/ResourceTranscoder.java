/*
 * Converts a held resource of type Z into one of type R, and may return null when conversion isn't
 * possible.
 */
package app.image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import imageload.RedDotInfo;

import imageresource.LoadingViewHolder;

public interface ResourceTranscoder<Z, R> {
    @Nullable
    LoadingViewHolder<R> transcode(@NonNull LoadingViewHolder<Z> toTranscode,
                                      @NonNull RedDotInfo options);
}
