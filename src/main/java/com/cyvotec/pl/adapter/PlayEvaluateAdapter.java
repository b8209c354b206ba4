/*
 * Lists PlayEvaluate_Bean reviews with the reviewer's avatar, a "from 对 to 的评价:" header, a numeric
 * score, a star bar, the time and the message. Rows are reused through a Holder kept in the view
 * tag. The list is fixed to the constructor's reference. The star value arrives as a string in
 * tenths, which this adapter turns into a rating.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.PlayEvaluate_Bean;
import com.cyvotec.pl.view.RoundImageView;

import java.util.List;

public class PlayEvaluateAdapter extends BaseAdapter
{
    private List<PlayEvaluate_Bean> list;
    private Context context;
    private LayoutInflater Inflater;
    
    public PlayEvaluateAdapter(final Context context, final List<PlayEvaluate_Bean> list) {
        this.context = context;
        this.list = list;
        this.Inflater = LayoutInflater.from(context);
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
     * The holder path is the same as in the other adapters: inflate and cache once, then refill
     * every field on each call.
     */
    public View getView(final int position, View convertView, final ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = this.Inflater.inflate(R.layout.item_playevaluate, null);
            holder.iv_userimg = (RoundImageView)convertView.findViewById(R.id.iv_userimg);
            holder.tv_source_evaluate = (TextView)convertView.findViewById(R.id.tv_source_evaluate);
            holder.tv_evalutestar = (TextView)convertView.findViewById(R.id.tv_evalutestar);
            holder.tv_evaluatetime = (TextView)convertView.findViewById(R.id.tv_evaluatetime);
            holder.tv_evaluatecontent = (TextView)convertView.findViewById(R.id.tv_evaluatecontent);
            holder.rb_evalutestar = (RatingBar)convertView.findViewById(R.id.rb_evalutestar);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder)convertView.getTag();
        }
        final PlayEvaluate_Bean bean = this.list.get(position);
        // Unlike the other adapters, no base path is added: getAvatar is loaded as the full image
        // address. The image is cropped to 70x70.
        Picasso.with(this.context).load(bean.getAvatar()).resize(70, 70).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_userimg);
        // For example, fromevaluate "A" and toevaluate "B" give "A对B的评价:".
        holder.tv_source_evaluate.setText(bean.getFromevaluate() + "对" + bean.getToevaluate() + "的评价:");
        // The star is parsed as a float and divided by 10, so "45" shows as "4.5". A null or
        // non-numeric star throws here and the row fails to bind.
        holder.tv_evalutestar.setText(Float.parseFloat(bean.getStar()) / 10.0f + "");
        holder.tv_evaluatetime.setText(bean.getCreate_time());
        holder.tv_evaluatecontent.setText(bean.getMessage());
        // The same tenths conversion feeds the bar, so "45" fills four and a half stars, matching
        // the text above.
        holder.rb_evalutestar.setRating(Float.parseFloat(bean.getStar()) / 10.0f);
        return convertView;
    }
    
    class Holder
    {
        TextView tv_source_evaluate;
        TextView tv_evalutestar;
        TextView tv_evaluatetime;
        TextView tv_evaluatecontent;
        RatingBar rb_evalutestar;
        RoundImageView iv_userimg;
    }
}
