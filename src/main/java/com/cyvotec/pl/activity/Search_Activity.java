/*
 * Lets the user type a keyword, pick a category and start a search, while switching between a
 * history tab and a hot-search tab. init reads whether the category picker is shown, creates both
 * tab fragments once, wires the clicks and opens the history tab. Pressing search stores the
 * keyword through HistorySearchService unless it is already there. It then starts
 * SearchResult_Activity with the keyword and the current type. The type field is shared by insert
 * and the popup picker, and tabIndex records which fragment is in fl_search.
 */
package com.cyvotec.pl.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.Historynotes_Bean;
import com.cyvotec.pl.db.HistorySearchService;
import com.cyvotec.pl.fragment.HistorySearch_Fragment;
import com.cyvotec.pl.fragment.HotSearch_Fragment;
import com.cyvotec.pl.view.ClearEditText;
import com.cyvotec.pl.xutil.BaseActivity;

public class Search_Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * 1 while the history fragment is shown, 2 while the hot-search fragment is shown; set by
	 * historySearch and by the hot-search click.
	 */
	private int tabIndex =1;
	
	private LinearLayout ll_searback;
	private LinearLayout ll_historysearch;
	private LinearLayout ll_hotsearch;

	private ImageView iv_history;
	private ImageView iv_hotsearch;
	
	private ClearEditText et_search;
	
	private TextView tv_search;
	private TextView tv_history;
	private TextView tv_hotsearch;
	
	private HotSearch_Fragment hot_f;
	private HistorySearch_Fragment history_f;
	
	private int color;
	private int uncolor;
	private TextView tv_searchtype;
	private View popupView;
	/**
	 * Category sent with each search: "bid", "ping" or "act"; it starts as "bid" when the picker
	 * is shown.
	 */
	private String type = "bid";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		init();
	}

	public void init() {
		
		ll_searback = (LinearLayout) findViewById(R.id.ll_searback);
		
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_history = (TextView) findViewById(R.id.tv_history);
		tv_hotsearch = (TextView) findViewById(R.id.tv_hotsearch);
		tv_searchtype = (TextView)findViewById(R.id.tv_searchtype);
		
		et_search = (ClearEditText) findViewById(R.id.et_search);
		
		iv_history = (ImageView) findViewById(R.id.iv_history);
		iv_hotsearch = (ImageView) findViewById(R.id.iv_hotsearch);
		
		ll_historysearch = (LinearLayout) findViewById(R.id.ll_historysearch);
		ll_hotsearch = (LinearLayout) findViewById(R.id.ll_hotsearch);
		
		String searchtype = getIntent().getStringExtra("type");
		String flag = getIntent().getStringExtra("flag");
		// Any flag other than "1" hides the picker and fixes the type to the one passed in the
		// Intent; with "1" the picker stays and type starts as "bid".
		if(!flag.equals("1")){
			tv_searchtype.setVisibility(View.GONE);
			type = searchtype;
		}
		
		// Both fragments are made once and reused, so each tab switch replaces fl_search with the
		// same instance.
		hot_f = new HotSearch_Fragment();
		history_f = new HistorySearch_Fragment();
		
		ll_searback.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		tv_searchtype.setOnClickListener(this);
		ll_historysearch.setOnClickListener(this);
		ll_hotsearch.setOnClickListener(this);

		// Highlight colour for the selected tab and plain colour for the others.
		color = getResources().getColor(R.color.chengse);
		uncolor = getResources().getColor(R.color.qianhui);
		
		// The history tab is the one shown first.
		historySearch();
	}

	public void insert(){
		// Whitespace is trimmed, so a keyword of only spaces counts as empty and shows a prompt
		// instead of searching.
		String note = et_search.getText().toString().trim();
		if(note==null||note.equals("")){
			Toast.makeText(Search_Activity.this, "请输入搜索内容",
					Toast.LENGTH_SHORT).show();
		}else{
			Historynotes_Bean notes = new Historynotes_Bean();
			notes.setNotes(note);
			notes.setType(type);
			HistorySearchService service = new HistorySearchService(
					Search_Activity.this);
			// The keyword and type are written only when selectSingle does not return the same
			// text, so repeating a stored search adds no second row; history_f.visible follows a
			// new insert.
			String selectnote = service.selectSingle(notes);
			if (selectnote != note && !selectnote.equals(note)) {
				service.insert(notes);
				history_f.visible();
			}
			
			// The search still opens when the keyword was already in history.
			Intent intent = new Intent(Search_Activity.this, SearchResult_Activity.class);
			intent.putExtra("type", type);
			intent.putExtra("note", note);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			insert();
			// selectAll is called on the history fragment only while that tab is shown.
			if (tabIndex == 1) {
				history_f.selectAll();
			}
			break;
		case R.id.ll_searback:
			finish();
			break;
		case R.id.tv_searchtype:
			initpop();
			break;
		case R.id.ll_historysearch:
			// clearFoncus greys both tabs before the chosen one is coloured.
			clearFoncus();
			historySearch();
			break;
		case R.id.ll_hotsearch:
			clearFoncus();
			tv_hotsearch.setTextColor(color);
			iv_hotsearch.setBackgroundColor(color);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fl_search, hot_f);
			ft.commit();
			
			tabIndex = 2;
			
			break;

		default:
			break;
		}

	}
	
	public void initpop(){
		// A new popup is inflated on each click of the type label.
		popupView = LayoutInflater.from(Search_Activity.this).inflate(R.layout.popwindow_searchtype,
				null);
		final PopupWindow pop = new PopupWindow(popupView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		final TextView tv_jg = (TextView) popupView
				.findViewById(R.id.tv_jg);
		final TextView tv_pg = (TextView) popupView
				.findViewById(R.id.tv_pg);
		TextView tv_play = (TextView) popupView
				.findViewById(R.id.tv_play);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.update();
		// A transparent background drawable together with outside-touchable lets a tap outside the
		// popup close it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		// The popup drops below the type label, 20 pixels lower.
		pop.showAsDropDown(tv_searchtype, 0, 20);
		
		// Each option copies its own text into the type label, sets the matching type and closes
		// the popup.
		tv_jg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_searchtype.setText(tv_jg.getText().toString());
				type = "bid";
				pop.dismiss();
			}
		});
		
		tv_pg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_searchtype.setText(tv_pg.getText().toString());
				type = "ping";
				pop.dismiss();
			}
		});

		tv_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_searchtype.setText(tv_play.getText().toString());
				type = "act";
				pop.dismiss();
			}
		});
	}
	
	public void historySearch(){
		tv_history.setTextColor(color);
		iv_history.setBackgroundColor(color);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace swaps whatever fragment is in fl_search for history_f.
		ft.replace(R.id.fl_search, history_f);
		ft.commit();
		
		tabIndex = 1;
	}
	
	public void clearFoncus() {
		tv_history.setTextColor(uncolor);
		tv_hotsearch.setTextColor(uncolor);

		iv_history.setBackgroundColor(uncolor);
		iv_hotsearch.setBackgroundColor(uncolor);
	}
}
