package art.rinagu.numberline;

import java.util.Random;

/**
 * Holds an equation of three numbers (a op b = c) and tracks how the user builds it from line
 * values.
 */
public class Task {
    private int type;
    private int symbols;
    private int stage;
    private int marked;
    private int[] numbers;
    private final Random random;
    private int bound;

    public Task(Random random, int inBound) {
        this.random = random;
        this.bound = inBound;
        stage = -1;
        numbers = new int[3];
    }

    public void randNewTask(int moveType, int n1, int n2) {
        type = moveType;
        // Types 0 and 1 are addition and subtraction with operands below bound; 2 and 3 use single
        // digits.
        if (moveType < 2) {
            numbers[0] = random.nextInt(bound);
            numbers[1] = random.nextInt(bound);
            // About 30% of these tasks start from a negative first number.
            if (Math.random() < 0.3) {
                numbers[0] = -numbers[0];
            }

        } else { // 2 || 3
            numbers[0] = random.nextInt(10);
            numbers[1] = random.nextInt(10);
            // Division is solved from the quotient, so the first value is taken as that.
            numbers[2] = numbers[0];
        }
        // A result outside -500..500 is drawn again.
        if (!solve()) {
            randNewTask(moveType, n1, n2);
            return;
        }
        countSymbols(numbers.length);
    }

    /**
     * Fills numbers[2] (or numbers[0] for type 3) and returns false when the result leaves the
     * range -500..500; stage always ends at 2.
     */
    private boolean solve() {
        boolean result = true;
        switch (type)  {
            case 1:
                marked = numbers[0];
                numbers[2] = numbers[0] - numbers[1];
                break;
            case 0: {
                int sum = numbers[0] + numbers[1];
                if (sum > MainActivity.RANGE || sum < -MainActivity.RANGE) {
                    result = false;
                } else {
                    marked = numbers[0];
                    numbers[2] = sum;
                }
                break;
            }
            case 2: {
                int product = numbers[0] * numbers[1];
                if (product > MainActivity.RANGE || product < -MainActivity.RANGE) {
                    result = false;
                } else {
                    numbers[2] = product;
                    marked = 0;
                }
                break;
            }
            case 3: {
                // Division is stored as a product: the dividend is the quotient times the divisor.
                int product = numbers[2] * numbers[1];
                if (product > MainActivity.RANGE || product < -MainActivity.RANGE) {
                    result = false;
                } else {
                    numbers[0] = product;
                }
                break;
            }
        }
        stage = 2;
        return result;
    }

    private void countSymbols(int inSize) {
        // Counts characters: two for the signs plus digits and minus signs; -12, 3, -9 gives 2 + 3
        // + 1 + 2 = 8.
        symbols = 2;
        for (int i = 0; i < inSize; i++) {
            int m = numbers[i];
            if (m < 0) {
                symbols++;
            }
            m = Math.abs(m);
            do {
                symbols++;
                m = m / 10;
            } while (m > 0);
        }
    }

    /**
     * Starts a task the user builds step by step; type stays -1 until the second value shows
     * addition or subtraction.
     */
    public void userNewTask(int moveType) {
        stage = -1;
        type = -1;
        if (moveType == 1) { //mult - could be zero line
            marked = 0;
            type = 2;
        } else if (moveType == 2) { //division
            type = 3;
        }

    }

    public boolean setNewVal(int newValue) {
        boolean toRet = true;
        stage++;
        // Stage is capped at 1, so every value after the first counts as another step.
        if (stage > 1) {
            stage = 1;
        }

        switch (stage) {
            case 0:
                //just make sure we get the first number
                //scenarios:
                // 3 + x = 6
                // 3 * x = 6

                numbers[0] = newValue; //we set the first number to the first number
                if (type == -1) { //if no type assigned yet,
                    marked = newValue; //set as first +/- number == mark, that will be checked
                } else if (type == 2) { //if operation == * - no first line before
                    numbers[1] = 1;
                    stage++;
                    toRet = solve();
                } else { //division
                    numbers[2] = newValue;
                    numbers[1] = 1;
                    stage++;
                    toRet = solve(); //we need solve here! cause '3 * x = 6'
                }
                break;

            case 1:
                //stage 1 - we need second founded val to check - type or line to draw
                //if + - make sure, if mark is right side
                //if found bigger number before smaller - so line must be left
                //else line must be right
                if (type < 2) {
                    if (newValue < numbers[0]) {
                        // A second value smaller than the first means moving left, which is
                        // subtraction.
                        type = 1;
                    } else {
                        type = 0;
                    }
                    numbers[1] = Math.abs(numbers[0] - newValue);
                } else if (type == 2) {
                    // Each later value adds one more step of the same size to the product.
                    numbers[1] = numbers[1] + 1;
                } else {
                    marked = 0;
                    numbers[1] = numbers[1] + 1;
                }
                toRet = solve();
                // A product out of range keeps the last valid step count.
                if(!toRet && type > 1) { //undo the step
                    numbers[1]--;
                }
                break;

            default:
                toRet = false;
                break;
        }
        // Counts only the first stage numbers, i.e. those already entered.
        countSymbols(stage);
        return toRet;
    }

    public void setBound(int bound) {
        this.bound = bound;
    }

    public int getMarked() {
        return marked;
    }

    public void setMarked(int marked) {
        this.marked = marked;
    }

    public int getSymbols() {
        return symbols;
    }

    public void setNumbers(int[] numbers) {
        this.numbers = numbers;
    }

    public int[] getNumbers() {
        return numbers;
    }

    public int getType() {
        return type;
    }

    public int getStage() {
        return stage;
    }

    public int getNumber(int i) {
        return numbers[i];
    }

    public int getMin() {
        // Types 2 and 3 are drawn from 0, so the range starts there.
        if (type == 3 || type == 2) { //type 2,3 on 0 mark
            return 0;
        }
        return Math.min(numbers[0], numbers[2]);
    }

    public int getMax() {
        return Math.max(numbers[0], numbers[2]);
    }

}
