/*
 * Adapts a list of child-category names for the category popup, with one text row per name. Rows
 * are recycled through a Holder stored in each view's tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratador.pailangshenghuo.R;

import java.util.List;

/**
 * 分类弹出框里的子分类名称
 */
public class ChrildrenSortAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference, not copied, so the caller controls its contents and must
	 * notify after changing it.
	 */
	public ChrildrenSortAdapter(List<String> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_chrildrensort, null);
			holder.tv_sortname = (TextView) convertView.findViewById(R.id.tv_sortname);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each call rebinds text, because a recycled row still shows the name of whatever position
		// it held before.
		holder.tv_sortname.setText(list.get(position));
		return convertView;
	}

	class Holder {
		private TextView tv_sortname;
	}
}
