package ca.talrinia.notetakers.utils;

import android.content.Context;
import android.text.TextUtils;

import ca.talrinia.notetakers.MyApplication;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * One setting that points every outside call at another base address, for example a local
 * stand-in server. The URLs in the code stay as written: each OkHttp client adds
 * {@link #INTERCEPTOR}, which swaps the scheme, host and port of a request for those of the base
 * while keeping its path and query. With no base set, requests go out unchanged.
 */
public class OutsideCalls {

    private static final String PREFS = "outside_calls";
    private static final String KEY_BASE_URL = "base_url";

    /** Sends each request to the base address when one is set. WebSocket upgrades included. */
    public static final Interceptor INTERCEPTOR = chain -> {
        Request request = chain.request();
        HttpUrl target = redirect(request.url());
        if (target == request.url()) return chain.proceed(request);
        return chain.proceed(request.newBuilder().url(target).build());
    };

    /** Null or blank clears the setting. */
    public static void setBaseUrl(Context context, String baseUrl) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_BASE_URL, baseUrl).apply();
    }

    public static String getBaseUrl(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, null);
    }

    private static HttpUrl redirect(HttpUrl url) {
        Context context = MyApplication.getAppContext();
        if (context == null) return url;
        String base = getBaseUrl(context);
        if (TextUtils.isEmpty(base)) return url;
        HttpUrl baseUrl = HttpUrl.parse(base.trim());
        // An unparsable base leaves the request as written.
        if (baseUrl == null) return url;
        return url.newBuilder()
                .scheme(baseUrl.scheme())
                .host(baseUrl.host())
                .port(baseUrl.port())
                .build();
    }
}
