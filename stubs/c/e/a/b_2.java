// Stand-in for a shrunk Kotlin helper: String.startsWith of kotlin.text and IntRange.random of
// kotlin.ranges, handed on to kotlin-stdlib.
package c.e.a;

import d.j.c_2;
import d.k.d_2;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class b_2 {
    /** The trailing int is the Kotlin default-argument mask; it does not change the result. */
    public static boolean q(String text, String prefix, boolean ignoreCase, int mask) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** A random int in the closed range; IllegalArgumentException when the range is empty. */
    public static int n(c_2.a_2 random, d_2 range) {
        return RangesKt.random(range.range, random);
    }
}
