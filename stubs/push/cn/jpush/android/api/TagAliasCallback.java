/*
 * Stand-in for the JPush push client's TagAliasCallback (no registry serves that client).
 * Only what the app calls: the answer to JPushInterface.setAlias.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
