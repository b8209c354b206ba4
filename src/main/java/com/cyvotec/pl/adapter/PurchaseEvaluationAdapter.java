/*
 * Shows purchase reviews from a list of PurchaseEvaluation_Bean items, each with an avatar, user
 * name, time, star score and content. Every call inflates a new row; convertView is final and
 * never reused, so there is no holder. The list is fixed to the constructor's reference.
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
import com.cyvotec.pl.bean.PurchaseEvaluation_Bean;
import com.cyvotec.pl.view.RoundImageView;

import java.util.List;

public class PurchaseEvaluationAdapter extends BaseAdapter
{
    private  LayoutInflater inflater;
    private  Context context;
    private  List<PurchaseEvaluation_Bean> list;
    
    public PurchaseEvaluationAdapter(final List<PurchaseEvaluation_Bean> list, final Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return this.list.size();
    }
    
    @Override
    public Object getItem(final int position) {
        return this.list.get(position);
    }
    
    @Override
    public long getItemId(final int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, final View convertView, final ViewGroup viewGroup) {
        // A fresh row is built on every call, so scrolling inflates and looks up views each time.
        final View view = this.inflater.inflate(R.layout.item_purchaseevaluation, null);
        final RoundImageView iv_userhead = (RoundImageView)view.findViewById(R.id.iv_userhead);
        final TextView tv_username = (TextView)view.findViewById(R.id.tv_username);
        final TextView tv_evaluatetime = (TextView)view.findViewById(R.id.tv_evaluatetime);
        final RatingBar rb_score = (RatingBar)view.findViewById(R.id.rb_score);
        final TextView tv_evaluatecontent = (TextView)view.findViewById(R.id.tv_evaluatecontent);
        final PurchaseEvaluation_Bean bean = this.list.get(position);
        // The head name is appended to a fixed avatar path and cropped to 100x100. The loading
        // drawable shows while it fetches, and the launcher icon shows on failure.
        Picasso.with(this.context).load("http://203.0.113.10/attachment/avatar/" + bean.getHeadurl()).resize(100, 100).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(iv_userhead);
        tv_username.setText(bean.getUsername());
        tv_evaluatetime.setText(bean.getEvaluatetime());
        // num is held in tenths: "35" becomes 3.5 stars. A null or non-numeric num throws while
        // the row is bound.
        rb_score.setRating(Float.parseFloat(bean.getNum()) / 10.0f);
        tv_evaluatecontent.setText(bean.getEvaluatecontent());
        return view;
    }
}
