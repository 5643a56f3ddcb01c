/*
 * Stand-in for the JPush push client (no registry serves it). Only the members the app calls:
 * it keeps whether push is stopped, and answers setAlias through the callback
 * with the alias given. It receives no pushes.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** The intent extra that carries a push's custom fields as JSON. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean stopped = true;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    /**
     * Answers at once with code 0 on the caller's thread; JPush answers later, once its server
     * replies.
     */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, newAlias, null);
        }
    }
}
