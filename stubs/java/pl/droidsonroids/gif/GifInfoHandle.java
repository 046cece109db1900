/*
 * Stand-in for android-gif-drawable's GifInfoHandle. The served package decodes with native
 * Android code that cannot load on the JVM under Robolectric; this one decodes real frames and
 * frame times with Glide's pure-Java gifdecoder (StandardGifDecoder).
 */
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

final class GifInfoHandle {
    private final StandardGifDecoder decoder =
            new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
    private int frameIndex = -1;
    private boolean recycled;

    /**
     * A GIF that fails to decode gives a plain IOException in this stub, whereas the library
     * throws its own GifIOException subclass.
     */
    GifInfoHandle(byte[] data) throws IOException {
        int status = decoder.read(data);
        if ((status != GifDecoder.STATUS_OK && status != GifDecoder.STATUS_PARTIAL_DECODE)
                || decoder.getFrameCount() == 0) {
            throw new IOException("Not a decodable GIF, status " + status);
        }
    }

    /**
     * Unlike the library, which hands the stream to native code, this stub reads the whole stream
     * into one byte array before decoding.
     */
    GifInfoHandle(InputStream stream) throws IOException {
        this(readAll(stream));
    }

    static GifInfoHandle openUri(ContentResolver resolver, Uri uri) throws IOException {
        InputStream stream = resolver.openInputStream(uri);
        if (stream == null) throw new FileNotFoundException(uri.toString());
        try {
            return new GifInfoHandle(stream);
        } finally {
            stream.close();
        }
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[16384];
        for (int n; (n = stream.read(chunk)) != -1; ) out.write(chunk, 0, n);
        return out.toByteArray();
    }

    synchronized int getWidth() {
        return decoder.getWidth();
    }

    synchronized int getHeight() {
        return decoder.getHeight();
    }

    synchronized int getNumberOfFrames() {
        return decoder.getFrameCount();
    }

    synchronized int getFrameDuration(int index) {
        return decoder.getDelay(index);
    }

    synchronized int getCurrentFrameIndex() {
        return frameIndex;
    }

    /** Composes the next frame (after the last one, the first again) into buffer; returns its duration in ms. */
    synchronized long renderFrame(Bitmap buffer) {
        if (recycled) return -1;
        decoder.advance();
        frameIndex = decoder.getCurrentFrameIndex();
        Bitmap frame = decoder.getNextFrame();
        if (frame != null) {
            int[] pixels = new int[frame.getWidth() * frame.getHeight()];
            frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
            buffer.setPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        }
        return decoder.getDelay(frameIndex);
    }

    /** Frames build on the ones before them, so a seek composes each frame up to index in turn. */
    synchronized void seekToFrame(int index, Bitmap buffer) {
        if (recycled || index < 0 || index >= decoder.getFrameCount()) return;
        if (index < frameIndex) {
            decoder.resetFrameIndex();
            frameIndex = -1;
        }
        while (frameIndex < index) renderFrame(buffer);
    }

    synchronized boolean isRecycled() {
        return recycled;
    }

    synchronized void recycle() {
        recycled = true;
        decoder.clear();
    }

    @Override
    protected void finalize() {
        recycle();
    }
}
