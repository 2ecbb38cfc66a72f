/* Stand-in for com.zhy:okhttputils' FileCallBack: writes the reply body to destFileDir/destFileName. */
package com.zhy.http.okhttp.callback;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws IOException {
        File file = new File(destFileDir, destFileName);
        // Unlike okhttputils, this neither creates destFileDir nor reports inProgress while
        // writing.
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(response.body().source());
        }
        return file;
    }
}
