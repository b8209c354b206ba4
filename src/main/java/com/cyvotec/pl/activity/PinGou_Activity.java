/*
 * Hosts a group-buy screen with two tabs that swap FastSpell_Fragment and SuperTG_Fragment into
 * the fl_pg container, a search button, and a menu button that drops down a popup of child
 * category names fetched from the server. Each tab tap goes through clear(), then highlights one
 * tab and replaces the fragment. The popup path builds the list and adapter in initPopwindow
 * before getPinSort fills them, so that order must hold. An open popup takes the back key before
 * the screen can handle it.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.ChrildrenSortAdapter;
import com.cyvotec.pl.fragment.FastSpell_Fragment;
import com.cyvotec.pl.fragment.SuperTG_Fragment;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PinGou_Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_pgback;
    private TextView tv_kspt, tv_supertg, tv_pinsearch, tv_pgcaidan;
    private FastSpell_Fragment fasts_fg;
    private SuperTG_Fragment supertg_fg;
    /**
     * Text colours for the selected and unselected tab, read in init before fastSpell first uses
     * txt_color.
     */
    private int txt_color, txt_uncolor;
    private ListView lv_bidsort;
    /**
     * Backs chrildrenadapter; both are rebuilt on every popup opening and filled by getPinSort.
     */
    private List<String> bidchildrenlist;
    private ChrildrenSortAdapter chrildrenadapter;
    /**
     * Stays null until the menu button is first tapped, which is why onKeyDown checks it.
     */
    private PopupWindow pop = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingou);
        init();
    }

    @SuppressLint("CutPasteId")
    public void init() {
        ll_pgback = (LinearLayout) findViewById(R.id.ll_pgback);
        tv_kspt = (TextView) findViewById(R.id.tv_kspt);
        tv_supertg = (TextView) findViewById(R.id.tv_supertg);
        tv_pinsearch = (TextView) findViewById(R.id.tv_pinsearch);
        tv_pgcaidan = (TextView) findViewById(R.id.tv_pgcaidan);

        ll_pgback.setOnClickListener(this);
        tv_kspt.setOnClickListener(this);
        tv_supertg.setOnClickListener(this);
        tv_pinsearch.setOnClickListener(this);
        tv_pgcaidan.setOnClickListener(this);

        fasts_fg = new FastSpell_Fragment();
        supertg_fg = new SuperTG_Fragment();

        // The colours must be loaded before fastSpell below, which applies txt_color to the first
        // tab.
        txt_color = this.getResources().getColor(R.color.search);
        txt_uncolor = this.getResources().getColor(R.color.chengse);
        fastSpell();
    }

    //拼购分类
    public void getPinSort() {
        String sortServer = "https://203.0.113.10/api.php?a=cats";
        // Read each time the popup opens; it picks which entry under data supplies the children.
        final String catid = getIntent().getStringExtra("catid");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, sortServer, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    JSONObject dataobj = obj.getJSONObject("data");
                    // Expected shape: data, then the entry keyed by catid, then children, an
                    // object whose values each carry cat_name. Any missing key throws
                    // JSONException, which is printed, and the adapter is then not notified.
                    JSONObject bidobj = dataobj.getJSONObject(catid);
                    JSONObject jobjs = bidobj.getJSONObject("children");
                    @SuppressWarnings("unchecked")
                    Iterator<String> it = jobjs.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        JSONObject childobj = jobjs.getJSONObject(key);
                        String childsortname = childobj.getString("cat_name");
                        bidchildrenlist.add(childsortname);
                    }
                    // Redraws the popup list once, after all names are in.
                    chrildrenadapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, so the popup stays open with an empty list.
            @Override
            public void onFailure(HttpException error,
                    String msg) {
            }
        });
    }

    //弹出分类等
    public void initPopwindow() {
        // A new content view, list and adapter are built on every tap, so names from an earlier
        // opening never carry over.
        View p_contentview = LayoutInflater.from(this).inflate(R.layout.popwindow_jg, null);
        // The popup is one third of the display width, e.g. a 1080 px display gives 360 px.
        int viewwidthmeasure = this.getWindowManager().getDefaultDisplay().getWidth();
        lv_bidsort = (ListView) p_contentview.findViewById(R.id.lv_bidsort);

        bidchildrenlist = new ArrayList<String>();
        chrildrenadapter = new ChrildrenSortAdapter(bidchildrenlist, PinGou_Activity.this);
        lv_bidsort.setAdapter(chrildrenadapter);

        pop = new PopupWindow(p_contentview, viewwidthmeasure / 3, LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.update();
        // A fully transparent background lets the outside-touchable popup close when the user
        // touches outside it.
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
        pop.setAnimationStyle(R.style.AnimationPreview);
        pop.showAsDropDown(tv_pgcaidan, 0, 28);
        // The fetch must start only after the adapter exists, because its callback adds to
        // bidchildrenlist and notifies chrildrenadapter.
        getPinSort();

    }

    public boolean onKeyDown(int keyCode,
            KeyEvent event) {
        // An open popup consumes the back press and is dismissed instead of the screen being left.
        if (pop != null && keyCode == KeyEvent.KEYCODE_BACK && pop.isShowing()) {
            pop.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        Intent pinsearch;
        // Both tab cases call clear() first, so only the tapped tab ends up highlighted.
        switch (v.getId()) {
            case R.id.ll_pgback:
                finish();
                break;
            case R.id.tv_pgcaidan:
                initPopwindow();
                break;
            case R.id.tv_kspt:
                clear();
                fastSpell();
                break;
            case R.id.tv_supertg:
                clear();
                // Mirrors fastSpell for the second tab: highlight it, then replace the container
                // with supertg_fg.
                tv_supertg.setBackgroundResource(R.drawable.yyselected);
                tv_supertg.setTextColor(txt_color);
                FragmentManager fm1 = getSupportFragmentManager();
                FragmentTransaction ft1 = fm1.beginTransaction();
                ft1.replace(R.id.fl_pg, supertg_fg);
                ft1.commit();
                break;
            case R.id.tv_pinsearch:
                pinsearch = new Intent(this, Search_Activity.class);
                pinsearch.putExtra("type", "ping");
                pinsearch.putExtra("flag", "2");
                startActivity(pinsearch);
                break;
        }
    }

    /**
     * Highlights the first tab and puts fasts_fg into fl_pg in place of any current fragment. It
     * does not reset the other tab, so callers other than init call clear() first.
     */
    public void fastSpell() {
        tv_kspt.setBackgroundResource(R.drawable.yyselected);
        tv_kspt.setTextColor(txt_color);
        FragmentManager fm1 = getSupportFragmentManager();
        FragmentTransaction ft1 = fm1.beginTransaction();
        ft1.replace(R.id.fl_pg, fasts_fg);
        ft1.commit();
    }

    /**
     * Resets both tabs to the unselected background and txt_uncolor; it changes no fragment.
     */
    public void clear() {
        tv_kspt.setBackgroundResource(R.drawable.yyunselected);
        tv_supertg.setBackgroundResource(R.drawable.yyunselected);

        tv_kspt.setTextColor(txt_uncolor);
        tv_supertg.setTextColor(txt_uncolor);
    }
}
