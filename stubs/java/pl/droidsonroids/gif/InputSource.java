/*
 * Stand-in for android-gif-drawable's InputSource (see GifInfoHandle for why): the source kinds
 * that the app opens.
 */
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;

public abstract class InputSource {
    private InputSource() {
    }

    abstract GifInfoHandle open() throws IOException;

    public static final class UriSource extends InputSource {
        private final ContentResolver mContentResolver;
        private final Uri mUri;

        public UriSource(ContentResolver contentResolver, Uri uri) {
            mContentResolver = contentResolver;
            mUri = uri;
        }

        @Override
        GifInfoHandle open() throws IOException {
            return GifInfoHandle.openUri(mContentResolver, mUri);
        }
    }
}
