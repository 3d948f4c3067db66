/*
 * Loads a designer's info or theme list by asking the shared ServiceClient to create the
 * DesignerApi service, applying SchedulerProvider's schedulers, and passing the outcome to a
 * Listener from the caller. Both methods map the observer callbacks the same way: onError goes to
 * onFailure, onApiError goes to onRequest, and onSuccess goes to onSuccess. The class keeps no
 * state, so calls are independent, and each call asks ServiceClient for the service again.
 */
package app.designer;

import android.content.Context;

import com.zalrara.kikaguide.moduleBussiness.theme.model.Designer;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeList;
import com.zalrara.modulesystem.SystemContext;

import app.rx.ErrorAwareObserver;
import apiclient.ServiceClient;
import callback.Listener;
import apierror.ErrorData;
import schedulers.SchedulerProvider;
import errors.ApiError;

public class DesignerRepository {
    /**
     * Both arguments are ignored and nothing is stored.
     */
    public DesignerRepository(SystemContext systemContext, Context context) {
    }

    public void loadDesigner(String designerKey, final Listener<Designer> listener) {
        // The listener is not null-checked, and it is invoked from the observer callbacks on
        // whatever thread SchedulerProvider's schedulers deliver to.
        ServiceClient.getInstance().create(DesignerApi.class)
                .getDesigner(designerKey)
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(new ErrorAwareObserver<Designer>() {
                    @Override
                    public void onError(ApiError error) {
                        listener.onFailure(error);
                    }

                    // ErrorData results go to onRequest rather than onFailure, so a listener that
                    // only handles onFailure misses these failures.
                    @Override
                    public void onApiError(ErrorData errorData) {
                        listener.onRequest(errorData);
                    }

                    @Override
                    public void onSuccess(Designer designer) {
                        listener.onSuccess(designer);
                    }
                });
    }

    public void loadThemes(String key, final Listener<ThemeList> callback) {
        ServiceClient.getInstance()
                .create(DesignerApi.class)
                .getThemes(key)
                .compose(SchedulerProvider.applySchedulers())
                .subscribe(new ErrorAwareObserver<ThemeList>() {
                    @Override
                    public void onError(ApiError error) {
                        callback.onFailure(error);
                    }

                    @Override
                    public void onApiError(ErrorData errorData) {
                        callback.onRequest(errorData);
                    }

                    @Override
                    public void onSuccess(ThemeList response) {
                        callback.onSuccess(response);
                    }
                });
    }
}
