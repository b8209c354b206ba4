// Stand-in for JPush's alias/tag callback (push can't be had here): the push stand-in calls it with code 0 (success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
