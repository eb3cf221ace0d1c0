// Stand-in for Kotlin's `until` and `step` range operators.
package rangeops;

import ranges.IntStepRange;

public final class RangeMath {

    public static IntStepRange until(int start, int endExclusive) {
        return endExclusive <= start ? new IntStepRange(1, 0, 1) : new IntStepRange(start, endExclusive - 1, 1);
    }

    // last becomes the last element reached from first by the (positive) step
    public static IntStepRange step(IntStepRange range, int step) {
        int last = range.last;
        if (range.first < last) {
            last -= Math.floorMod((long) last - range.first, step);
        }
        return new IntStepRange(range.first, last, step);
    }
}
