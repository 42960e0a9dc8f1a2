// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android), which no Maven registry serves.
// decodeFromURL downloads the file on a background thread and reports on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * Downloads the URL's bytes on a new thread and posts them, unparsed, to onComplete on the main
 * thread; SVGAPlayer, unlike this, decodes frames.
 */
public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(List<File> file);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback, final PlayCallback playCallback) {
        new Thread(() -> {
            try (InputStream in = url.openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                final SVGAVideoEntity entity = new SVGAVideoEntity(out.toByteArray());
                mainHandler.post(() -> {
                    callback.onComplete(entity);
                    if (playCallback != null) playCallback.onPlay(Collections.<File>emptyList());
                });
            } catch (Exception e) {
                mainHandler.post(callback::onError);
            }
        }, "svga-download").start();
    }
}
