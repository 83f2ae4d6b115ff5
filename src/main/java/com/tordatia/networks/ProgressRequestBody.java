/*
 * Streams a file as an upload body in 2048-byte segments and reports progress after each one.
 * writeTo copies a segment into the sink, flushes it, and posts the running byte count to the main
 * looper. Listener calls therefore happen on the main thread after the bytes are written, not on
 * OkHttp's thread.
 */
package com.tordatia.networks;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的请求体，分段写入并回调进度（在主线程回调，监听者会更新界面）
 */
public class ProgressRequestBody extends RequestBody {
    /**
     * Upper bound on the bytes read per step, which also sets how often progress is reported.
     */
    private static final int SEGMENT_SIZE = 2048;

    private final File file;
    private final ProgressListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        // Reported as the body length, and used as the total when computing whether the upload is
        // done.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        long written = 0;
        try (Source source = Okio.source(file)) {
            long read;
            // read returns -1 at end of file; otherwise it adds up to SEGMENT_SIZE bytes to the
            // sink's buffer.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                written += read;
                // Flushing after each segment means progress follows data handed to the
                // connection, not data still sitting in the buffer.
                sink.flush();
                // Copied into a final local because the Runnable runs later, after written has
                // moved on.
                final long current = written;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For a 5000-byte file read in full segments, the callbacks are (2048,
                        // 5000, false), then (4096, 5000, false), then (5000, 5000, true).
                        listener.onProgress(current, total, current == total);
                    }
                });
            }
        }
    }
}
