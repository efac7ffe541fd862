// Stand-in for a shrunk Kotlin helper: CharSequence.contains of kotlin.text, handed on to kotlin-stdlib.
package d.n;

import kotlin.text.StringsKt;

public final class f {
    /** The trailing int is the Kotlin default-argument mask; it does not change the result. */
    public static boolean a(CharSequence text, CharSequence other, boolean ignoreCase, int mask) {
        return StringsKt.contains(text, other, ignoreCase);
    }
}
