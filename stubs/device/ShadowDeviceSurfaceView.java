/*
 * Stand-in for the device's display (stubs/): Robolectric's own SurfaceView shadow never creates a
 * surface and its holder locks no canvas, so the app could not draw. This shadow gives each
 * SurfaceView what a device gives it: surfaceCreated when the view is attached to its window,
 * surfaceDestroyed when it is detached, and a holder that locks a Canvas over a Bitmap of the
 * screen's size for one drawer at a time and keeps each frame posted. Registered for every run in
 * robolectric.properties.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDeviceSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView realView;
    private final Screen screen = new Screen();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return screen;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        DisplayMetrics metrics = realView.getResources().getDisplayMetrics();
        screen.setSurface(Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888));
        for (SurfaceHolder.Callback callback : screen.getCallbacks()) {
            callback.surfaceCreated(screen);
        }
    }

    @Implementation
    protected void onDetachedFromWindow() {
        for (SurfaceHolder.Callback callback : screen.getCallbacks()) {
            callback.surfaceDestroyed(screen);
        }
        screen.setSurface(null);
    }

    /** The last frame posted, or null before the first. */
    public Bitmap getFrame() {
        return screen.frame;
    }

    public int getFrameCount() {
        return screen.frames;
    }

    private static class Screen extends FakeSurfaceHolder {
        private final ReentrantLock lock = new ReentrantLock();
        private Bitmap surface;
        private volatile Bitmap frame;
        private volatile int frames;

        void setSurface(Bitmap surface) {
            lock.lock();
            this.surface = surface;
            lock.unlock();
        }

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            lock.lock();
            if (surface == null) {
                lock.unlock();
                return null;
            }
            return new Canvas(surface);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frame = surface.copy(Bitmap.Config.ARGB_8888, false);
            frames++;
            lock.unlock();
        }
    }
}
