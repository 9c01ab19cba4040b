/*
 * Unit tests for NumberLine built with 1000, 50 and 200 and given setDiap(100, true) before every
 * test. The tests show a 100 px segment, 0 under x 500, zoom sizes limited to 50 through 200, and
 * values stopping at -500 and 500.
 */
package art.rinagu.numberline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumberLineTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an untouched line.
     */
    private final NumberLine line = new NumberLine(1000, 50, 200);

    public NumberLineTest() {
        line.setDiap(100, true);
    }

    @Test
    public void getNumRoundsToTheNearestTick() {
        assertEquals(-5, line.getNum(0));
        assertEquals(-5, line.getNum(49));
        assertEquals(-4, line.getNum(51));
        assertEquals(0, line.getNum(500));
    }

    @Test
    public void moveStopsAtTheEndsOfTheRange() {
        for (int i = 0; i < 2000; i++) {
            line.move(90);
        }
        assertEquals(-500, line.getCurLine()[0]);
        assertTrue(line.getPadLeft() < line.getSegmSize());
        assertEquals(-500, line.getNum(line.getPadLeft()));

        for (int i = 0; i < 4000; i++) {
            line.move(-90);
        }
        int[] shown = line.getCurLine();
        assertEquals(500, shown[shown.length - 1]);
        assertEquals(500, line.getNum(line.getPadLeft() + line.getSegmSize() * (shown.length - 1)));
    }

    @Test
    public void zoomingOutAtEitherEndKeepsTheLineInsideItsValues() {
        for (int dx : new int[] {90, -90}) {
            line.zoom(100);
            for (int i = 0; i < 4000; i++) {
                line.move(dx);
            }
            for (int size = 99; size >= 50; size--) {
                line.zoom(size);
            }
            int[] shown = line.getCurLine();
            assertTrue(shown[0] >= -500);
            assertEquals(shown.length - 1, shown[shown.length - 1] - shown[0]);
        }
    }

    @Test
    public void zoomRefusesASizeOutsideItsBounds() {
        assertFalse(line.zoom(49));
        assertFalse(line.zoom(201));
        assertEquals(100, line.getSegmSize());
        assertTrue(line.zoom(120));
        assertEquals(120, line.getSegmSize());
    }

    @Test
    public void getMoveLenBringsAValueToTheCentre() {
        line.move(-line.getMoveLen(37));
        assertEquals(37, line.getNum(500));
        line.move(-line.getMoveLen(-480));
        assertEquals(-480, line.getNum(500));
    }
}
