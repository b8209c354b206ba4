/*
 * Fills item_partycommodity cells from a list of PartyCommodity_Bean items with a rounded cover,
 * title and ￥ price. Rows are reused through a Holder kept in the view tag. No setter exists for
 * the list, so callers change the list passed to the constructor and then refresh the adapter.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.PartyCommodity_Bean;
import com.cyvotec.pl.view.XCRoundRectImageView;

import java.util.List;

public class Partycommodity_Adapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private List<PartyCommodity_Bean> list;
    
    public Partycommodity_Adapter(final List<PartyCommodity_Bean> list, final Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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
     * The holder's views are refilled on every call, so a reused cell always shows the item at
     * position.
     */
    public View getView(final int position, View view, final ViewGroup parent) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = this.inflater.inflate(R.layout.item_partycommodity, null);
            holder.iv_party = (XCRoundRectImageView)view.findViewById(R.id.iv_party);
            holder.tv_partycommodityname = (TextView)view.findViewById(R.id.tv_partycommodityname);
            holder.tv_partycommodityprice = (TextView)view.findViewById(R.id.tv_partycommodityprice);
            view.setTag(holder);
        }
        else {
            holder = (Holder)view.getTag();
        }
        final PartyCommodity_Bean bean = this.list.get(position);
        // Covers here are cropped to 300x300, larger than the 160x160 list thumbnails. The name
        // comes from getCoverimg, not the getCover_img used by the search bean.
        Picasso.with(this.context).load("http://203.0.113.10/attachment/covers/" + bean.getCoverimg()).resize(300, 300).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_party);
        holder.tv_partycommodityname.setText(bean.getTitle());
        // A price of "8" is shown as "￥8".
        holder.tv_partycommodityprice.setText("￥" + bean.getPrice());
        return view;
    }
    
    /**
     * Caches the three child views so findViewById runs once per inflated cell.
     */
    class Holder
    {
        XCRoundRectImageView iv_party;
        TextView tv_partycommodityname;
        TextView tv_partycommodityprice;
    }
}
