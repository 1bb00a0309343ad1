// Stand-in for the JPush SDK's TagAliasCallback: told how setting the push alias went.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
