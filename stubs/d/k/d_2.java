// Stand-in for a shrunk Kotlin class: the closed int range of kotlin.ranges.
package d.k;

import kotlin.ranges.IntRange;

public final class d_2 {
    public final IntRange range;

    public d_2(int first, int last) {
        this.range = new IntRange(first, last);
    }
}
