/*
 * Shows a small payment-password menu: go back, change the password, or recover it when forgotten.
 * The isset_paypwd extra received at start is passed on unchanged to the change screen, and the
 * recovery screen is opened with the string flag "2".
 */
package com.cyvotec.pl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.xutil.BaseActivity;

public class ResetPayPassword_Activity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_resetpayback;
	private RelativeLayout rl_replacepaypassword, rl_forgetpaypassword;
	private boolean isset_paypwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpaypassword);
		init();
	}

	public void init() {
		// Defaults to false when the starting Intent omits the extra, and that value is then
		// forwarded as it is.
		isset_paypwd = getIntent().getBooleanExtra("isset_paypwd", false);
		ll_resetpayback = (LinearLayout) findViewById(R.id.ll_resetpayback);
		rl_replacepaypassword = (RelativeLayout) findViewById(R.id.rl_replacepaypassword);
		rl_forgetpaypassword = (RelativeLayout) findViewById(R.id.rl_forgetpaypassword);
		ll_resetpayback.setOnClickListener(this);
		rl_replacepaypassword.setOnClickListener(this);
		rl_forgetpaypassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_resetpayback:
			finish();
			break;
		case R.id.rl_replacepaypassword: // 修改支付密码
			Intent intent = new Intent(ResetPayPassword_Activity.this,
					ModifyPayPassword_Activity.class);
			// Forwarded under the same key it was read with, so the receiving screen can read it
			// back the same way.
			intent.putExtra("isset_paypwd", isset_paypwd);
			startActivity(intent);
			break;
		case R.id.rl_forgetpaypassword: // 忘记支付密码
			Intent fintent = new Intent(ResetPayPassword_Activity.this,
					ForgetPassword_Activity.class);
			fintent.putExtra("flag", "2");
			startActivity(fintent);
			break;
		default:
			break;
		}
	}
}
