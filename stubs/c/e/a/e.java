// Stand-in for an outside permission library: the answer to a permission request.
package c.e.a;

import java.util.List;

public interface e {
    /** Some permissions were granted; all is true when every requested one was. */
    void a(List<String> granted, boolean all);

    /** Some permissions were denied; permanently is true when the system will not ask again. */
    void b(List<String> denied, boolean permanently);
}
