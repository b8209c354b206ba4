/*
 * Lists RMJG_Bean items with a 480x240 cover, title, draw progress as text and as a bar, the total
 * needed and the remaining count. Rows are reused through a Holder kept in the view tag. Tapping a
 * row's iv_jp image starts Pay_Activity with that item's id, title, type and remaining count.
 * setList only replaces the reference, so the caller must refresh the adapter.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.activity.Pay_Activity;
import com.cyvotec.pl.bean.RMJG_Bean;

import java.util.List;

public class RmjgAdapter extends BaseAdapter
{
    private Context context;
    private List<RMJG_Bean> list;
    private LayoutInflater inflater;
    
    public RmjgAdapter(final Context context, final List<RMJG_Bean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }
    
    public List<RMJG_Bean> getList() {
        return this.list;
    }
    
    public void setList(final List<RMJG_Bean> list) {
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
     * cjrs, syrs and progress must all parse as int, or binding throws for that row.
     */
    public View getView(final int position, View view, final ViewGroup parent) {
        final Holder holder;
        if (view == null) {
            holder = new Holder();
            view = this.inflater.inflate(R.layout.item_jg, null);
            holder.iv_product = (ImageView)view.findViewById(R.id.iv_product);
            holder.iv_jp = (ImageView)view.findViewById(R.id.iv_jp);
            holder.tv_pname = (TextView)view.findViewById(R.id.tv_pname);
            holder.tv_progress = (TextView)view.findViewById(R.id.tv_progress);
            holder.pb = (ProgressBar)view.findViewById(R.id.pb);
            holder.tv_cyrs = (TextView)view.findViewById(R.id.tv_cyrs);
            holder.tv_syrs = (TextView)view.findViewById(R.id.tv_syrs);
            view.setTag(holder);
        }
        else {
            holder = (Holder)view.getTag();
        }
        final RMJG_Bean bean = this.list.get(position);
        holder.tv_pname.setText(bean.getTitle());
        // The image name is appended to a fixed covers path and cropped to a 480x240 banner.
        Picasso.with(this.context).load("http://203.0.113.10/attachment/covers/" + bean.getImgurl()).resize(480, 240).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_product);
        // A progress of "40" shows "开奖进度：40%".
        holder.tv_progress.setText("开奖进度：" + bean.getProgress() + "%");
        // A cjrs of "100" shows "总需100".
        holder.tv_cyrs.setText("总需" + bean.getCjrs());
        // surplus = cjrs minus syrs: cjrs "100" and syrs "30" give 70, shown after "余" and passed on as
        // "sy". Both must parse as int.
        final int surplus = Integer.parseInt(bean.getCjrs()) - Integer.parseInt(bean.getSyrs());
        holder.tv_syrs.setText("余" + surplus);
        // ProgressBar's default maximum is 100, so the percentage maps straight onto the bar. A
        // value such as "40.5" throws NumberFormatException.
        holder.pb.setProgress(Integer.parseInt(bean.getProgress()));
        // A new listener per bind captures this row's bean and surplus, so a reused view always opens
        // the item it currently shows.
        holder.iv_jp.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The context given to the constructor is the one that launches the activity.
                final Intent intent = new Intent(RmjgAdapter.this.context, Pay_Activity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("type", bean.getType());
                // "sy" is put as an int while the other extras come straight from the bean, so the
                // receiver must read it with getIntExtra.
                intent.putExtra("sy", surplus);
                RmjgAdapter.this.context.startActivity(intent);
            }
        });
        return view;
    }
    
    /**
     * The fields are private, but the enclosing adapter can still reach them because Holder is
     * nested inside it.
     */
    class Holder
    {
        private TextView tv_pname;
        private TextView tv_progress;
        private TextView tv_cyrs;
        private TextView tv_syrs;
        private ImageView iv_product;
        private ImageView iv_jp;
        private ProgressBar pb;
    }
}
