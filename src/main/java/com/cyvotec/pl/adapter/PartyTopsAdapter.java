/*
 * Renders a ranking of PartyTops_Bean entries, each showing an avatar, nickname and money amount.
 * Medal and row background drawables are picked from the bean's top value. Every call inflates a
 * new row and looks up its views again, because convertView is never reused and no holder exists.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.PartyTops_Bean;
import com.cyvotec.pl.view.RoundImageView;

import java.util.List;

public class PartyTopsAdapter extends BaseAdapter
{
    private List<PartyTops_Bean> list;
    private LayoutInflater inflater;
    private Context context;
    
    public PartyTopsAdapter(final List<PartyTops_Bean> list, final Context context) {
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
     * Since convertView is replaced, each scroll pays a full inflate; the list is fixed to the
     * reference given to the constructor.
     */
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        final PartyTops_Bean bean = this.list.get(position);
        convertView = this.inflater.inflate(R.layout.item_partytops, null);
        final LinearLayout ll_top = (LinearLayout)convertView.findViewById(R.id.ll_top);
        final TextView tv_tuhao = (TextView)convertView.findViewById(R.id.tv_tuhao);
        final TextView tv_money = (TextView)convertView.findViewById(R.id.tv_money);
        final RoundImageView iv_tuhao = (RoundImageView)convertView.findViewById(R.id.iv_tuhao);
        final TextView tv_top = (TextView)convertView.findViewById(R.id.tv_top);
        // The avatar name is appended to a fixed avatar path and cropped to 100x100. default_head
        // shows on failure.
        Picasso.with(this.context).load("http://203.0.113.10/attachment/avatar/" + bean.getAvatar()).resize(100, 100).centerCrop().placeholder(R.drawable.loading).error(R.drawable.default_head).into(iv_tuhao);
        tv_tuhao.setText(bean.getNickname());
        tv_money.setText(bean.getMoney());
        // top is compared as a string: "0" gets the first-place drawables, "1" the second, and
        // anything else, such as "2" or "5", the third. A null top throws NullPointerException
        // here.
        if (bean.getTop().equals("0")) {
            // Each branch sets both the medal and the row background, so no combination is left
            // half-set.
            tv_top.setBackgroundResource(R.drawable.party_first);
            ll_top.setBackgroundResource(R.drawable.money_first);
        }
        else if (bean.getTop().equals("1")) {
            tv_top.setBackgroundResource(R.drawable.party_second);
            ll_top.setBackgroundResource(R.drawable.money_second);
        }
        else {
            tv_top.setBackgroundResource(R.drawable.party_third);
            ll_top.setBackgroundResource(R.drawable.money_third);
        }
        return convertView;
    }
}
