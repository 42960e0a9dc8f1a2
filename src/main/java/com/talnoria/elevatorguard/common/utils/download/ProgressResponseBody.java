/*
 * Wraps an OkHttp response body so that reading it reports download progress to a
 * DownloadListener. The length and media type come straight from the wrapped body, while source()
 * puts a counting layer in front of its byte stream. The reported figure adds the byte offset
 * given at construction, so a resumed download counts from where it left off.
 */
package com.talnoria.elevatorguard.common.utils.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装下载响应体，读取时按 KB 回调进度（含断点续传的起始偏移）
 */
public class ProgressResponseBody extends ResponseBody {

    private Response response;
    private DownloadListener listener;
    private long offset = 0;

    public ProgressResponseBody(Response response, long offsetPoint, DownloadListener listener) {
        super();
        this.response = response;
        this.listener = listener;
        this.offset = offsetPoint;
    }

    @Override
    public long contentLength() {
        return response.body().contentLength();
    }

    @Override
    public MediaType contentType() {
        return response.body().contentType();
    }

    @Override
    public BufferedSource source() {
        return Okio.buffer(new ForwardingSource(response.body().source()) {
            // The count belongs to one source() call, so each new call starts again from zero
            // while the offset stays the same.
            private long bytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytes = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing but still fires a callback.
                // Example: offset 2048 plus 3072 bytes read reports (5120 / 1024) = 5 KB, and
                // integer division drops any partial kilobyte.
                bytesRead += (bytes == -1 ? 0 : bytes);
                if (listener != null)
                    listener.onProgress((int) ((bytesRead + offset) / 1024));
                return bytes;
            }
        });
    }

}
