/*
 * OkHttp interceptor that logs each request's path and parses its query into a map. It then passes
 * the path and map to fetchResponse for a locally produced response. When fetchResponse yields
 * null, the request proceeds unchanged down the chain.
 */
package app.intercept;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class QueryInterceptor implements Interceptor {

    public static final String TAG = "a";
    private int count = 0;

    private Response fetchResponse(Interceptor.Chain chain, String path, Map<String, String> query) {
        return null;
    }

    /**
     * Map stores the keys and values of the requested URL.
     *
     * @param url the URL to be parsed.
     * @return Map stores the keys and values of the requested URL.
     */
    public static Map<String, String> parseQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> queryMap = new LinkedHashMap<>();
        String query = url.getQuery();
        if (TextUtils.isEmpty(query))
            return queryMap;
        // Example: "a=1&b&c=x%20y" gives {a: "1", b: "", c: "x y"}. The LinkedHashMap keeps the
        // URL order, and a repeated key keeps its last value.
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            // a parameter without '=' gets an empty value
            if (idx < 0) {
                queryMap.put(URLDecoder.decode(pair, "UTF-8"), "");
                continue;
            }
            // Splits at the first '=', so "k=a=b" maps "k" to "a=b".
            queryMap.put(
                    URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                    URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return queryMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String path = chain.request().url().uri().getPath();
        Log.d(TAG, "intercept: path=" + path);
        Map<String, String> query = parseQuery(chain.request().url().url());
        Response response = fetchResponse(chain, path, query);
        if (null == response) {
            Log.i(TAG, "intercept: null == response");
            response = chain.proceed(chain.request());
        }
        return response;
    }
}
