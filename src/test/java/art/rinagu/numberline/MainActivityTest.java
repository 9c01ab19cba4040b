/*
 * Runs MainActivity under Robolectric with the device surface shadow and checks each user job end
 * to end. launch() builds the activity through setup and then waits in Launch.settle until frames
 * stop arriving. Taps and holds go through Launch.touch, and results are read two ways: private
 * activity fields fetched by reflection (task, numberLine, cell, fieldY and so on) and exact
 * pixels of the last posted frame. Each test calls launch() itself, and close() may be called in
 * the middle of a test to simulate a restart. Shared preferences outlive that restart within one
 * test.
 */
package art.rinagu.numberline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;

import device.ShadowDeviceSurfaceView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs, each run from the start through MainActivity with the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Null until launch() runs and again after close(), which is how close() knows whether there
     * is anything to tear down.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View view;
    private ShadowDeviceSurfaceView screen;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /**
     * After setup() the view is attached, so the shadow has already fired surfaceCreated. settle()
     * then returns only once at least one frame is posted and the frame count stays unchanged
     * across 250 ms.
     */
    private void launch() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = Launch.contentView(activity);
        screen = Shadow.extract(view);
        Launch.settle(screen);
    }

    /**
     * getDeclaredField looks only at the owner's runtime class, not its superclasses, so the named
     * field must be declared there. The unchecked cast takes effect at the caller, so a wrong T
     * fails there with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * The Integer is unboxed on return, so a field that is null would throw NullPointerException
     * here.
     */
    private int intField(String name) throws Exception {
        return this.<Integer>field(activity, name);
    }

    private Task task() throws Exception {
        return field(activity, "task");
    }

    /**
     * Returns the value under the horizontal midpoint of the canvas, which is the value the line
     * is currently centred on.
     */
    private int centre() throws Exception {
        NumberLine line = field(activity, "numberLine");
        return line.getNum(intField("canvasWidth") / 2f);
    }

    private void tap(float x, float y) throws Exception {
        Launch.touch(view, x, y, 0);
        Launch.settle(screen);
    }

    private void hold(float x, float y, long ms) throws Exception {
        Launch.touch(view, x, y, ms);
        Launch.settle(screen);
    }

    /**
     * Gives a y inside the band from cell*4 to cell*5, which is where the launch test finds the
     * marked value, so touches at this y land on the line.
     */
    private float lineY() throws Exception {
        return intField("cell") * 4.5f;
    }

    /** Taps the value on the line, as the user finds it under the finger. */
    private void tapValue(int value) throws Exception {
        // The scan skips fieldY pixels at each edge, where holds scroll the line instead (see
        // holdingAnArrowScrollsUntilRelease). getNum rounds to the nearest tick, so the first
        // matching x lies about half a segment left of the tick, and adding half a segment taps
        // the tick itself. For example, with 100 px segments where getNum(49) is -5 and getNum(51)
        // is -4, the tap for -4 lands near x 100.
        NumberLine line = field(activity, "numberLine");
        int fieldY = intField("fieldY");
        for (int x = fieldY + 1; x < intField("canvasWidth") - fieldY - line.getSegmSize() / 2; x++) {
            if (line.getNum(x) == value) {
                tap(x + line.getSegmSize() / 2f, lineY());
                return;
            }
        }
        throw new AssertionError(value + " is not on the screen");
    }

    /**
     * Taps the centre of the given slot in the top icon row, which starts at topIconX with each
     * icon fieldY wide. The tests show slot 1 giving task type 2 and slot 2 giving type 3, and the
     * slot number itself being saved as USER_ACTION.
     */
    private void tapAction(int slot) throws Exception {
        tap(intField("topIconX") + intField("fieldY") * (slot + 0.5f), intField("fieldY") / 2f);
    }

    /**
     * Gives the centre x of a slot in the second icon row. The tests use slot 0 to reset the zoom
     * and the centre, slot 1 to zoom in and slot 2 to zoom out.
     */
    private float rightIconX(int slot) throws Exception {
        return intField("topIconX2") + intField("fieldY") * (slot + 0.5f);
    }

    /**
     * Matches exact ARGB values only, so blended edge pixels never count. It scans the half-open
     * box [left,right) by [top,bottom) and stops at the first hit.
     */
    private static boolean shows(Bitmap frame, int color, int left, int top, int right, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (frame.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the slot's fieldY-square at the top of the screen for any pixel in the act_buttons
     * colour.
     */
    private boolean highlighted(int slot) throws Exception {
        int left = intField("topIconX") + intField("fieldY") * slot;
        return shows(screen.getFrame(), activity.getColor(R.color.act_buttons), left, 0, left + intField("fieldY"), intField("fieldY"));
    }

    /**
     * Opens the same preferences file the app uses, through the application context, so a value
     * written before close() is still seen after the next launch().
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(CommonFuncs.PREF, Context.MODE_PRIVATE);
    }

    @Test
    public void launchDrawsTheLineCentredOnZeroAndKeepsOneUniqueId() throws Exception {
        launch();
        assertEquals(0, centre());
        int half = intField("canvasWidth") / 2;
        int cell = intField("cell");
        Bitmap frame = screen.getFrame();
        int mark = activity.getColor(R.color.circle);
        assertTrue("0 marked", shows(frame, mark, half - 10, cell * 4, half + 10, cell * 5));
        assertFalse("1 not marked", shows(frame, mark, half + 60, cell * 4, half + 120, cell * 5));
        assertEquals(activity.getColor(R.color.negative), frame.getPixel(half - 40, (int) (cell * 3.9)));
        assertEquals(activity.getColor(R.color.positive), frame.getPixel(half + 40, (int) (cell * 3.9)));
        assertTrue(highlighted(0));
        String id = prefs().getString(CommonFuncs.USER_UNIQUE_ID, null);
        assertNotNull(id);

        close();
        launch();
        assertEquals(id, prefs().getString(CommonFuncs.USER_UNIQUE_ID, null));
    }

    @Test
    public void choosingAnOperationHighlightsSavesRecentresAndBeginsItsTask() throws Exception {
        launch();
        hold(10, lineY(), 400);
        assertTrue(centre() < 0);

        tapAction(2);
        assertTrue(highlighted(2));
        assertFalse(highlighted(0));
        assertEquals(2, prefs().getInt(CommonFuncs.USER_ACTION, -1));
        assertEquals(0, centre());
        assertEquals(3, task().getType());
        assertEquals(-1, task().getStage());
    }

    @Test
    public void addAndSubtractFollowTheSideOfTheSecondValue() throws Exception {
        launch();
        tapValue(3);
        assertEquals(3, task().getMarked());
        tapValue(5);
        assertEquals(0, task().getType());
        assertEquals(List.of(3, 2, 5), List.of(task().getNumber(0), task().getNumber(1), task().getNumber(2)));
        int arc = activity.getColor(R.color.arc);
        int cell = intField("cell");
        int half = intField("canvasWidth") / 2;
        assertTrue("arcs right of 0", shows(screen.getFrame(), arc, half, cell * 2, half * 2, cell * 4));

        tapValue(-2);
        assertEquals(1, task().getType());
        assertEquals(List.of(3, 5, -2), List.of(task().getNumber(0), task().getNumber(1), task().getNumber(2)));
        assertTrue("arcs left of 0", shows(screen.getFrame(), arc, 0, cell * 2, half - 10, cell * 4));
    }

    @Test
    public void multiplyAddsAStepATapAndRefusesAProductPast500() throws Exception {
        launch();
        tapAction(1);
        tapValue(5);
        assertEquals(List.of(5, 1, 5), List.of(task().getNumber(0), task().getNumber(1), task().getNumber(2)));
        for (int i = 2; i <= 101; i++) {
            Launch.touch(view, intField("canvasWidth") / 2f, lineY(), 0);
            Thread.sleep(60);
        }
        Launch.settle(screen);
        assertEquals(activity.getString(R.string.out_of_range), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(100, task().getNumber(1));
        assertEquals(500, task().getNumber(2));
        assertEquals(250, centre());
    }

    @Test
    public void divideCountsStepsToTheDividendAndRecentresOnItsHalf() throws Exception {
        launch();
        tapAction(2);
        tapValue(4);
        tapValue(0);
        tapValue(0);
        assertEquals(List.of(12, 3, 4), List.of(task().getNumber(0), task().getNumber(1), task().getNumber(2)));
        assertEquals(6, centre());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void holdingAnArrowScrollsUntilRelease() throws Exception {
        launch();
        hold(intField("canvasWidth") - 10, lineY(), 600);
        int right = centre();
        assertTrue(right > 0);
        Thread.sleep(300);
        assertEquals(right, centre());

        hold(10, lineY(), 1200);
        assertTrue(centre() < 0);
    }

    @Test
    public void zoomHeldGrowsOrShrinksLabelsAndZeroLineRestoresThem() throws Exception {
        launch();
        NumberLine line = field(activity, "numberLine");
        int size = intField("textSize");
        int segment = line.getSegmSize();
        hold(rightIconX(1), 10, 500);
        assertTrue(intField("textSize") > size);
        assertTrue(line.getSegmSize() > segment);

        hold(rightIconX(2), 10, 1500);
        assertTrue(intField("textSize") < size);
        assertTrue(line.getSegmSize() < segment);
        hold(10, lineY(), 400);

        tap(rightIconX(0), 10);
        assertEquals(size, intField("textSize"));
        assertEquals(segment, line.getSegmSize());
        assertEquals(0, centre());
    }

    @Test
    public void helpDialogOpensItsLinksAndClosesEitherWay() throws Exception {
        launch();
        int[] closers = {R.id.btn_continue, R.id.actionClose};
        for (int closer : closers) {
            tap(10, 10);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            Object drawThread = field(activity, "drawThread");
            assertTrue(MainActivityTest.<Boolean>field(drawThread, "paused"));

            dialog.findViewById(R.id.googleplay).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(activity.getString(R.string.googleplay_link), intent.getDataString());
            dialog.findViewById(R.id.privacyPolicy).performClick();
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(activity.getString(R.string.numberline_privacy_policy_html), intent.getDataString());

            int frames = screen.getFrameCount();
            dialog.findViewById(closer).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(MainActivityTest.<Boolean>field(drawThread, "paused"));
            assertTrue(screen.getFrameCount() > frames);
        }
    }

    @Test
    public void actionSurvivesARestartAndTapsClickOnlyWithSound() throws Exception {
        launch();
        tapAction(1);
        close();
        launch();
        assertTrue(highlighted(1));
        assertEquals(2, task().getType());
        SoundPool sounds = field(activity, "sounds");
        tapValue(2);
        Thread.sleep(200);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.click));

        close();
        prefs().edit().putBoolean(CommonFuncs.USER_SOUND, false).commit();
        launch();
        sounds = field(activity, "sounds");
        tapValue(2);
        Thread.sleep(200);
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void aNewSurfaceRedrawsAfterTheOldOneWentAway() throws Exception {
        launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        Object drawThread = field(activity, "drawThread");
        content.removeView(view);
        assertTrue(MainActivityTest.<Boolean>field(drawThread, "paused"));
        int frames = screen.getFrameCount();
        content.addView(view);
        assertFalse(MainActivityTest.<Boolean>field(drawThread, "paused"));
        assertNotEquals(frames, screen.getFrameCount());
        assertEquals(drawThread, field(activity, "drawThread"));

        content.removeView(view);
        close();
        ((Thread) drawThread).join(2000);
        assertFalse(((Thread) drawThread).isAlive());
    }
}
