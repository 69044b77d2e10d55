/*
 * Builds the dialogs endpoint from an app id and a shortened language, owns an OkHttp client with
 * fixed timeouts and pooling, and sends form posts whose response text it returns. Both
 * sendFeedback and the dialog loader call postRequest with mask 4, so their requests go through
 * this instance's client. postRequest blocks until the reply is read, so Android callers must run
 * it off the main thread.
 */
package app.marketing;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okio.BufferedSource;

public final class DialogApi {
    public final String baseUrl;
    public final String dialogUrl;
    public final String lockKey;
    /**
     * Connect timeout of 16 s and read timeout of 25 s, applied to the client below.
     */
    public final int connectTimeoutMs;
    public final int readTimeoutMs;
    public final OkHttpClient httpClient;


    public DialogApi(int appId, String lang) {
        // A setting: the system property velbevio.dialogs.url points the api at another server.
        this.baseUrl = System.getProperty("velbevio.dialogs.url", "https://player.example");
        // The query string carries the app id and the part of lang before its first dash, so
        // "en-GB" is sent as "en" and "ru" stays "ru".
        this.dialogUrl = this.baseUrl + "/api/dialogs/?app_id=" + appId + "&lang=" + this.toShortLang(lang);
        this.lockKey = "YOUR_LOCK_KEY";
        this.connectTimeoutMs = 16000;
        this.readTimeoutMs = 25000;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.followSslRedirects(true);
        builder.retryOnConnectionFailure(true);
        // Keeps at most 3 idle connections, each evicted after 4 idle minutes.
        builder.connectionPool(new ConnectionPool(3, 4L, TimeUnit.MINUTES));
        builder.readTimeout(this.readTimeoutMs, TimeUnit.MILLISECONDS);
        builder.connectTimeout(this.connectTimeoutMs, TimeUnit.MILLISECONDS);
        // With redirects off, a 3xx reply is not followed and its body becomes postRequest's
        // result; the SSL redirect setting above only applies when this is true.
        builder.followRedirects(false);
        this.httpClient = builder.build();

    }

    // Posts the non-empty params as a form; bit 4 of mask selects the api's own client.
    public static String postRequest(DialogApi api, String url, FeedbackRequest params, OkHttpClient httpClient, int mask) {
        try {
            OkHttpClient client;
            // Only the 4 bit matters: when set, the api client is used; when clear, the passed
            // client is used, and a null one fails at newCall.
            if ((mask & 4) != 0) {
                client = api.httpClient;
            } else {
                client = httpClient;
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry entry : params.params.entrySet()) {
                String key = (String) entry.getKey();
                String value = entry.getValue().toString();
                // Empty values are left out of the form, so an empty email or feedback string is
                // not sent at all.
                if (value.length() != 0) {
                    if (key == null) {
                        throw new NullPointerException("name == null");
                    }
                    form.add(key, value);
                }
            }
            FormBody post = form.build();
            requestBuilder.method("POST", post);
            Request request = requestBuilder.build();
            Response response = client.newCall(request).execute();
            String result = null;
            ResponseBody body = response.body();
            if (body != null) {
                BufferedSource source = body.source();
                try {
                    MediaType contentType = body.contentType();
                    // The charset comes from Content-Type and defaults to UTF-8; a byte order mark
                    // at the start of the body overrides both.
                    Charset charset = Util.UTF_8;
                    if (contentType != null) {
                        charset = contentType.charset(charset);
                    }

                    result = source.readString(Util.bomAwareCharset(source, charset));
                } finally {
                    Util.closeQuietly(source);
                }
            }

            response.close();
            // The status code is not examined, so any reply that has a body yields its text; only
            // a missing body raises IOException.
            if (result == null) {
                throw new IOException("empty result");
            }
            return result;
        } catch (Throwable e) {
            // Checked exceptions such as IOException from execute leave this method unchanged but
            // undeclared.
            throw sneakyThrow(e);
        }
    }

    /**
     * Posts the rating dialog's feedback to the dialogs server under method "feedback".
     */
    public final void sendFeedback(String feedback, String email, float rating, Context context) {
        FeedbackRequest params = new FeedbackRequest();
        params.addParam("method", "feedback");
        params.addParam("feedback", feedback);
        if (email != null) {
            params.addParam("email", email);
        }
        // The float reaches the form through toString, so 4.0f is sent as 4.0.
        params.addParam("rating", rating);
        params.addParam("lock", this.lockKey);
        // Runs synchronously on the calling thread; any failure is thrown to the caller.
        postRequest(this, this.dialogUrl, params, null, 4);
    }

    /**
     * Returns the text before the first dash, or the whole string when none; a null lang throws
     * NullPointerException.
     */
    public final String toShortLang(String lang) {
        // Only the first dash counts: zh-Hant-TW gives zh.
        int dashIndex = lang.indexOf('-');
        String shortLang;
        if (dashIndex != -1) {
            shortLang = lang.substring(0, dashIndex);
        } else {
            shortLang = lang;
        }

        return shortLang;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the RuntimeException
        // return type only lets callers write throw sneakyThrow(e) and is never produced.
        throw (T) thrown;
    }
}
