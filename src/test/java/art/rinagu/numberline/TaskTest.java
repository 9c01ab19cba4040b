/*
 * Unit tests for Task, created with a Random seeded with 1 so that the random tasks repeat from
 * run to run, and with 20. Each test starts a job with userNewTask or randNewTask and feeds values
 * through setNewVal. setNewVal returns false when a value is refused, and the numbers then stay
 * unchanged.
 */
package art.rinagu.numberline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class TaskTest {
    private final Task task = new Task(new Random(1), 20);

    @Test
    public void theSecondValueSideChoosesAddOrSubtractAndALaterOneMovesTheEnd() {
        task.userNewTask(0);
        assertTrue(task.setNewVal(-3));
        assertEquals(0, task.getStage());
        assertEquals(-3, task.getMarked());
        assertTrue(task.setNewVal(-7));
        assertEquals(1, task.getType());
        assertArrayEquals(new int[] {-3, 4, -7}, task.getNumbers());
        assertTrue(task.setNewVal(2));
        assertEquals(0, task.getType());
        assertEquals(2, task.getStage());
        assertArrayEquals(new int[] {-3, 5, 2}, task.getNumbers());
    }

    @Test
    public void aRandomTaskSolvesItsOwnNumbersWithinRange() {
        task.userNewTask(0);
        task.setNewVal(3);
        task.setNewVal(400);
        task.randNewTask(3, 0, 0);
        assertTrue(task.getNumber(2) < 10);
        assertEquals(task.getNumber(2) * task.getNumber(1), task.getNumber(0));

        task.setBound(500);
        for (int i = 0; i < 40; i++) {
            task.randNewTask(0, 0, 0);
            assertEquals(task.getNumber(0) + task.getNumber(1), task.getNumber(2));
        }
    }

    @Test
    public void aProductPast500IsRefusedAndItsStepUndone() {
        task.userNewTask(1);
        assertTrue(task.setNewVal(-125));
        assertArrayEquals(new int[] {-125, 1, -125}, task.getNumbers());
        for (int i = 0; i < 3; i++) {
            assertTrue(task.setNewVal(0));
        }
        assertArrayEquals(new int[] {-125, 4, -500}, task.getNumbers());
        assertFalse(task.setNewVal(0));
        assertArrayEquals(new int[] {-125, 4, -500}, task.getNumbers());
    }

    @Test
    public void aDividendPast500IsRefusedAndItsStepUndone() {
        task.userNewTask(2);
        assertTrue(task.setNewVal(250));
        assertTrue(task.setNewVal(0));
        assertArrayEquals(new int[] {500, 2, 250}, task.getNumbers());
        assertFalse(task.setNewVal(0));
        assertArrayEquals(new int[] {500, 2, 250}, task.getNumbers());
        assertEquals(0, task.getMarked());
    }
}
