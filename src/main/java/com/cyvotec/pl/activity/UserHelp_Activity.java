/*
 * Shows one server help page in a WebView, chosen by the "flag" string extra: "h" for help, "b"
 * for bonus, "a" for agreement, "l" for law. Every flag except "h" also sets a matching title, and
 * any other flag loads nothing. The back bar finishes the activity.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.xutil.BaseActivity;

public class UserHelp_Activity extends BaseActivity implements View.OnClickListener {
	private WebView wv_userhelp;
	private LinearLayout ll_helpback;
	/**
	 * Overwritten in init by the intent extra; the launching intent has to carry "flag", since
	 * equals is called on it below.
	 */
	private String flag = "";
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userhelp);
		init();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void init(){
		flag = getIntent().getStringExtra("flag");
		ll_helpback = (LinearLayout) findViewById(R.id.ll_helpback);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wv_userhelp = (WebView) findViewById(R.id.wv_userhelp);
		wv_userhelp.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// JavaScript is turned on for these pages; the SuppressLint annotation silences the lint
		// warning about it.
		wv_userhelp.getSettings().setJavaScriptEnabled(true);
		wv_userhelp.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_userhelp.getSettings().setUseWideViewPort(true);
		wv_userhelp.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);				//有缓存时使用缓存，否则从网络加载
		wv_userhelp.getSettings().setLoadWithOverviewMode(true);
		// "h" keeps whatever title the layout defines; only the other three set it here.
		if(flag.equals("h")){
			wv_userhelp.loadUrl("http://203.0.113.10/api.php?a=help&key=help");
		}else if(flag.equals("b")){		//红利说明
			tv_title.setText("红利说明");
			wv_userhelp.loadUrl("http://203.0.113.10/api.php?a=help&key=bonus");			
		}else if(flag.equals("a")){		//用户协议
			tv_title.setText("用户协议");
			wv_userhelp.loadUrl("http://203.0.113.10/api.php?a=help&key=agreement");
		}else if(flag.equals("l")){			//法律声明
			tv_title.setText("法律声明");
			wv_userhelp.loadUrl("http://203.0.113.10/api.php?a=help&key=law");
		}
		// The back handler is set after loading, whatever the flag.
		ll_helpback.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_helpback:
			finish();
			break;
		default:
			break;
		}
	}

}
