// Stand-in for a shrunk Kotlin helper: the null checks and string join of
// kotlin.jvm.internal.Intrinsics, handed on to kotlin-stdlib.
package d.i.c;

import kotlin.jvm.internal.Intrinsics;

public final class i {
    public static void c(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void d(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static String h(String first, Object second) {
        return Intrinsics.stringPlus(first, second);
    }

    public static void i(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
