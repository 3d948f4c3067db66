/*
 * Glide fetcher that supplies a raw resource as an InputStream: loadData opens the stream and
 * hands it to the callback, and cleanup closes it once Glide has finished with it.
 */
package app.glide.resource;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从资源中加载数据
 */
public class ResourceDataFetcher implements DataFetcher<InputStream> {

    private final int resourceId;
    private final Resources resources;
    private InputStream stream;

    public ResourceDataFetcher(int resourceId, Resources resources) {
        this.resourceId = resourceId;
        this.resources = resources;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        // With null resources the callback receives neither data nor a failure.
        if (resources != null) {
            stream = resources.openRawResource(resourceId);
            callback.onDataReady(stream);
        }
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            // Nulling the field makes a repeated cleanup a no-op.
            stream = null;
        }
    }

    /**
     * The resource is opened synchronously inside loadData, so there is nothing in flight to stop.
     */
    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
