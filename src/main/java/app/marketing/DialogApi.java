package app.marketing;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import r.b0;
import r.u;
import r.w;
import r.x;
import r.z;

public final class DialogApi {
    public final String baseUrl;
    public final String dialogUrl;
    public final String lockKey;
    public final int connectTimeoutMs;
    public final int readTimeoutMs;
    public final u httpClient;


    public DialogApi(int appId, String lang) {
        this.baseUrl = "https://player.example";
        // The query string carries the app id and the part of lang after its first dash, so
        // "en-GB" is sent as "GB" and "ru" stays "ru".
        this.dialogUrl = this.baseUrl + "/api/dialogs/?app_id=" + appId + "&lang=" + this.toShortLang(lang);
        this.lockKey = "YOUR_LOCK_KEY";
        this.connectTimeoutMs = 16000;
        this.readTimeoutMs = 25000;
        // Builder fields carry one- or two-letter names; only the timeout values, matching the
        // fields above, are plain from the code.
        u.b builder = new u.b();
        builder.p = true;
        builder.r_3 = true;
        builder.n = new r.g(3, 4L, TimeUnit.MINUTES);
        builder.u_2 = r.e0.c.d("timeout", (long) 25000, TimeUnit.MILLISECONDS);
        builder.t = r.e0.c.d("timeout", (long) 16000, TimeUnit.MILLISECONDS);
        builder.q = false;
        this.httpClient = new u(builder);

    }

    // Posts the non-empty params as a form; bit 4 of mask selects the api's own client.
    public static String postRequest(DialogApi api, String url, FeedbackRequest params, u httpClient, int mask) {
        try {
            u client;
            // Bit 4 is the only bit read from mask; without it the caller's client is used, which
            // may be null.
            if ((mask & 4) != 0) {
                client = api.httpClient;
            } else {
                client = httpClient;
            }

            x.a requestBuilder = new x.a();
            requestBuilder.e(url);
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            for (Map.Entry entry : params.params.entrySet()) {
                String key = (String) entry.getKey();
                String value = entry.getValue().toString();
                // Entries whose value prints as an empty string are dropped before the null-key
                // check, so a null key with an empty value passes.
                if (value.length() != 0) {
                    if (key == null) {
                        throw new NullPointerException("name == null");
                    }
                    // Names and values are encoded with the same character set, so a reserved
                    // character in either reaches the form body escaped.
                    names.add(r.r_2.c(key, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true, null));
                    values.add(r.r_2.c(value, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true, null));
                }
            }
            r.o_2 post = new r.o_2(names, values);
            requestBuilder.d("POST", post);
            x request = requestBuilder.b();
            z response = ((w) client.a(request)).b();
            String result = null;
            b0 body = response.k;
            if (body != null) {
                s.g source = body.g();
                try {
                    r.t_2 contentType = body.f();
                    // This default charset is kept when the response has no content type, names no
                    // charset, or names one Charset.forName rejects.
                    Charset charset = r.e0.c.i;
                    if (contentType != null) {
                        try {
                            String charsetName = contentType.b;
                            if (charsetName != null) {
                                charset = Charset.forName(charsetName);
                            }
                        } catch (IllegalArgumentException ignored) {
                        }
                    }

                    result = source.Y(r.e0.c.b(source, charset));
                } finally {
                    // The body source is released even when decoding throws; the response itself
                    // is closed only on the normal path.
                    r.e0.c.f(source);
                }
            }

            response.close();
            // A response without a body yields IOException, and any failure leaves as an unchecked
            // rethrow of the original throwable.
            if (result == null) {
                throw new IOException("empty result");
            }
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the text after the first dash, or the whole string when none; a null lang throws
     * NullPointerException.
     */
    public final String toShortLang(String lang) {
        int dashIndex = lang.indexOf('-');
        String shortLang;
        if (dashIndex != -1) {
            shortLang = lang.substring(dashIndex + 1);
        } else {
            shortLang = lang;
        }

        return shortLang;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
