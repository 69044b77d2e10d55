package app.marketing;

import kotlin.jvm.internal.Intrinsics;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import p.a.n1;

import r.b0;
import r.u;
import r.w;
import r.x;
import r.z;

import s.y;

/**
 * Streams the body of a GET response into an OutputStream supplied by the caller.
 */
public final class FileDownloader {
    /**
     * createOutputStream must be an OutputStreamProvider because of the cast below. It is called
     * only after the response arrives, so no stream is opened if the request fails.
     */
    public static final void download(String url, u okHttpClient, o.s.b.a<? extends OutputStream> createOutputStream) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
        Intrinsics.checkNotNullParameter(createOutputStream, "createOutputStream");
        x.a requestBuilder = new x.a();
        requestBuilder.e(url);
        requestBuilder.d("GET", null);
        x request = requestBuilder.b();
        z response = null;
        s.f_2 sink = null;

        OutputStream outputStream = null;
        try {
            response = ((w) okHttpClient.a(request)).b();
            outputStream = (OutputStream) ((OutputStreamProvider) createOutputStream).a();
            // initializes the okio helper class
            Logger logger = s.o_2.a;
            Intrinsics.checkNotNullParameter(outputStream, "$this$sink");
            sink = n1.b(new s.p_2(outputStream, new y()));
            Intrinsics.checkNotNull(response);
            b0 body = response.k;
            Intrinsics.checkNotNull(body);
            s.x source = body.g();
            Intrinsics.checkNotNullExpressionValue(source, "response!!.body()!!.source()");
            s.q_2 bufferedSink = (s.q_2) sink;
            Intrinsics.checkNotNullParameter(source, "source");
            // copy the response body into the sink chunk by chunk
            while (source.J(bufferedSink.e_3, 8192) != -1L) {
                bufferedSink.a();
            }
        } catch (Throwable th) {
            // On any failure, whatever was opened is closed in order: response, sink, stream.
            // Close errors are swallowed so the original throwable is the one that propagates.
            if (response != null) {
                response.close();
            }
            if (sink != null) {
                try {
                    // close() declares no checked exception; this keeps the IOException catch legal
                    if (false) {
                        throw (IOException) null;
                    }
                    ((s.q_2) sink).close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            throw sneakyThrow(th);
        }
        // The success path closes the same three in the same order and also ignores IOExceptions
        // from close.
        response.close();
        try {
            if (false) {
                throw (IOException) null;
            }
            ((s.q_2) sink).close();
        } catch (IOException e) {
        }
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
