/*
 * Keeps transcoders in registration order and finds one for a source and target class. Every
 * method is synchronized, so registration and lookup never interleave. When the target is a
 * supertype of the source, getTranscoder returns the identity transcoder without searching.
 * Otherwise the first matching entry wins, and an unmatched pair throws IllegalArgumentException.
 * getTranscodeTypes applies the same match but collects the distinct target classes of all
 * matching entries.
 */
package app.image.transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    private final List<Entry<?, ?>> entries = new ArrayList<>();

    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(@NonNull Class<Z> dateClass,
                                                                         @NonNull Class<R> transcodeClass) {
        // For example, we would return a no op transcoder when transcoding an Intent to an Intent.
        if (transcodeClass.isAssignableFrom(dateClass)) {
            return (ResourceTranscoder<Z, R>) IdentityTranscoder.get();
        }

        // Earlier registrations win when several entries match.
        for (Entry<?, ?> entry : entries) {
            if (entry.matches(dateClass, transcodeClass)) {
                return (ResourceTranscoder<Z, R>) entry.transcoder;
            }
        }

        throw new IllegalArgumentException("No transcoder registered to transcode from " + dateClass + " to "
                + transcodeClass);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized <Z, R> List<Class<R>> getTranscodeTypes(@NonNull Class<Z> dataClass,
                                                                   @NonNull Class<R> transcodeClass) {
        List<Class<R>> transcodeClasses = new ArrayList<>();
        // Mirrors the identity shortcut in getTranscoder and reports only the requested class.
        if (transcodeClass.isAssignableFrom(dataClass)) {
            transcodeClasses.add(transcodeClass);
            return transcodeClasses;
        }

        for (Entry<?, ?> entry : entries) {
            if (entry.matches(dataClass, transcodeClass)
                    && !transcodeClasses.contains(entry.resourceClass)) {
                transcodeClasses.add((Class<R>) entry.resourceClass);
            }
        }

        return transcodeClasses;
    }

    public synchronized <Z, R> void register(@NonNull Class<Z> resourceClass,
                                             @NonNull Class<R> transcodeClass,
                                             @NonNull ResourceTranscoder<Z, R> transcoder) {
        // Appends without checking for an existing pair, so getTranscoder never returns a later
        // registration for the same classes.
        entries.add(new Entry<>(resourceClass, transcodeClass, transcoder));
    }

    private static final class Entry<Z, R> {
        final Class<Z> sourceClass;
        final Class<R> resourceClass;
        final ResourceTranscoder<Z, R> transcoder;

        Entry(@NonNull Class<Z> sourceClass, @NonNull Class<R> resourceClass,
          @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }

        /**
         * The source side accepts subclasses of the registered source, and the target side accepts
         * registered targets that are subclasses of the request. So an entry for Drawable to
         * byte[] matches a BitmapDrawable request, and one for Bitmap to BitmapDrawable matches a
         * Bitmap to Drawable request.
         */
        public boolean matches(@NonNull Class<?> sourceClass, @NonNull Class<?> resourceClass) {
            return this.sourceClass.isAssignableFrom(sourceClass) && resourceClass.isAssignableFrom(
                    this.resourceClass
            );
        }
    }
}
