package com.obnenor.wallpapers.livewallpaper.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.obnenor.wallpapers.data.repository.content.wallpapers.ContentRepository;
import com.obnenor.wallpapers.data.repository.settings.GeneralSettings;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.inject.Inject;

/**
 * Base of the live wallpapers: an engine that draws a frame on its surface about 60 times a second
 * while it is visible, and scrolls its content with the home screen's pages. In Java, as the
 * engines override the platform's callbacks with nullable and non-null holders alike.
 */
public abstract class BaseWallpaperService extends WallpaperService {

    @Inject
    protected ContentRepository contentRepository;

    public abstract class BaseEngine extends Engine implements Runnable {

        private final GeneralSettings generalSettings;
        private static final long FRAME_MS = 16;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Handler frames = new Handler(Looper.getMainLooper());
        private ScheduledThreadPoolExecutor executor;
        private SurfaceHolder holder;
        private boolean visible;
        private boolean drawing;
        private boolean parallaxEnabled;
        private boolean paused = true;
        private Float frameTime;
        private int surfaceWidth;
        private int surfaceHeight;
        private int horizontalOffset;
        private float scrollOffset = 0.5f;
        private float scrollWidth;
        private boolean scrollCentred;

        public BaseEngine(GeneralSettings generalSettings) {
            this.generalSettings = generalSettings;
        }

        public Handler handler() {
            return handler;
        }

        public ScheduledThreadPoolExecutor createExecutor() {
            return new ScheduledThreadPoolExecutor(1);
        }

        public ScheduledThreadPoolExecutor executor() {
            if (executor == null) executor = createExecutor();
            return executor;
        }

        public ContentRepository contentRepository() {
            return contentRepository;
        }

        public int getSurfaceWidth() {
            return surfaceWidth;
        }

        public int getSurfaceHeight() {
            return surfaceHeight;
        }

        public int surfaceHeight() {
            return surfaceHeight;
        }

        /** How long drawing the last frame took, in ms; null before the first one. */
        public Float getFrameTime() {
            return frameTime;
        }

        /** Paused until the engine is first visible. */
        public boolean isPaused() {
            return paused;
        }

        /** Visible, with a sized surface to draw on. */
        public boolean isActive() {
            return visible && holder != null && surfaceWidth > 0;
        }

        /** The content's left edge on the surface, 0 or less. */
        public int getHorizontalOffset() {
            return horizontalOffset;
        }

        public float offsetX() {
            return horizontalOffset;
        }

        public float scrollOffset() {
            return scrollOffset;
        }

        /** The chooser's preview never pauses. */
        public boolean isAlwaysPlaying() {
            return isPreview();
        }

        public boolean isPauseEnabled() {
            return generalSettings.getDelayedPause().get() > 0f;
        }

        public boolean isParallaxEnabled() {
            return parallaxEnabled;
        }

        public void setParallaxEnabled(boolean enabled) {
            parallaxEnabled = enabled;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            holder = surfaceHolder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            surfaceWidth = width;
            surfaceHeight = height;
            scrollTo(scrollWidth, width, scrollCentred ? 0.5f : scrollOffset);
            startDrawing();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            onSurfaceDestroyed();
        }

        public void onSurfaceDestroyed() {
            holder = null;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
            if (visible) {
                resumeAnimation();
                startDrawing();
            } else {
                cancelFrames();
                pauseAnimation();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            scrollOffset = xOffset;
            if (!scrollCentred) scrollTo(scrollWidth, surfaceWidth, xOffset);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            cancelFrames();
            if (executor != null) executor.shutdownNow();
        }

        /** Content contentWidth wide at this scale scrolls across the surface: offset 0 shows its left edge, 1 its right. */
        public void updateScrollRange(int contentWidth, float scale, float offset) {
            scrollTo(contentWidth * scale, surfaceWidth, offset);
        }

        /** As updateScrollRange, for a surface width wide; parallax content stays centred instead. */
        public void applyScale(int contentWidth, float scale, int width, boolean parallax) {
            scrollCentred = parallax;
            scrollTo(contentWidth * scale, width, parallax ? 0.5f : scrollOffset);
        }

        private void scrollTo(float contentWidth, int width, float offset) {
            scrollWidth = contentWidth;
            horizontalOffset = -Math.round(Math.max(0f, contentWidth - width) * offset);
        }

        /** Full-colour surface for the content, then the frame loop. */
        public void prepareSurface() {
            if (holder != null) holder.setFormat(PixelFormat.RGBA_8888);
            startDrawing();
        }

        public void startDrawing() {
            if (drawing || !isActive()) return;
            drawing = true;
            frames.post(this);
        }

        @Override
        public void run() {
            SurfaceHolder holder = this.holder;
            if (!isActive()) {
                drawing = false;
                return;
            }
            long started = System.nanoTime();
            Canvas canvas = isParallaxEnabled() ? holder.lockHardwareCanvas() : holder.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(Color.BLACK);
                    drawFrame(canvas);
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            frameTime = (System.nanoTime() - started) / 1_000_000f;
            onFrame(SystemClock.uptimeMillis());
            frames.postDelayed(this, FRAME_MS);
        }

        public abstract void drawFrame(Canvas canvas);

        /** Called after each drawn frame with the time in ms since boot. */
        public void onFrame(long frameTime) {
        }

        /** Runs the animation; once the delayed-pause setting's seconds pass, scheduleNextFrame's action follows. */
        public void resumeAnimation() {
            paused = false;
            scheduleNextFrame((long) (generalSettings.getDelayedPause().get() * 1000));
        }

        /** What follows delay ms of playing; the Lottie engine paces itself with its own animators. */
        public void scheduleNextFrame(long delay) {
        }

        public void pauseAnimation() {
            pauseAnimation(false);
        }

        /** An immediate pause also cancels the animation in flight. */
        public void pauseAnimation(boolean immediate) {
            paused = true;
            if (immediate) cancelAnimation();
        }

        public void cancelAnimation() {
        }

        /** Drops the pauses and ticks posted on handler(). */
        public void cancelFrames() {
            handler.removeCallbacksAndMessages(null);
        }

        /** An animation cycle has ended. */
        public void onAnimationToggle() {
            onAnimationToggle(!paused);
        }

        public void onAnimationToggle(boolean running) {
        }
    }
}
