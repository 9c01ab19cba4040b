package art.rinagu.numberline;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import device.ShadowDeviceSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in Robolectric as Android starts it (create, start, resume; the device
 * stand-in then creates the surface) and takes the user's steps from -Dtaps:
 * {@code mvn test -Dtest=Launch -Dtaps="x,y x,y,ms #name"}. "x,y" is a tap at that pixel,
 * "x,y,ms" a hold of ms milliseconds, "#name" a click on the view with that id in the dialog that
 * shows. After each step it writes the frame to target/launch/step-N.png (the last one also to
 * target/launch/frame.png) and prints any new toast, whether a dialog shows and any activity
 * started (a dialog that shows is drawn to target/launch/dialog-N.png).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        // setup() also makes the activity visible, which attaches the content view to its window.
        // Only then does the registered SurfaceView shadow create the surface and the app start
        // drawing.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View view = contentView(activity);
        // This cast holds only while the content view is a SurfaceView.
        ShadowDeviceSurfaceView screen = Shadow.extract(view);
        File dir = new File("target/launch");
        dir.mkdirs();
        String taps = System.getProperty("taps", "").trim();
        // An empty property gives no steps. "".split would give one empty step, and parseFloat
        // would throw on it.
        String[] steps = taps.isEmpty() ? new String[0] : taps.split("\\s+");
        settle(screen);
        write(screen.getFrame(), new File(dir, "step-0.png"));
        // This is the baseline count, so a step reports only the toasts it caused.
        int toasts = ShadowToast.shownToastCount();
        for (int i = 1; i <= steps.length; i++) {
            String step = steps[i - 1];
            if (step.startsWith("#")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // An unknown name gives id 0, and the null check below then reports the step.
                int id = activity.getResources().getIdentifier(step.substring(1), "id", activity.getPackageName());
                if (dialog == null || dialog.findViewById(id) == null) {
                    System.out.println(step + ": no such view in a dialog");
                } else {
                    dialog.findViewById(id).performClick();
                }
            } else {
                String[] xy = step.split(",");
                // With no third field the hold is 0 ms, a plain tap. A step with fewer than two
                // numbers throws and ends the run.
                touch(view, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), xy.length > 2 ? Long.parseLong(xy[2]) : 0);
            }
            settle(screen);
            write(screen.getFrame(), new File(dir, "step-" + i + ".png"));
            System.out.println("step " + i + " (" + step + "): frame target/launch/step-" + i + ".png");
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("  dialog showing: " + (dialog != null && dialog.isShowing()));
            if (dialog != null && dialog.isShowing()) {
                View decor = dialog.getWindow().getDecorView();
                Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(shot));
                write(shot, new File(dir, "dialog-" + i + ".png"));
                System.out.println("  dialog drawn: target/launch/dialog-" + i + ".png");
            }
            // getNextStartedActivity removes each intent it returns, so the loop drains them and
            // each is printed once.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("  activity started: " + started.getAction() + " " + started.getData());
            }
        }
        write(screen.getFrame(), new File(dir, "frame.png"));
        System.out.println("last frame: target/launch/frame.png");
        // Tearing down through destroy lets the app's drawing end before the JVM moves on.
        controller.pause().stop().destroy();
    }

    static View contentView(MainActivity activity) {
        // The view set by setContentView is the first child of android.R.id.content.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A finger put down at x, y, held for ms milliseconds and lifted, as MotionEvents. */
    static void touch(View view, float x, float y, long ms) throws InterruptedException {
        // Both events share this down time. The up event's time is down + ms, so the app sees a
        // gesture of ms milliseconds.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // This sleeps in real time, so the app's other threads see the finger held for the whole
        // ms.
        Thread.sleep(ms);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the touch posted to the main thread, such as toasts, dialogs and started
        // activities.
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until the app has posted a frame and posts no more for a while. */
    static void settle(ShadowDeviceSurfaceView screen) throws InterruptedException {
        // Ends only after a first frame exists and then a 250 ms window passes with no new frame.
        // An app that redraws without pause never settles.
        int frames;
        do {
            frames = screen.getFrameCount();
            Thread.sleep(250);
        } while (frames == 0 || screen.getFrameCount() != frames);
    }

    private static void write(Bitmap frame, File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
