/*
 * Stores cookies per host in a private preferences file and returns them by a URL's host.
 * setCookie joins all Set-Cookie headers of one response into a single string and replaces
 * whatever that host had stored. getCookie returns it, or an empty string when nothing is saved.
 */
package com.brireren.sdk.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 按域名保存服务器下发的 cookie
 */
public class CookieUtil {
    private static final String FILE_NAME = "xm_cookie";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getCookie(Context context, String url) {
        return sp(context).getString(Uri.parse(url).getHost(), "");
    }

    public static void setCookie(Context context, HttpURLConnection connection) {
        StringBuilder sb = new StringBuilder();
        // 头名称不区分大小写
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    if (sb.length() > 0) {
                        sb.append("; ");
                    }
                    // Keeps only the text before the first ';', so "sid=ab; Path=/; HttpOnly"
                    // becomes "sid=ab". Several cookies are joined as "sid=ab; lang=zh".
                    sb.append(cookie.split(";")[0]);
                }
            }
        }
        // A response without Set-Cookie headers leaves the host's stored cookie as it was.
        if (!TextUtils.isEmpty(sb)) {
            sp(context).edit().putString(connection.getURL().getHost(), sb.toString()).apply();
        }
    }
}
