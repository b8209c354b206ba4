/*
 * Renders an order list of PartyCommoditySearch_Bean items, each with a select check box, cover
 * image, title, content, ￥ price, a count and reduce/add controls. Rows are reused through a
 * Holder kept in the view tag. The three listeners come from the caller and are shared by all
 * rows. Each control's tag is its row position, so a listener looks the bean up through getList().
 * The adapter never changes a bean itself: check state and count are read back from the bean on
 * every bind. Listeners therefore have to update the bean and then refresh the adapter for the row
 * to change.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.PartyCommoditySearch_Bean;

import java.util.List;

public class PartyOrderListAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private List<PartyCommoditySearch_Bean> list;
    /**
     * onAddNum, onSubNum and onCheck stay null until their setters run. Rows bound before that
     * keep no listener until they are bound again.
     */
    private View.OnClickListener onAddNum;
    private View.OnClickListener onSubNum;
    private View.OnClickListener onCheck;
    
    public void setOnAddNum(final View.OnClickListener onAddNum) {
        this.onAddNum = onAddNum;
    }
    
    public void setOnSubNum(final View.OnClickListener onSubNum) {
        this.onSubNum = onSubNum;
    }
    
    public void setOnCheck(final View.OnClickListener onCheck) {
        this.onCheck = onCheck;
    }
    
    public PartyOrderListAdapter(final List<PartyCommoditySearch_Bean> list, final Context context) {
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
     * A recycled row has every view, listener and tag rewritten here, so nothing from the row's
     * previous position survives.
     */
    public View getView(final int position, View view, final ViewGroup parent) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            // The row is inflated with a null parent, so the layout_* attributes on its root are
            // ignored.
            view = this.inflater.inflate(R.layout.item_partyorderlist, null);
            holder.cb_select = (CheckBox)view.findViewById(R.id.cb_select);
            holder.iv_partycommodity = (ImageView)view.findViewById(R.id.iv_partycommodity);
            holder.tv_partytitle = (TextView)view.findViewById(R.id.tv_partytitle);
            holder.tv_partycontent = (TextView)view.findViewById(R.id.tv_partycontent);
            holder.tv_partycommodityprice = (TextView)view.findViewById(R.id.tv_partycommodityprice);
            holder.tv_reduce = (TextView)view.findViewById(R.id.tv_reduce);
            holder.tv_add = (TextView)view.findViewById(R.id.tv_add);
            holder.tv_count = (TextView)view.findViewById(R.id.tv_count);
            view.setTag(holder);
        }
        else {
            holder = (Holder)view.getTag();
        }
        final PartyCommoditySearch_Bean bean = this.list.get(position);
        // The cover name is appended to a fixed covers path and cropped to 160x160. The loading
        // drawable shows while it fetches, and a launcher icon shows on failure.
        Picasso.with(this.context).load("http://203.0.113.10/attachment/covers/" + bean.getCover_img()).resize(160, 160).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_partycommodity);
        holder.tv_partytitle.setText(bean.getTitle());
        holder.tv_partycontent.setText(bean.getContent());
        // A price of "12.5" is shown as "￥12.5".
        holder.tv_partycommodityprice.setText("￥" + bean.getPrice());
        holder.tv_count.setText(bean.getCount());
        // The box is set from the bean on each bind so a recycled row does not keep another item's
        // check mark. A click toggles the box before onCheck runs, so onCheck must store the new
        // state in the bean, or the next bind reverts it.
        holder.cb_select.setChecked(bean.isIschecked());
        holder.cb_select.setOnClickListener(this.onCheck);
        holder.tv_reduce.setOnClickListener(this.onSubNum);
        holder.tv_add.setOnClickListener(this.onAddNum);
        // All three tags hold the same Integer position, so each listener resolves the same bean
        // no matter which control was tapped.
        holder.cb_select.setTag(position);
        holder.tv_reduce.setTag(position);
        holder.tv_add.setTag(position);
        return view;
    }
    
    /**
     * Only cb_select is public; the other fields are package-private and are used only inside this
     * adapter.
     */
    public class Holder
    {
        ImageView iv_partycommodity;
        TextView tv_partytitle;
        TextView tv_partycontent;
        TextView tv_partycommodityprice;
        TextView tv_reduce;
        TextView tv_add;
        TextView tv_count;
        public CheckBox cb_select;
    }
}
