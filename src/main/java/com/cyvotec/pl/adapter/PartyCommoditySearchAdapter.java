/*
 * Binds a list of PartyCommoditySearch_Bean items to item_partycommoditylist rows, each with a
 * cover image, title, content, price and an add button. Inflated rows are reused: the first bind
 * caches the child views in a Holder kept in the row's tag, and later binds only refill them. One
 * caller-supplied click listener is shared by every add button, and each button's tag holds its
 * row position so the listener can find the item through getList(). setList only swaps the
 * reference and nothing here calls notifyDataSetChanged, so the caller has to refresh the list.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.PartyCommoditySearch_Bean;

import java.util.List;

public class PartyCommoditySearchAdapter extends BaseAdapter
{
    private Context context;
    private List<PartyCommoditySearch_Bean> list;
    private LayoutInflater inflater;
    /**
     * Null until setOnClick is called; rows bound before then keep a null listener until they are
     * bound again.
     */
    private View.OnClickListener onClick;
    
    public void setOnClick(final View.OnClickListener onClick) {
        this.onClick = onClick;
    }
    
    public PartyCommoditySearchAdapter(final List<PartyCommoditySearch_Bean> list, final Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    public List<PartyCommoditySearch_Bean> getList() {
        return this.list;
    }
    
    public void setList(final List<PartyCommoditySearch_Bean> list) {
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
     * Every field is rewritten on each bind, so a recycled row never shows the previous item's
     * text, image or tag.
     */
    public View getView(final int position, View view, final ViewGroup parent) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            // Inflating with a null parent drops the layout_* attributes of the row's root view.
            view = this.inflater.inflate(R.layout.item_partycommoditylist, null);
            holder.iv_partycommodity = (ImageView)view.findViewById(R.id.iv_partycommodity);
            holder.tv_partytitle = (TextView)view.findViewById(R.id.tv_partytitle);
            holder.tv_partycontent = (TextView)view.findViewById(R.id.tv_partycontent);
            holder.tv_partycommodityprice = (TextView)view.findViewById(R.id.tv_partycommodityprice);
            holder.btn_partycommodityadd = (Button)view.findViewById(R.id.btn_partycommodityadd);
            view.setTag(holder);
        }
        else {
            holder = (Holder)view.getTag();
        }
        final PartyCommoditySearch_Bean bean = this.list.get(position);
        // The cover name is appended to a fixed covers path, then scaled and cropped to 160x160.
        // Picasso cancels any earlier request for the same recycled ImageView, so a late image
        // cannot land on the wrong row. The loading drawable shows while the fetch runs, and the
        // launcher icon from another package's R shows on failure.
        Picasso.with(this.context).load("http://203.0.113.10/attachment/covers/" + bean.getCover_img()).resize(160, 160).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_partycommodity);
        holder.tv_partytitle.setText(bean.getTitle());
        holder.tv_partycontent.setText(bean.getContent());
        // Unlike the order list adapter, this shows the price exactly as the bean holds it, with
        // no currency prefix.
        holder.tv_partycommodityprice.setText(bean.getPrice());
        holder.btn_partycommodityadd.setOnClickListener(this.onClick);
        // The tag is the boxed Integer position, which the shared listener reads to tell which row
        // was tapped.
        holder.btn_partycommodityadd.setTag(position);
        return view;
    }
    
    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    public class Holder
    {
        ImageView iv_partycommodity;
        TextView tv_partytitle;
        TextView tv_partycontent;
        TextView tv_partycommodityprice;
        Button btn_partycommodityadd;
    }
}
