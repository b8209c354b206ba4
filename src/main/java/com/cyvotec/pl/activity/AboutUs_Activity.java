/*
 * Shows the about screen: the back row closes it, and the two other rows open UserHelp_Activity,
 * which learns what text to show from a "flag" extra.
 */
package com.cyvotec.pl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratador.pailangshenghuo.R;

public class AboutUs_Activity extends Activity implements View.OnClickListener{
	private LinearLayout ll_aboutusback; //返回按钮
	private RelativeLayout rl_useragreement; //用户协议
	private RelativeLayout rl_legal; //法律条款
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		init();
	}
	
	//初始化
	public void init()
	{
		// Must run after setContentView in onCreate; before that, findViewById returns null and
		// the listener calls below throw.
		ll_aboutusback = (LinearLayout) findViewById(R.id.ll_aboutusback);
		rl_useragreement = (RelativeLayout) findViewById(R.id.rl_useragreement);
		rl_legal = (RelativeLayout) findViewById(R.id.rl_legal);
		
		ll_aboutusback.setOnClickListener(this);
		rl_useragreement.setOnClickListener(this);
		rl_legal.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		   case R.id.ll_aboutusback:
			   finish();
			   break;
		   case R.id.rl_useragreement:
			   Intent ia = new Intent(this, UserHelp_Activity.class);
			   ia.putExtra("flag", "a");
			   startActivity(ia);
			   break;
		   case R.id.rl_legal:
			   Intent il = new Intent(this, UserHelp_Activity.class);
			   il.putExtra("flag", "l");
			   startActivity(il);
			   break;
		}
	}
	
}
