// Stand-in for Umeng social's WeChat callback activity (the SDK can't be had here): a plain activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
