/*
 * Shows the activity_puzzleplay layout and closes itself when ll_puzzleplayback is tapped; it
 * loads no data.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.xutil.BaseActivity;

public class PuzzlePlay_Activity extends BaseActivity {
	private LinearLayout ll_puzzleplayback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzleplay);
		init();
	}
	
	public void init(){
		ll_puzzleplayback = (LinearLayout) findViewById(R.id.ll_puzzleplayback);
		// Finishing simply returns to the launching screen; no result is set.
		ll_puzzleplayback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
