/*
 * Fetches a URL with a blocking OkHttp GET and streams the response body into an OutputStream that
 * the caller supplies. The stream is requested only once the response is in hand, then wrapped in
 * a buffered Okio sink and filled by a copy loop. On any throwable the response, sink and stream
 * are closed with close errors ignored, and the original throwable is rethrown unchanged. On
 * success the same three are closed in the same order.
 */
package app.marketing;

import kotlin.jvm.internal.Intrinsics;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class FileDownloader {
    /**
     * createOutputStream supplies the stream the body is written to. It is called
     * only after the response arrives, so no stream is opened if the request fails.
     */
    public static final void download(String url, OkHttpClient okHttpClient, Function0<? extends OutputStream> createOutputStream) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
        Intrinsics.checkNotNullParameter(createOutputStream, "createOutputStream");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.method("GET", null);
        Request request = requestBuilder.build();
        Response response = null;
        BufferedSink sink = null;

        OutputStream outputStream = null;
        try {
            // execute() blocks until the response arrives; its status code is not checked, so any
            // body is copied.
            response = okHttpClient.newCall(request).execute();
            outputStream = createOutputStream.invoke();
            Intrinsics.checkNotNullParameter(outputStream, "$this$sink");
            sink = Okio.buffer(Okio.sink(outputStream));
            Intrinsics.checkNotNull(response);
            ResponseBody body = response.body();
            // A missing body throws here and goes through the cleanup in the catch block.
            Intrinsics.checkNotNull(body);
            Source source = body.source();
            Intrinsics.checkNotNullExpressionValue(source, "response!!.body()!!.source()");
            Intrinsics.checkNotNullParameter(source, "source");
            // copy the response body into the sink chunk by chunk
            while (source.read(sink.buffer(), 8192) != -1L) {
                // Pushes only full segments to the stream; a partial last segment stays buffered
                // until close() writes it out.
                sink.emitCompleteSegments();
            }
        } catch (Throwable th) {
            if (response != null) {
                response.close();
            }
            if (sink != null) {
                try {
                    // close() declares no checked exception; this keeps the IOException catch legal
                    if (false) {
                        throw (IOException) null;
                    }
                    sink.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            // sneakyThrow never returns; the throw keyword only lets the compiler see this branch
            // as ending.
            throw sneakyThrow(th);
        }
        response.close();
        try {
            if (false) {
                throw (IOException) null;
            }
            sink.close();
        } catch (IOException e) {
        }
        // Closing the sink also closes the wrapped stream; this close covers it again, with any
        // error ignored.
        try {
            outputStream.close();
        } catch (IOException e) {
        }
    }

    // rethrows any throwable unchanged, as the method declares no checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
