/*
 * Stand-in for android-gif-drawable's GifDrawable. The served package decodes with native Android
 * code that cannot load on the JVM under Robolectric; this one decodes real frames and frame times
 * with Glide's pure-Java gifdecoder (see GifInfoHandle), plays them in a loop on the main looper
 * at each frame's duration as soon as it is created, and pauses and seeks. The executor,
 * isRenderingTriggeredOnDraw and options arguments are accepted as given; frames render on the
 * main looper here.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import pl.droidsonroids.gif.transforms.Transform;

public class GifDrawable extends Drawable implements Animatable {
    final GifInfoHandle mNativeInfoHandle;
    final Bitmap mBuffer;
    protected final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Rect mSrcRect;
    private final Rect mDstRect = new Rect();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRenderTask = this::renderNextFrame;
    private volatile boolean mIsRunning = true;
    private Transform mTransform;

    public GifDrawable(File file) throws IOException {
        this(open(file));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        this(new GifInfoHandle(bytes));
    }

    protected GifDrawable(InputSource inputSource, GifDrawable oldDrawable,
                          ScheduledThreadPoolExecutor executor, boolean isRenderingTriggeredOnDraw,
                          GifOptions options) throws IOException {
        this(inputSource.open());
    }

    private GifDrawable(GifInfoHandle handle) {
        mNativeInfoHandle = handle;
        mBuffer = Bitmap.createBitmap(handle.getWidth(), handle.getHeight(), Bitmap.Config.ARGB_8888);
        mSrcRect = new Rect(0, 0, handle.getWidth(), handle.getHeight());
        mHandler.postDelayed(mRenderTask, handle.renderFrame(mBuffer));
    }

    private static GifInfoHandle open(File file) throws IOException {
        try (InputStream stream = new FileInputStream(file)) {
            return new GifInfoHandle(stream);
        }
    }

    private void renderNextFrame() {
        if (mNativeInfoHandle.isRecycled()) {
            stop();
            return;
        }
        long delay = mNativeInfoHandle.renderFrame(mBuffer);
        invalidateSelf();
        if (mIsRunning) mHandler.postDelayed(mRenderTask, delay);
    }

    /** Renders the next frame once lastFrameRemainder ms have passed, and the ones after it in turn. */
    protected void startAnimation(long lastFrameRemainder) {
        mHandler.removeCallbacks(mRenderTask);
        mHandler.postDelayed(mRenderTask, Math.max(0, lastFrameRemainder));
    }

    @Override
    public void start() {
        if (mIsRunning) return;
        mIsRunning = true;
        startAnimation(getFrameDuration(getCurrentFrameIndex()));
    }

    @Override
    public void stop() {
        mIsRunning = false;
        mHandler.removeCallbacks(mRenderTask);
    }

    public void pause() {
        stop();
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    public boolean isPlaying() {
        return mIsRunning;
    }

    public boolean canPause() {
        return true;
    }

    public int getNumberOfFrames() {
        return mNativeInfoHandle.getNumberOfFrames();
    }

    public int getCurrentFrameIndex() {
        return mNativeInfoHandle.getCurrentFrameIndex();
    }

    public int getFrameDuration(int index) {
        return mNativeInfoHandle.getFrameDuration(index);
    }

    /** Shows frame index at once; a playing drawable goes on from there. */
    public void seekToFrame(int index) {
        mNativeInfoHandle.seekToFrame(index, mBuffer);
        invalidateSelf();
        if (mIsRunning) startAnimation(getFrameDuration(getCurrentFrameIndex()));
    }

    public Bitmap seekToFrameAndGet(int index) {
        seekToFrame(index);
        return getCurrentFrame();
    }

    /** A copy of the frame shown now. */
    public Bitmap getCurrentFrame() {
        return mBuffer.copy(mBuffer.getConfig(), mBuffer.isMutable());
    }

    public void setTransform(Transform transform) {
        mTransform = transform;
        if (transform != null) transform.onBoundsChange(getBounds());
    }

    public Transform getTransform() {
        return mTransform;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mDstRect.set(bounds);
        if (mTransform != null) mTransform.onBoundsChange(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mTransform != null) {
            mTransform.onDraw(canvas, mPaint, mBuffer);
        } else {
            canvas.drawBitmap(mBuffer, mSrcRect, mDstRect, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mNativeInfoHandle.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mNativeInfoHandle.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
