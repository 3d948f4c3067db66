package app.designer;

import com.zalrara.kikaguide.moduleBussiness.theme.model.Designer;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeList;
import com.zalrara.network.bean.Result;

import http.GetRequest;
import http.PathParam;

import reactive.Call;

/**
 * Both endpoints put the given key into the {key} path segment and return the body wrapped in
 * Result.
 */
public interface DesignerApi {
    @GetRequest("designers/{key}/themes")
    Call<Result<ThemeList>> getThemes(@PathParam("key") String key);
    @GetRequest("designers/{key}/info")
    Call<Result<Designer>> getDesigner(@PathParam("key") String key);
}
