/*
 * Lists bonus exchange records from BonusExchangeList_Bean items as text rows of title, bonus
 * amount and exchange time, with no images. Rows are reused through a Holder kept in the view tag.
 * setList only replaces the reference, so the caller must refresh the adapter afterwards.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.BonusExchangeList_Bean;

import java.util.List;

public class RecordsAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private List<BonusExchangeList_Bean> list;
    
    public RecordsAdapter(final List<BonusExchangeList_Bean> list, final Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    public List<BonusExchangeList_Bean> getList() {
        return this.list;
    }
    
    public void setList(final List<BonusExchangeList_Bean> list) {
        this.list = list;
    }
    
    public int getCount() {
        return this.list.size();
    }
    
    public Object getItem(final int position) {
        return this.list.get(position);
    }
    
    public long getItemId(final int position) {
        return position;
    }
    
    /**
     * All three text fields are rewritten on each call, so a recycled row shows only the current
     * record.
     */
    public View getView(final int position, View view, final ViewGroup parent) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            // The row is inflated with a null parent, so the root's layout_* attributes are
            // ignored.
            view = this.inflater.inflate(R.layout.item_record, null);
            holder.tv_recordname = (TextView)view.findViewById(R.id.tv_recordname);
            holder.tv_recordmoney = (TextView)view.findViewById(R.id.tv_recordmoney);
            holder.tv_recordtime = (TextView)view.findViewById(R.id.tv_recordtime);
            view.setTag(holder);
        }
        else {
            holder = (Holder)view.getTag();
        }
        final BonusExchangeList_Bean bean = this.list.get(position);
        holder.tv_recordname.setText(bean.getTitle());
        // The bonus is shown exactly as the bean holds it, with no prefix or formatting.
        holder.tv_recordmoney.setText(bean.getBonus());
        holder.tv_recordtime.setText(bean.getExchange_time());
        return view;
    }
    
    /**
     * Caches the three text views so findViewById runs once per inflated row.
     */
    class Holder
    {
        TextView tv_recordname;
        TextView tv_recordmoney;
        TextView tv_recordtime;
    }
}
