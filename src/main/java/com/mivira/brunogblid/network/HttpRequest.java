package com.mivira.brunogblid.network;

import android.content.Context;

import com.mivira.brunogblid.Utils.AppConstant;
import com.mivira.brunogblid.Utils.AppPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends one request to the backend and returns its answer. Runs synchronously, so callers call it
 * off the main thread; failures are thrown to the caller.
 */
public class HttpRequest {

    /**
     * When this Java system property is set (e.g. http://127.0.0.1:8080), its scheme, host and
     * port replace those of every URL given here, so the app talks to that backend instead.
     */
    private static final String BACKEND_URL_PROPERTY = "backend.url";

    private static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";
    private static final String CHARSET = "UTF-8";

    public static UrlResponse doGet(Context context, String url, String body, String hash, Map<String, String> extraHeaders) throws IOException {
        return doRequest(context, "GET", url, body, hash, extraHeaders);
    }

    public static UrlResponse doPost(Context context, String url, String body, String hash, Map<String, String> extraHeaders) throws IOException {
        return doRequest(context, "POST", url, body, hash, extraHeaders);
    }

    public static UrlResponse doPut(Context context, String url, String body, String hash, Map<String, String> extraHeaders) throws IOException {
        return doRequest(context, "PUT", url, body, hash, extraHeaders);
    }

    public static UrlResponse doDelete(Context context, String url, String body, String hash, Map<String, String> extraHeaders) throws IOException {
        return doRequest(context, "DELETE", url, body, hash, extraHeaders);
    }

    /**
     * The login runs before there is a session, so no Context and no cookie.
     */
    public static UrlResponse doPostLoginRequest(String url, String body, String hash) throws IOException {
        return doRequest(null, "POST", url, body, hash, null);
    }

    private static UrlResponse doRequest(Context context, String method, String url, String body, String hash,
                                         Map<String, String> extraHeaders) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getBackendUrl(url)).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(AppConstant.CONNECTION_TIME_OUT_50_SEC);
            connection.setReadTimeout(AppConstant.CONNECTION_TIME_OUT_50_SEC);
            connection.setUseCaches(false);

            // The hash goes only with POST and PUT; the callers pass null otherwise.
            if (hash != null) {
                connection.setRequestProperty(AppConstant.KEY_REQUEST_HEADER_X_AUTHENTICATION_BODY, hash);
            }

            if (context != null) {
                String cookie = AppPreferenceUtil.getAppCookie(context);
                if (cookie != null && !cookie.isEmpty()) {
                    connection.setRequestProperty(AppConstant.KEY_COOKIE, cookie);
                }
            }

            if (extraHeaders != null) {
                for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }

            if (body != null) {
                byte[] bytes = body.getBytes(CHARSET);
                connection.setRequestProperty("Content-Type", CONTENT_TYPE_JSON);
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                try {
                    os.write(bytes);
                } finally {
                    os.close();
                }
            }

            int statusCode = connection.getResponseCode();
            // Non-2xx answers keep their body in the error stream.
            InputStream is = (statusCode >= 200 && statusCode < 300) ? connection.getInputStream() : connection.getErrorStream();
            String responseBody = readBody(is);

            Headers headers = new Headers();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes with a null name, which Headers ignores.
                for (String value : header.getValue()) {
                    headers.add(header.getKey(), value);
                }
            }

            return new UrlResponse(statusCode, responseBody, headers);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * https://api.backend.example/user/cities with backend.url http://127.0.0.1:8080 gives
     * http://127.0.0.1:8080/user/cities; without the property the URL is returned as given.
     */
    private static String getBackendUrl(String url) throws IOException {
        String backendUrl = System.getProperty(BACKEND_URL_PROPERTY);
        if (backendUrl == null || backendUrl.isEmpty()) {
            return url;
        }

        URL backend = new URL(backendUrl);
        URL original = new URL(url);
        return new URL(backend.getProtocol(), backend.getHost(), backend.getPort(), original.getFile()).toString();
    }

    private static String readBody(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } finally {
            is.close();
        }
        return os.toString(CHARSET);
    }
}
