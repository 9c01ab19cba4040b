/*
 * Maps a fixed pixel width onto a window of integers from -RANGE to RANGE for drawing a number
 * line. setDiap(size, true) must run first to fill nums and centre the window, then move and zoom
 * shift the shared indices begin..end and the pixel offset padLeft that the getters read.
 */
package art.rinagu.numberline;

public class NumberLine {
    private final int maxSegmSize;
    private final int minSegmSize;
    private final int length;
    private final int halfLength;
    private int segmSize;
    private int padLeft;
    private int begin;
    private int end;
    private final int[] nums;
    private int oldSize;

    public NumberLine(int length, int minSegmSize, int maxSegmSize) {
        this.length = length;
        this.minSegmSize = minSegmSize;
        this.maxSegmSize = maxSegmSize;
        halfLength = length / 2;
        nums = new int[MainActivity.RANGE * 2 + 1];
    }

    /**
     * With inTop, leftover pixels are split evenly; for length 1000 and size 100 the ticks run
     * from -5 (begin) to 6 (end) with padLeft 0.
     */
    public void setDiap(int newSize, boolean inTop) {
        int mod = length % newSize;
        segmSize = newSize;

        if (inTop) {
            padLeft = mod / 2;
            int a = -MainActivity.RANGE;
            int num1 = length / newSize / 2 * -1;
            int num2 = length / newSize + num1 + 1;
            for (int i = 0; a <= MainActivity.RANGE && i < nums.length; i++, a++) {
                nums[i] = a;
                if (a == num1) {
                    begin = i;
                }
                if (a == num2) {
                    end = i;
                }
            }

        } else { //resize

            // The offset changes by the size difference, and crossing a whole segment moves begin
            // by one tick.
            padLeft = padLeft + (oldSize - newSize);

            if (padLeft <= 0) {
                begin = begin + 1;
                padLeft += newSize;
            } else if (padLeft >= newSize) {
                // At the left end of nums begin stays 0.
                begin = Math.max(begin - 1, 0);
                padLeft = padLeft % newSize;
            }
            // One extra segment past the screen width so a partly visible value is still included;
            // at the right end of nums begin moves back so that end stays inside it.
            begin = Math.min(begin, nums.length - 2 - length / newSize);
            end = begin + length / newSize + 1;

        }
    }

    public boolean zoom(int newSize) {
        if (newSize < minSegmSize || newSize > maxSegmSize) {
            return false;
        }
        oldSize = segmSize;
        segmSize = newSize;
        setDiap(newSize, false);
        return true;
    }

    /**
     * With segment 100 and padLeft 30, dx 90 gives 120, so the window moves one tick and padLeft
     * becomes 20; a pan that would leave nums is undone.
     */
    public void move(float dx) {
        padLeft += (int) dx;
        if (padLeft <= -segmSize || padLeft >= segmSize) {
            int shift = padLeft / segmSize;
            if (begin - shift >= 0 && end - shift < nums.length) {
                begin = begin - shift;
                end = end - shift;
                padLeft = padLeft % segmSize;
            } else {
                padLeft -= (int) dx;
            }
        }
    }

    public int getNum(float x) {
        // Half a segment is added so x rounds to the nearest tick: with padLeft 0 and segment 100,
        // x 160 gives index begin+2.
        return nums[(int) (begin + (x - padLeft + segmSize / 2) / segmSize)];
    }

    /**
     * Gives the signed pixel distance from the centre to n: i is the tick at or left of the centre
     * and dv the pixels past it, so with 0 at the centre and size 100, n 3 gives 300.
     */
    public int getMoveLen(int n) {
        int i = begin + (halfLength - padLeft) / segmSize;
        int dv = (halfLength - padLeft) % segmSize;
        return (n - nums[i]) * segmSize - dv;
    }

    public int getPadLeft() {
        return padLeft;
    }

    public int[] getCurLine() {
        int a = begin;
        int[] ts = new int[end - begin + 1];
        for (int i = 0; i < end - begin + 1 && a < nums.length; i++, a++) {
            ts[i] = nums[ a];
        }
        return ts;
    }

    public int getSegmSize() {
        return segmSize;
    }

    public int getLength() {
        return length;
    }

    public int getBegin() {
        return begin;
    }
}
