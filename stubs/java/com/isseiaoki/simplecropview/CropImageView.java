// Small working replacement for SimpleCropView's CropImageView (the library is not served): loads a
// bitmap from a URI, shows it fitted to the view under a movable, resizable crop frame (free or fixed
// ratio, animated), and crops the real bitmap. Only the members the app calls.
package com.isseiaoki.simplecropview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CropImageView extends ImageView {

    /**
     * Only these two modes here; the library's CropMode also has fixed shapes such as SQUARE and
     * CIRCLE.
     */
    public enum CropMode { FREE, CUSTOM }

    /**
     * The library's ShowMode also has SHOW_ON_TOUCH, which this one lacks.
     */
    public enum ShowMode { SHOW_ALWAYS, NOT_SHOW }

    private static final float HANDLE_RADIUS_DP = 24f;

    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private RectF frameRect = new RectF();
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private float ratioX = 1f;
    private float ratioY = 1f;
    private float minFrameSize;
    private boolean showHandle = true;
    private boolean showGuide = true;
    private ValueAnimator animator;
    private float lastX;
    private float lastY;
    private int touchCorner = -1; // 0..3 = left-top, right-top, left-bottom, right-bottom; 4 = move

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public class LoadRequest {
        private final Uri uri;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        public Completable executeAsCompletable() {
            return Single.fromCallable(() -> {
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    Bitmap decoded = BitmapFactory.decodeStream(in);
                    if (decoded == null) throw new IllegalArgumentException("Not an image: " + uri);
                    return decoded;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(CropImageView.this::setImageBitmap)
                    .ignoreElement();
        }
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        layoutFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** The crop frame in the bitmap's pixels, or null before a bitmap is laid out. */
    public RectF getActualCropRect() {
        if (bitmap == null || imageRect.isEmpty()) return null;
        float scale = imageRect.width() / bitmap.getWidth();
        return new RectF(
                Math.max(0f, (frameRect.left - imageRect.left) / scale),
                Math.max(0f, (frameRect.top - imageRect.top) / scale),
                Math.min(bitmap.getWidth(), (frameRect.right - imageRect.left) / scale),
                Math.min(bitmap.getHeight(), (frameRect.bottom - imageRect.top) / scale));
    }

    public Single<Bitmap> cropAsSingle() {
        return Single.fromCallable(() -> {
            RectF rect = getActualCropRect();
            if (rect == null) throw new IllegalStateException("No image loaded");
            int left = Math.round(rect.left);
            int top = Math.round(rect.top);
            int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(rect.width())));
            int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(rect.height())));
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        });
    }

    public void setMinFrameSizeInPx(int minSize) {
        minFrameSize = minSize;
    }

    public void setCropMode(CropMode mode, int durationMillis) {
        cropMode = mode;
        animateFrameTo(mode == CropMode.FREE ? new RectF(imageRect) : fitRatio(), durationMillis);
    }

    public void setCustomRatio(int ratioX, int ratioY, int durationMillis) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        setCropMode(CropMode.CUSTOM, durationMillis);
    }

    public void setHandleShowMode(ShowMode mode) {
        showHandle = mode == ShowMode.SHOW_ALWAYS;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        showGuide = mode == ShowMode.SHOW_ALWAYS;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutFrame();
    }

    // Fits the bitmap into the padded view and resets the frame for the current mode.
    private void layoutFrame() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        float iw = bitmap.getWidth() * scale;
        float ih = bitmap.getHeight() * scale;
        float l = getPaddingLeft() + (w - iw) / 2;
        float t = getPaddingTop() + (h - ih) / 2;
        imageRect.set(l, t, l + iw, t + ih);
        frameRect = cropMode == CropMode.FREE ? new RectF(imageRect) : fitRatio();
        invalidate();
    }

    // The largest frame of the custom ratio inside the image, centred.
    private RectF fitRatio() {
        float ratio = ratioX / ratioY;
        float w = imageRect.width();
        float h = w / ratio;
        if (h > imageRect.height()) {
            h = imageRect.height();
            w = h * ratio;
        }
        float cx = imageRect.centerX();
        float cy = imageRect.centerY();
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    private void animateFrameTo(RectF target, int durationMillis) {
        if (animator != null) animator.cancel();
        if (durationMillis <= 0 || frameRect.isEmpty()) {
            frameRect = target;
            invalidate();
            return;
        }
        RectF start = new RectF(frameRect);
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            frameRect = new RectF(
                    start.left + (target.left - start.left) * f,
                    start.top + (target.top - start.top) * f,
                    start.right + (target.right - start.right) * f,
                    start.bottom + (target.bottom - start.bottom) * f);
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || frameRect.isEmpty()) return;
        RectF f = frameRect;
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, f.top, overlayPaint);
        canvas.drawRect(imageRect.left, f.bottom, imageRect.right, imageRect.bottom, overlayPaint);
        canvas.drawRect(imageRect.left, f.top, f.left, f.bottom, overlayPaint);
        canvas.drawRect(f.right, f.top, imageRect.right, f.bottom, overlayPaint);
        canvas.drawRect(f, framePaint);
        if (showGuide) {
            for (int i = 1; i < 3; i++) {
                float x = f.left + f.width() * i / 3;
                float y = f.top + f.height() * i / 3;
                canvas.drawLine(x, f.top, x, f.bottom, framePaint);
                canvas.drawLine(f.left, y, f.right, y, framePaint);
            }
        }
        if (showHandle) {
            float r = framePaint.getStrokeWidth() * 4;
            framePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(f.left, f.top, r, framePaint);
            canvas.drawCircle(f.right, f.top, r, framePaint);
            canvas.drawCircle(f.left, f.bottom, r, framePaint);
            canvas.drawCircle(f.right, f.bottom, r, framePaint);
            framePaint.setStyle(Paint.Style.STROKE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || frameRect.isEmpty()) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchCorner = findTouched(x, y);
                lastX = x;
                lastY = y;
                return touchCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (touchCorner == 4) moveFrame(x - lastX, y - lastY);
                else if (touchCorner >= 0) resizeFrame(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                touchCorner = -1;
                return true;
        }
    }

    private int findTouched(float x, float y) {
        float radius = HANDLE_RADIUS_DP * getResources().getDisplayMetrics().density;
        // Corners can be grabbed only in FREE mode, so a CUSTOM frame can only be moved here,
        // whereas the library also lets a fixed-ratio frame be resized from its corners while
        // keeping the ratio.
        if (cropMode == CropMode.FREE) {
            float[][] corners = {{frameRect.left, frameRect.top}, {frameRect.right, frameRect.top},
                    {frameRect.left, frameRect.bottom}, {frameRect.right, frameRect.bottom}};
            for (int i = 0; i < 4; i++) {
                if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= radius) return i;
            }
        }
        return frameRect.contains(x, y) ? 4 : -1;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - frameRect.left, Math.min(imageRect.right - frameRect.right, dx));
        dy = Math.max(imageRect.top - frameRect.top, Math.min(imageRect.bottom - frameRect.bottom, dy));
        frameRect.offset(dx, dy);
    }

    private void resizeFrame(float x, float y) {
        float min = Math.min(minFrameSize, Math.min(imageRect.width(), imageRect.height()));
        boolean left = touchCorner == 0 || touchCorner == 2;
        boolean top = touchCorner == 0 || touchCorner == 1;
        if (left) frameRect.left = Math.max(imageRect.left, Math.min(x, frameRect.right - min));
        else frameRect.right = Math.min(imageRect.right, Math.max(x, frameRect.left + min));
        if (top) frameRect.top = Math.max(imageRect.top, Math.min(y, frameRect.bottom - min));
        else frameRect.bottom = Math.min(imageRect.bottom, Math.max(y, frameRect.top + min));
    }
}
