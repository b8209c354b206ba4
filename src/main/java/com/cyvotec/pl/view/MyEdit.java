/*
 * Quantity field made of an EditText between two tap targets, built from item_myedit when the
 * layout inflates it. Tapping tv_jian adds one to the number. Tapping tv_jia subtracts one, but
 * never below zero, and shows a toast when the value is already under 1.
 */
package com.cyvotec.pl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratador.pailangshenghuo.R;

public class MyEdit extends LinearLayout {

	private TextView tv_jia;
	private TextView tv_jian;
	private EditText et_input;
	Context context;

	/**
	 * Only the XML constructor exists, so this view is created by layout inflation.
	 */
	public MyEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only after this inflate call, so init and addListener must run after
		// it.
		LayoutInflater.from(getContext()).inflate(R.layout.item_myedit, this);
		init();
		addListener();
	}

	public void init(){
		tv_jia=(TextView) findViewById(R.id.tv_jia);
		tv_jian=(TextView) findViewById(R.id.tv_jian);
		et_input=(EditText) findViewById(R.id.et_input);
		et_input.setText("1");
	}

	
	public void addListener(){
		tv_jian.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				String string=et_input.getText().toString();
				int num = 0;
				// Empty text counts as 0, so one tap gives 1; any other text must parse as an int.
				if (string!=null&&!string.equals("")) {
					num=Integer.valueOf(string);
					
				}
				num=num+1;
				et_input.setText(Integer.toString(num));
				
				
			}
		});
		
		tv_jia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String string=et_input.getText().toString();
				int num = 0;
				if (!string.equals("")) {
					num=Integer.valueOf(string);
				}
				if (num<1) {
					Toast.makeText(context, "请输入大于零的数字", Toast.LENGTH_SHORT).show();
				}else {
					num=num-1;
					et_input.setText(Integer.toString(num));
				
				}
				
				
			}
		});
		
	
	}
	
	public String  text(){
		
		return  et_input.getText().toString().trim();
	}
	
}
