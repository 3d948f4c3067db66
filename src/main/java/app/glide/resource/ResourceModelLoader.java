/*
 * Lets Glide load images from an Android resource id. A ResourceModel pairs Resources with an id,
 * the Factory supplies this loader, and buildLoadData turns each model into a ResourceDataFetcher
 * keyed by that id.
 */
package app.glide.resource;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class ResourceModelLoader implements ModelLoader<ResourceModelLoader.ResourceModel, InputStream> {
    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull ResourceModel resourceModel, int width, int height, @NonNull Options options) {
        final Resources resources = resourceModel.resources;
        // Unboxes the Integer; a model built with the no-argument constructor has a null id, and
        // this line then throws NullPointerException.
        final int resourceId = resourceModel.resourceId;
        // The cache key uses only the id, so models with different Resources but the same id share
        // cached results.
        return new ModelLoader.LoadData<>(new ObjectKey(resourceId), new ResourceDataFetcher(resourceId, resources));
    }

    @Override
    public boolean handles(@NonNull ResourceModel resourceModel) {
        // Accepts every model, so this loader is tried for all ResourceModel instances.
        return true;
    }

    /**
     * 从资源中加载图片 Model
     */
    public static class ResourceModel {
        private Resources resources;
        private Integer resourceId;

        public ResourceModel() {
        }

        public ResourceModel(Resources resources, int resourceId) {
            this.resources = resources;
            this.resourceId = resourceId;
        }
    }

    /**
     * 用于创建{@link ResourceModelLoader}的工厂类
     */
    public static class Factory implements ModelLoaderFactory<ResourceModel, InputStream> {

        @NonNull
        @Override
        public ModelLoader<ResourceModel, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            // The loader holds no state, so building a fresh one each time is enough, and teardown
            // has nothing to release.
            return new ResourceModelLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
