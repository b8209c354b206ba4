/*
 * Shows a server-rendered detail page in a WebView and closes when the back bar is tapped. The
 * flag extra picks the endpoint: 2 loads ping_detail, 3 loads free_detail, and anything else loads
 * bid_detail, each with the id extra appended.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dratador.pailangshenghuo.R;

public class WebView_Activity extends Activity {
	private LinearLayout ll_graphicback;
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		String id = getIntent().getStringExtra("id");
		String flag = getIntent().getStringExtra("flag");
		ll_graphicback = (LinearLayout) findViewById(R.id.ll_graphicback);
		wv = (WebView) findViewById(R.id.wv);
		// These settings fit the page to the screen width and serve cached copies before going to
		// the network.
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv.getSettings().setLoadWithOverviewMode(true);
		// flag is null-checked before equals, so an intent without it falls through to bid_detail.
		if (flag != null && flag.equals("2")) {
			wv.loadUrl("http://203.0.113.10/api.php?a=ping_detail&id=" + id);
		} else if (flag != null && flag.equals("3")) {
			wv.loadUrl("http://203.0.113.10/api.php?a=free_detail&id=" + id);
		} else {
			wv.loadUrl("http://203.0.113.10/api.php?a=bid_detail&id=" + id);
		}
		ll_graphicback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
