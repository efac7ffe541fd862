// Stand-in for a shrunk Kotlin class: kotlin.random.Random and its default source, handed on to kotlin-stdlib.
package d.j;

import kotlin.random.Random;

public final class c_2 {
    public static final a_2 a = new a_2();

    /** The default random source. */
    public static final class a_2 extends Random {
        @Override
        public int nextBits(int bitCount) {
            return Random.Default.nextBits(bitCount);
        }
    }
}
