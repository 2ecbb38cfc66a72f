package me.wcy.music.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.GzipSource;
import okio.Okio;

/**
 * Unzips a gzip reply. The requests set accept-encoding by hand, so OkHttp leaves such a body as it
 * came.
 */
public class HttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // A reply with any other Content-Encoding, or none, passes through unchanged.
        if (!"gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            return response;
        }
        ResponseBody body = response.body();
        // Both headers describe the compressed bytes, so they go; -1 marks the inflated length as
        // unknown.
        return response.newBuilder()
                .removeHeader("Content-Encoding")
                .removeHeader("Content-Length")
                .body(ResponseBody.create(body.contentType(), -1, Okio.buffer(new GzipSource(body.source()))))
                .build();
    }
}
