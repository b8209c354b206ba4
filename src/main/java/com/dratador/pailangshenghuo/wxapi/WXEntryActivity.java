/*
 * Receives WeChat callbacks by inheriting all behaviour unchanged from Umeng's WXCallbackActivity.
 */
package com.dratador.pailangshenghuo.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
