package app.net;

public final class UpdateConfig {
    public static String serverUrl = "http://wap.server.example";
    public static String cookie = "";
    public static String channel = "";
    public static String session = "";
    public static int index;
    public static int count;
    public static int limit = 50;
}
