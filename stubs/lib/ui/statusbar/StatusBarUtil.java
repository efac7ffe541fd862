// Stand-in for an outside status bar library: the switch that c.c.b.c0 obeys.
package lib.ui.statusbar;

public final class StatusBarUtil {
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        StatusBarUtil.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
