/*
 * Lists saved search history from HistorySearchService, opens search results for a tapped entry,
 * and deletes one entry on long press or every entry through the clear button, each after a
 * confirm dialog. onStart reloads rows through selectAll(), which also sets the list field that
 * the click handlers index into. onResume then shows the clear button only when the adapter has
 * rows.
 */
package com.cyvotec.pl.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.activity.SearchResult_Activity;
import com.cyvotec.pl.adapter.HistorySearchAdapter;
import com.cyvotec.pl.bean.Historynotes_Bean;
import com.cyvotec.pl.db.HistorySearchService;

import java.util.ArrayList;
import java.util.List;

public class HistorySearch_Fragment extends Fragment {
	private Button btn_clear;
	private ListView lv_history;
	private HistorySearchAdapter adapter;
	private HistorySearchService service;
	/**
	 * Latest result of selectAll(); item clicks read it by position, so it must match what the
	 * adapter shows.
	 */
	private List<Historynotes_Bean> list;
	private View v;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_history, null);
		init();
		return v;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Reloads every time the fragment starts, so entries saved elsewhere appear.
		selectAll();
	}
	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onStart, so this count reflects the fresh selectAll().
		if(adapter.getCount()>0){
			visible();
		}else{
			btn_clear.setVisibility(View.GONE);
		}
	}
	public void init() {
		service = new HistorySearchService(getActivity());
		lv_history = (ListView) v.findViewById(R.id.lv_history);
		btn_clear = (Button) v.findViewById(R.id.btn_clear);
		lv_history = (ListView) v.findViewById(R.id.lv_history);
		// The adapter starts with an empty list, and selectAll() swaps in the stored rows.
		List<Historynotes_Bean> list1 = new ArrayList<>();
		adapter = new HistorySearchAdapter(list1, getActivity());
		lv_history.setAdapter(adapter);
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Historynotes_Bean notes = list.get(arg2);
				String note = notes.getNotes();
				// note and type are passed as extras so the result screen can run the same search
				// again.
				String type = notes.getType();
				Intent intent = new Intent(getActivity(),
						SearchResult_Activity.class);
				intent.putExtra("note", note);
				intent.putExtra("type", type);
				startActivity(intent);

			}
		});
		lv_history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@SuppressLint({ "NewApi", "InlinedApi" })
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final Historynotes_Bean notes = list
						.get(arg2);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				builder.setTitle("提示信息");
				builder.setMessage("确定要删除这条记录吗？");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// After deleting, the rows are queried again so the list and
								// adapter match the store; the clear button hides once the last
								// row is gone.
								HistorySearchService service = new HistorySearchService(
										getActivity());
								service.delete(notes);
								selectAll();
								adapter.notifyDataSetChanged();
								if (adapter.getCount() == 0) {
									btn_clear.setVisibility(View.GONE);
								}
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
		btn_clear.setOnClickListener(new View.OnClickListener() {

			

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				builder.setTitle("提示信息");
				builder.setMessage("确定要删除全部记录吗？");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Empties both the store and the adapter's rows without querying
								// again.
								service.deleteAll();
								adapter.clear();
								adapter.notifyDataSetChanged();
								btn_clear.setVisibility(View.GONE);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				
			}
		});
	}
	public void visible(){
		btn_clear.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Replaces both the field and the adapter's data with the result of a new query.
	 */
	public void selectAll(){
		list = service.selectAll();
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}
}
