/*
 * Holds mutable static settings shared across the app, such as server and download addresses,
 * channel and layout values.
 */
package app.net;

public final class UpdateConfig {
    public static String serverUrl = "http://wap.server.example";
    public static String downloadUrl = "";
    public static String chatUrl = "";
    public static String channel = "";
    public static int latestVersionCode;
    public static int screen;
    public static int statusBarHeight = 50;
}
