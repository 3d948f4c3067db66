/*
 * Retrofit interface with two GET endpoints that put a designer key into the path and return that
 * designer's theme list or info, each wrapped in Result.
 */
package app.designer;

import com.zalrara.kikaguide.moduleBussiness.theme.model.Designer;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeList;
import com.zalrara.network.bean.Result;

import retrofit2.http.GET;
import retrofit2.http.Path;

import reactive.Call;

public interface DesignerApi {
    @GET("designers/{key}/themes")
    Call<Result<ThemeList>> getThemes(@Path("key") String key);
    @GET("designers/{key}/info")
    Call<Result<Designer>> getDesigner(@Path("key") String key);
}
