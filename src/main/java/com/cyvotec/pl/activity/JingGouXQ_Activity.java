/*
 * Shows the detail page for one bidding item and its current round, and keeps it in step with the
 * server. onCreate runs init, which binds the views and starts getdata; getdata fills the fields
 * that the click handlers later read (id, title, type, sy, cover_img, isfav, fav). The binner flag
 * is "1" only on the first load, so the image carousel and join-record list are filled once. Every
 * later reload uses "2" and refreshes only the counters, the round state and the favourite state:
 * onRestart, the end of the countdown, and a favourite change.
 */
package com.cyvotec.pl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.cyvotec.pl.adapter.JoinRecordAdapter;
import com.cyvotec.pl.bean.JoinRecord_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.view.SlideShowView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *竞购商品详情页面
 */
public class JingGouXQ_Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_jgxqback;
    private RelativeLayout rl_packagedetails;
    private RelativeLayout rl_graphicdetails;
    private RelativeLayout rl_toannounced;
    private RelativeLayout rl_sunshare,rl_winner;
    /**
     * Rows for the join-record list. Only the first load appends to it, so a reload never adds
     * duplicate rows.
     */
    private List<JoinRecord_Bean> list;
    private JoinRecordAdapter adapter;
    private MyListView lv_joinrecord;
    private TextView tv_fx,tv_lljg,tv_shoucang;// 分享，立即竞购，收藏
    private TextView tv_spcount,tv_spsycount,tv_jgspname;// 参与竞购人数，商品剩余次数，商品名称
    private TextView tv_yxq,tv_yytx,tv_wxts;// 有效期，使用提示，温馨提示
    private TextView tv_countdown,tv_qi,tv_productcode,tv_id,tv_winner,tv_producttotal,tv_joinno,tv_luckynumber,tv_time;
    private TextView tv_bidrecord;
    private SlideShowView vp_sppic;//商品头部图片
    private ImageView iv_winner;
    private String jg_id;
    /**
     * Full image URLs for the carousel. Like list, it is only appended to, and only while binner
     * is "1".
     */
    private ArrayList<String> imagelist;
    private String id; // 商品id
    /**
     * Remaining bids, equal to num_total minus qi_num_joined from the last response. It is passed
     * to the payment screen.
     */
    private int sy;
    /**
     * isfav starts as "0", so a click before any response counts as "not favourited" and would
     * send an add request.
     */
    private String cover_img,title,type,isfav = "0";// 分享图片,分享标题,商品类型,是否收藏
    private ProgressBar pb_jgxqjd;
    /**
     * "1" means first load, so carousel images and join records are parsed. "2" means a reload
     * that skips both. getdata reads it, so it must be set before each call.
     */
    private String binner;
    private LinearLayout ll_countdown,ll_progress;
    /**
     * At most one countdown timer runs. getdata cancels the old one before it creates a new one,
     * and onDestroy cancels it so that onFinish cannot start a network call after the page is
     * gone.
     */
    private MyCountDownTimer mc;
    private boolean fav;// true:未登录 false：已登录
    private String qi_id;// 期ID
    /**
     * Passed as the callback to the share action. All three outcomes are ignored, so the page does
     * not change after sharing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    private ShareBoardlistener shareBoardlistener=new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            new ShareAction(JingGouXQ_Activity.this).setPlatform(share_media).setCallback(umShareListener)
                    .withText("多平台分享").share();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jgxq);
        // All view binding and the first data request happen in init, after the layout has been
        // set.
        init();
    }

    /**
     * Coming back to this page, for example from payment or login, reloads with binner "2".
     * Counts, round state and favourite state are refreshed without duplicating the images or
     * records.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        binner = "2";
        showProgress(JingGouXQ_Activity.this);
        if (isNetworkAvailable(JingGouXQ_Activity.this)) {
            getdata();
        } else {
            Toast.makeText(JingGouXQ_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
        }
    }

    //控件初始化
    public void init() {
        // Marks the first load, so the getdata call below also fills the carousel and the record
        // list.
        binner = "1";
        imagelist = new ArrayList<String>();
        vp_sppic = (SlideShowView) findViewById(R.id.vp_sppic);
        ll_jgxqback = (LinearLayout) findViewById(R.id.ll_jgxqback);
        tv_fx = (TextView) findViewById(R.id.tv_fx);
        tv_lljg = (TextView) findViewById(R.id.tv_lljg);
        tv_spcount = (TextView) findViewById(R.id.tv_spcount);
        tv_spsycount = (TextView) findViewById(R.id.tv_spsycount);
        tv_jgspname = (TextView) findViewById(R.id.tv_jgspname);
        tv_yxq = (TextView) findViewById(R.id.tv_yxq);
        tv_yytx = (TextView) findViewById(R.id.tv_yytx);
        tv_wxts = (TextView) findViewById(R.id.tv_wxts);
        tv_producttotal = (TextView) findViewById(R.id.tv_producttotal);//商品总需
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);//倒计时
        tv_qi = (TextView) findViewById(R.id.tv_qi);
        tv_productcode = (TextView) findViewById(R.id.tv_productcode);//期号
        tv_winner = (TextView) findViewById(R.id.tv_winner);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_joinno = (TextView) findViewById(R.id.tv_joinno);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_luckynumber = (TextView) findViewById(R.id.tv_luckynumber);
        tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
        tv_bidrecord = (TextView) findViewById(R.id.tv_bidrecord);
        iv_winner = (ImageView) findViewById(R.id.iv_winner);//中标人头像
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        ll_countdown = (LinearLayout) findViewById(R.id.ll_countdown);
        // The countdown block and the winner block start hidden. getdata shows one of them
        // depending on the round flag.
        ll_countdown.setVisibility(View.GONE);
        rl_packagedetails = (RelativeLayout) findViewById(R.id.rl_packagedetails);
        rl_graphicdetails = (RelativeLayout) findViewById(R.id.rl_graphicdetails);
        rl_toannounced = (RelativeLayout) findViewById(R.id.rl_toannounced);
        rl_sunshare = (RelativeLayout) findViewById(R.id.rl_sunshare);
        rl_winner = (RelativeLayout) findViewById(R.id.rl_winner);
        rl_winner.setVisibility(View.GONE);
        lv_joinrecord = (MyListView) findViewById(R.id.lv_joinrecord);
        pb_jgxqjd = (ProgressBar) findViewById(R.id.pb_jgxqjd);
        lv_joinrecord.setFocusable(false);

        ll_jgxqback.setOnClickListener(this);
        tv_lljg.setOnClickListener(this);
        tv_fx.setOnClickListener(this);
        tv_shoucang.setOnClickListener(this);
        rl_packagedetails.setOnClickListener(this);
        rl_graphicdetails.setOnClickListener(this);
        rl_toannounced.setOnClickListener(this);
        rl_sunshare.setOnClickListener(this);

        // The adapter holds the same list instance that getdata appends to, so
        // notifyDataSetChanged is enough to show new rows.
        list = new ArrayList<JoinRecord_Bean>();
        adapter = new JoinRecordAdapter(list, JingGouXQ_Activity.this);
        lv_joinrecord.setAdapter(adapter);

        // The progress dialog is dismissed in both getdata callbacks. With no network it stays
        // open, because no request is sent.
        showProgress(this);
        if (isNetworkAvailable(JingGouXQ_Activity.this)) {
            getdata();
        } else {
            Toast.makeText(JingGouXQ_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
        }
    }

    //获取数据
    public void getdata() {
        // Loads the item and round data and fills the views. The item id comes from shared
        // preferences under "jg_id", while the round id comes from the launching intent's "qi_id"
        // extra.
        String url = "https://203.0.113.10/api.php?a=bid_view";
        jg_id = (String) SharedPreferencesutlis.get(JingGouXQ_Activity.this, "jg_id", "");
        String qid = getIntent().getStringExtra("qi_id");
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", jg_id);
        params.addQueryStringParameter("qi_id", qid);
        // The persistent cookie store sends the stored session cookies with the request, so the
        // reply can carry the user's own favourite state.
        PersistentCookieStore cookieStore = new PersistentCookieStore(JingGouXQ_Activity
                .this);
        http.configCookieStore(cookieStore);
        // A cache expiry of 0 stops the HTTP utility from returning a cached GET reply, so every
        // reload reflects the server's current counts.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is closed before parsing. A JSONException later in this method leaves
                // it closed, and the views set so far stay as they are.
                dissmissProgress();
                Log.e("tag", responseInfo.result);

                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    JSONObject jobj = obj.getJSONObject("data").getJSONObject("bid");
                    id = jobj.getString("id");
                    title = jobj.getString("title");
                    type = jobj.getString("type");
                    // A null or missing isfav is treated as logged out. The favourite icon is then
                    // left unchanged, and a click on it opens the login screen instead.
                    fav = jobj.isNull("isfav");
                    if(!fav) {
                        isfav = jobj.getString("isfav");
                        if (isfav.equals("1")) {
                            tv_shoucang.setBackgroundResource(R.drawable.selected_shoucang);
                        } else {
                            tv_shoucang.setBackgroundResource(R.drawable.shoucang);
                        }
                    }
                    String total_fee = jobj.getString("total_fee");
                    String num_total = jobj.getString("num_total");
                    cover_img = jobj.getString("cover_img");
                    String begin_time = jobj.getString("begin_time");
                    String end_time = jobj.getString("end_time");
                    String use_tip = jobj.getString("use_tip");
                    String tip = jobj.getString("tip");
                    qi_id = jobj.getString("qi_id");
                    String qi_progress = jobj.getString("qi_progress");
                    String qi_num_joined = jobj.getString("qi_num_joined");
                    String qi_flag = jobj.getString("qi_flag");
                    Log.e("qi_flag", qi_flag);
                    String qi_dateline = jobj.getString("qi_dateline");
                    // Carousel images are added only on the first load. Empty names are skipped,
                    // and each remaining name gets the covers path prefix.
                    if (binner.equals("1")) {
                        JSONArray arr = jobj.getJSONArray("imgs");
                        for (int i = 0; i < arr.length(); i++) {
                            String image = arr.getString(i);
                            if (image != null && !image.equals("")) {
                                imagelist.add("http://203.0.113.10/attachment/covers/" + image);
                            }
                        }
                        vp_sppic.setImageUris(imagelist); //轮播图片
                    }
                    // The "qi" object is optional. Without it, neither the countdown nor the
                    // winner block is shown, and only the common fields below are updated.
                    if (!obj.getJSONObject("data").isNull("qi")) {
                        JSONObject qi = obj.getJSONObject("data")
                                .getJSONObject("qi");
                        String flag = qi.getString("flag");
                        if (flag.equals("1")) {
                            ll_countdown.setVisibility(View.VISIBLE);
                            // qi_dateline is in seconds, so it is scaled to milliseconds before
                            // the current time is subtracted. For example, a dateline 90 seconds
                            // ahead gives 90000 ms, which ticks every 100 ms until onFinish
                            // reloads the round.
                            long time = (Long.parseLong(qi_dateline) * 1000) - System.currentTimeMillis();
                            // A reload may arrive while a countdown is still running, so the old
                            // timer is cancelled to keep a single timer writing to tv_countdown.
                            if (mc != null) mc.cancel();
                            mc = new MyCountDownTimer(time, 100);
                            mc.start();
                            tv_lljg.setFocusable(false);
                        } else if (flag.equals("2")) {
                            // Flag "2" means the round has a winner. The winner's nickname is
                            // looked up in the "nicks" map, keyed by the winner's userid.
                            String userid = qi.getString("userid");
                            JSONObject nicks = obj.getJSONObject("data")
                                    .getJSONObject("nicks");
                            String winner = nicks.getJSONObject(userid).getString("nickname");
                            String num_joined = qi.getString("num_joined");
                            String dateline = qi.getString("dateline");
                            String num = qi.getString("num");
                            String avatar = qi.getString("avatar");
                            Picasso.with(JingGouXQ_Activity.this.getApplication()).load("http://203.0.113.10/attachment/avatar/" + avatar).resize(100, 100).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(iv_winner);
                            rl_winner.setVisibility(View.VISIBLE);
                            ll_progress.setVisibility(View.GONE);
                            tv_productcode.setText("期号：" + qi_id);
                            tv_winner.setText(winner);
                            tv_id.setText("用户ID：" + userid + "(唯一标识不变)");
                            tv_joinno.setText("本期参与：" + num_joined + "人次");
                            // Like every other timestamp in this response, dateline is in seconds
                            // and is multiplied by 1000 before getDate.
                            tv_time.setText("揭晓时间：" + getDate(Long.parseLong(dateline) * 1000));
                            tv_luckynumber.setText(num);
                        }

                    }
                    // This block runs for every round state, after the countdown or winner branch.
                    tv_qi.setText("第【" + qi_id + "】期火热进行中");
                    tv_jgspname.setText(title); // 标题
                    pb_jgxqjd.setProgress(Integer.parseInt(qi_progress));// 进度
                    tv_producttotal.setText("总需：" + total_fee); // 总需
                    tv_spcount.setText("已参与" + qi_num_joined); //参与人数
                    // For example, num_total "100" and qi_num_joined "37" give 63. A non-numeric
                    // value throws NumberFormatException, which the JSONException handler does not
                    // catch.
                    sy = Integer.parseInt(num_total) - Integer.parseInt(qi_num_joined); // 剩余次数
                    tv_spsycount.setText("剩余" + sy);// 剩余
                    // The validity line is the begin and end dates joined by "到". Both values are
                    // in seconds, so each is scaled to milliseconds first.
                    tv_yxq.setText(getDate(Long.parseLong(begin_time) * 1000)// 有效期
                            + "到" + getDate(Long.parseLong(end_time) * 1000));
                    tv_yytx.setText(use_tip);// 使用提示
                    tv_wxts.setText(tip);// 温馨提示
                    // Join records are parsed only on the first load. An empty "orders" array
                    // shows the no-records label instead of the list.
                    if (binner.equals("1")) {
                        JSONArray orderjarr = obj.getJSONObject("data").getJSONArray("orders"); // 参与的竞购记录
                        if(orderjarr.length() != 0){
                            JSONObject nicks = obj.getJSONObject("data").getJSONObject("nicks");
                            // At most the first 10 orders are shown. With 25 orders, i runs from 0
                            // to 9.
                            for (int i = 0; i < Math.min(10, orderjarr.length()); i++) {
                                JoinRecord_Bean bean = new JoinRecord_Bean();
                                String userid = orderjarr.getJSONObject(i).getString("userid");
                                // An order whose userid has no entry in "nicks" gets empty strings
                                // here. That sends it to the mobile fallback and then to the
                                // anonymous label.
                                String username = nicks.has(userid) ? nicks.getJSONObject(userid).getString("nickname") : "";
                                String mobile = nicks.has(userid) ? nicks.getJSONObject(userid).getString("mobile") : "";
                                String num = orderjarr.getJSONObject(i).getString("num");
                                String dateline = orderjarr.getJSONObject(i).getString("dateline");
                                String avatar = orderjarr.getJSONObject(i).getString("avatar");
                                // For userid "0" no name is set on the bean. The avatar, count and
                                // time are still filled and the row is still added.
                                if (!userid.equals("0")) {
                                    if (username == null || username.equals("")) {
                                        if (mobile == null || mobile.equals("")) {
                                            bean.setUsername("匿名用户");
                                        } else {
                                            // 手机号中间四位用****代替
                                            String mobilephone = mobile.substring(0, mobile.length() - mobile.substring(3).length()) + "****" + mobile.substring(7);
                                            bean.setUsername(mobilephone);
                                        }

                                    } else {
                                        bean.setUsername(username);
                                    }
                                }
                                bean.setUrl("http://203.0.113.10/attachment/avatar/" + avatar);
                                bean.setJoinno(num);
                                bean.setTime(getDate(Long.parseLong(dateline) * 1000));
                                list.add(bean);
                            }
                            // One refresh after the whole batch is added, rather than one per row.
                            adapter.notifyDataSetChanged();
                        }else{
                            tv_bidrecord.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or a wrong type stops the parse at that point. The views set
                    // before it keep their new values, and the rest keep their old ones.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dissmissProgress();
                Toast.makeText(JingGouXQ_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //倒计时结束重新获取新商品期次
    public void getLotteryRecord(){
        // Called when the countdown ends. The reply body is only logged; a successful reply
        // triggers a full reload with binner "2", so the page picks up the new round.
        String url = "https://203.0.113.10/api.php?a=bid_qi";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        jg_id = (String) SharedPreferencesutlis.get(JingGouXQ_Activity.this, "jg_id", "");
        params.addQueryStringParameter("id", jg_id);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag",responseInfo.result);
                binner = "2";
                // A progress dialog is shown here because getdata dismisses one when it finishes.
                showProgress(JingGouXQ_Activity.this);
                getdata();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    // 添加收藏
    public void collection() {
        // Adds the current item to favourites. It uses the id from the last successful getdata, so
        // it must not run before that. The onClick handler shows the progress dialog, and both
        // callbacks here dismiss it.
        String url = "https://203.0.113.10/api.php?a=fav_add";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The same "type" value "0" is sent to the add and delete endpoints.
        params.addBodyParameter("type","0");
        params.addBodyParameter("product_id",id);
        PersistentCookieStore cookieStore = new PersistentCookieStore(JingGouXQ_Activity
                .this);
        http.configCookieStore(cookieStore);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dissmissProgress();
                Log.e("tag",responseInfo.result);
                try {
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    String error = jobj.getString("error");
                    // Only error "0" triggers a reload. getdata then reads the new isfav and swaps
                    // the icon. Any other value leaves the icon as it was.
                    if(error.equals("0")){
                        getdata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dissmissProgress();
            }
        });
    }

    // 取消收藏
    public void cancelCollection(){
        // Removes the current item from favourites. It is the mirror of collection, using the same
        // cookies, parameters and reload on success.
        String url = "https://203.0.113.10/api.php?a=fav_del";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type","0");
        params.addBodyParameter("product_id",id);
        PersistentCookieStore cookieStore = new PersistentCookieStore(JingGouXQ_Activity
                .this);
        http.configCookieStore(cookieStore);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dissmissProgress();
                Log.e("tag",responseInfo.result);
                try {
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    String error = jobj.getString("error");
                    if(error.equals("0")){
                        getdata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dissmissProgress();
            }
        });
    }

    /**
     * All clickable views registered in init end up here. Every target screen receives the item id
     * from the last getdata response.
     */
    @Override
    public void onClick(View v) {
        // The share image and link are built on every click, whichever view was clicked. Both use
        // cover_img and id from the last response.
        UMImage image = new UMImage(JingGouXQ_Activity.this, "http://203.0.113.10/attachment/covers/" + cover_img);
        String url = "http://www.shop.example/api.php?a=bid_share&id=" + id;
        switch (v.getId()) {
            case R.id.ll_jgxqback://竞购商品详情返回
                finish();
                break;
            case R.id.tv_fx://分享
                // Opens the share board for four platforms. The title comes from the loaded item,
                // and the link carries the item id.
                new ShareAction(JingGouXQ_Activity.this).setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .withText("快来跟我一起竞购吧~").withTitle(title)
                        .withTargetUrl(url).withMedia(image)
                        .setCallback(umShareListener).open();
                break;
            case R.id.tv_shoucang://收藏
                // Sets binner to "2" so that the reload after a favourite change does not append
                // the carousel images and records a second time.
                binner = "2";
                if(JingGouXQ_Activity.this.isNetworkAvailable(JingGouXQ_Activity.this)) {
                    showProgress(JingGouXQ_Activity.this);
                    // A logged-in user (fav false) toggles the favourite based on isfav. A
                    // logged-out user is sent to login, and onRestart reloads on return.
                    if(!fav) {
                        if (isfav.equals("0")) {//未收藏
                            collection();
                        } else {
                            cancelCollection();
                        }
                    }else{//未登录
                        Intent login = new Intent(JingGouXQ_Activity.this,Login_Activity.class);
                        startActivity(login);
                    }
                }else{
                    Toast.makeText(JingGouXQ_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_packagedetails://套餐详情
                Intent pkdetails = new Intent(JingGouXQ_Activity.this,PackageDetails_Activity.class);
                pkdetails.putExtra("id",id);
                startActivity(pkdetails);
                break;
            case R.id.rl_graphicdetails://图文详情
                Intent webIntent = new Intent(JingGouXQ_Activity.this, WebView_Activity.class);
                webIntent.putExtra("id",id);
                startActivity(webIntent);
                break;
            case R.id.rl_toannounced://往期揭晓
                Intent toannounced = new Intent(JingGouXQ_Activity.this,ToAnnounced_Activity.class);
                toannounced.putExtra("id",id);
                startActivity(toannounced);
                break;
            case R.id.rl_sunshare://晒单分享
                Intent sunshare = new Intent(JingGouXQ_Activity.this,SunShare_Activity.class);
                sunshare.putExtra("id",id);
                startActivity(sunshare);
                break;
            case R.id.tv_lljg://立即竞购
                // The payment screen receives the item id, title, type and the remaining count sy
                // computed in getdata.
                Intent intent = new Intent(JingGouXQ_Activity.this, Pay_Activity.class);
                intent.putExtra("id", id);
                intent.putExtra("title",title);
                intent.putExtra("sy",sy);
                intent.putExtra("type",type);
                startActivity(intent);
                break;
        }
    }


    /** 倒计时 */
    class MyCountDownTimer extends CountDownTimer{

        /**
         *
         * @param millisInFuture 总共时间 millisInFuture
         *            ms
         * @param countDownInterval 时间间隔 countDownInterval ms
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            // The interval is in milliseconds. getdata passes 100, so onTick updates the display
            // roughly ten times a second.
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The timer is stopped before the round flag is re-fetched. getLotteryRecord then
            // reloads the whole page.
            mc.cancel();
            ll_progress.setVisibility(View.GONE);
            getLotteryRecord();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining time into minutes, seconds and leftover milliseconds. For
            // example, 125430 ms gives minute 2, second 5 and 430 ms, shown as "02 : 05: 430".
            int ss = 1000;
            int mi = ss * 60;
            long minute     = millisUntilFinished / mi;
            long second     = (millisUntilFinished - minute * mi ) / ss;
            // This value is between 0 and 999. The padding below adds a leading zero only when it
            // is below 10, so it can show two or three digits.
            long milliSecond= millisUntilFinished - minute * mi - second * ss;

            String strMinute = null;
            String strSecond = null;
            String strMilliSecond = null;
            if(minute < 10){//如果时间小于10 在前面拼上"0"
                strMinute = "0"+minute;
            }else{
                strMinute = minute+"";
            }
            if(second < 10){
                strSecond = "0"+second;
            }else{
                strSecond = second+"";
            }
            if(milliSecond < 10){
                strMilliSecond = "0"+milliSecond;
            }else{
                strMilliSecond = milliSecond+"";
            }
            // 设置文本内容
            tv_countdown.setText(strMinute + " : " + strSecond + ": " + strMilliSecond);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from an external share app are passed on to the share API, so the share
        // callbacks receive their outcome.
        UMShareAPI.get(JingGouXQ_Activity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick from updating views after the page has been destroyed, and
        // stops onFinish from starting a request.
        if (mc != null) mc.cancel();
    }

}
