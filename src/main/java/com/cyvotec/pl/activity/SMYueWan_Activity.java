/*
 * Shows a pageable list of activity posts loaded from a server, with an ad carousel on top and two
 * header popups that change sorting and filtering. init wires the views, then starts the first
 * list request and the ad request; pulling down or up runs GetDataTask, which sets page and calls
 * getPlayList. The popups write sortby, gender, age and maritalstatus and reset page to 1 before
 * calling getPlayList, which reads these fields at call time, so they must be set before the call.
 * Each response either replaces morelist (page 1) or is appended to it, and morelist is the list
 * the adapter shows.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.ZXYYAdapter;
import com.cyvotec.pl.bean.ADInfo_Bean;
import com.cyvotec.pl.bean.ZXYY_Bean;
import com.cyvotec.pl.convenientbanner.CycleViewPager;
import com.cyvotec.pl.convenientbanner.ViewFactory;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, publish, search and the two header bar views; onClick
 * tells them apart by view id.
 */
public class SMYueWan_Activity extends BaseActivity implements View.OnClickListener {
    private CycleViewPager fg_playadvertisement;
    private RelativeLayout rl_publish;
    private TextView tv_ywback,tv_mypublish,tv_playscreen,tv_playsort,tv_sortmenu,tv_screenmenu;
    private ImageView iv_playsearch;
    private LinearLayout ll_playsort,ll_playscreen;
    /**
     * Root of whichever popup was inflated last; popScreen and popPlaySort both overwrite it, so
     * each popup's own listeners rely on views looked up at build time.
     */
    private View v;
    private PopupWindow poptgsort;
    private RadioButton rb_unlimited,rb_man,rb_woman,rb_ageunlimited,rb_twentyfivedown,rb_twentyfiveup,rb_thirtyfiveup,rb_maritalstatus_unlimited,rb_unmarried,rb_married,rb_widowed;
    /**
     * Text colors for the chosen option (color) and the other options (uncolor), read once in init
     * and reused by every popup.
     */
    private int color,uncolor;
    private PullToRefreshScrollView prs_playlist;
    private MyListView lv_zxyy;
    private ZXYYAdapter zadapter;
    /**
     * Page number sent to act_list; 1 replaces the list and any higher value appends. It is reset
     * to 1 for each new sort or filter, and moved back by one when a later page fails.
     */
    private int page=1;
    /**
     * Gender filter sent as is: 2 when rb_unlimited is chosen, 0 for rb_man, 1 for rb_woman.
     */
    private int gender=2;
    /**
     * Age filter sent as is: 0 for rb_ageunlimited, 1 for rb_twentyfivedown, 2 for
     * rb_twentyfiveup, 3 for rb_thirtyfiveup.
     */
    private int age=0;
    private String sortby="";//排序方式：最新 附近 诚信值
    private String maritalstatus="" ; //未婚 已婚 丧偶
    /**
     * All rows of every page loaded so far; the adapter is given this same list, so clearing or
     * appending here changes what the list shows after the next notify.
     */
    private  ArrayList<ZXYY_Bean> morelist;
    /**
     * Ads parsed from the act_slider response, appended to on each successful ad request.
     */
    private List<ADInfo_Bean> imglist;
    /**
     * Carousel image views; built from imglist with one extra view at each end.
     */
    private List<ImageView> views;
    private PopupWindow poptgscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before init looks up any views.
        setContentView(R.layout.activity_smyw);
        init();
    }

    @SuppressLint({"CutPasteId", "NewApi"})
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void init(){
        morelist=new ArrayList<>();
        imglist=new ArrayList<ADInfo_Bean>();
        views=new ArrayList<ImageView>();

        // The carousel is a fragment declared in the layout, so it is found through the fragment
        // manager rather than findViewById.
        fg_playadvertisement=(CycleViewPager) getFragmentManager().findFragmentById(R.id.fg_playadvertisement);
        rl_publish= (RelativeLayout) findViewById(R.id.rl_publish);
        tv_ywback= (TextView) findViewById(R.id.tv_ywback);
        tv_mypublish= (TextView) findViewById(R.id.tv_mypublish);
        tv_playscreen= (TextView) findViewById(R.id.tv_playscreen);
        tv_playsort= (TextView) findViewById(R.id.tv_playsort);
        tv_sortmenu= (TextView) findViewById(R.id.tv_sortmenu);
        tv_screenmenu= (TextView) findViewById(R.id.tv_screenmenu);
        iv_playsearch= (ImageView) findViewById(R.id.iv_playsearch);
        ll_playsort= (LinearLayout) findViewById(R.id.ll_playsort);
        ll_playscreen= (LinearLayout) findViewById(R.id.ll_playscreen);
        prs_playlist= (PullToRefreshScrollView) findViewById(R.id.prs_playlist);
        lv_zxyy= (MyListView) findViewById(R.id.lv_zxyy);
        // Keeps the list from taking focus inside the pull-to-refresh scroll view.
        lv_zxyy.setFocusable(false);
        color=getResources().getColor(R.color.chengse);
        uncolor=getResources().getColor(R.color.dimgrey);
        tv_ywback.setOnClickListener(this);
        tv_mypublish.setOnClickListener(this);
        ll_playsort.setOnClickListener(this);
        ll_playscreen.setOnClickListener(this);
        iv_playsearch.setOnClickListener(this);

        // One progress indicator covers both requests; whichever callback reaches dissmissProgress
        // first hides it.
        showProgress(this);
        if (isNetworkAvailable(SMYueWan_Activity.this)) {
            //获取约玩列表信息
            getPlayList();
            //获取广告条
            getAdvertisement();
        }else {
            // With no network neither request runs, so the progress is hidden here and the list
            // stays empty until a pull gesture calls getPlayList.
            dissmissProgress();
            Toast.makeText(this,"当前无网络可使用，请连接网络",Toast.LENGTH_LONG).show();
        }

        //下拉时提示
        prs_playlist.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        prs_playlist.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        prs_playlist.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        prs_playlist.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("刷新时间:" + SimpleTime());
        // 上拉加载更多时提示
        prs_playlist.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        prs_playlist.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        prs_playlist.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");
        // OnRefreshListener2 separates the two gestures: pull-down reloads page 1 and pull-up
        // loads the next page; GetDataTask changes page only in onPostExecute.
        prs_playlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask(true).execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The publish bar is hidden while more rows load and shown again at the end of
                // GetDataTask.onPostExecute.
                rl_publish.setVisibility(View.GONE);
                new GetDataTask(false).execute();
            }
        });
        // The adapter starts empty; each successful list response hands it morelist through
        // setList.
        List<ZXYY_Bean> list=new ArrayList<>();
        zadapter=new ZXYYAdapter(SMYueWan_Activity.this,list);
        lv_zxyy.setAdapter(zadapter);
        lv_zxyy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter's current list, which is morelist after any load;
                // the row's id is passed to PlayDetail_Activity under the key "id".
                String id=zadapter.getList().get(i).getId();
                Intent intent=new Intent(SMYueWan_Activity.this,PlayDetail_Activity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_mypublish:
                Intent intent=new Intent(this,PlayPublish_Activity.class);
                startActivity(intent);
                break;
            case R.id.tv_ywback:
                this.finish();
                break;
            case R.id.iv_playsearch:
                // Search_Activity gets the string extras type "act" and flag "2".
                Intent actsearch=new Intent(this, Search_Activity.class);
                actsearch.putExtra("type","act");
                actsearch.putExtra("flag","2");
                startActivity(actsearch);

                break;
            case R.id.ll_playsort:
                // clear resets both header labels to the unselected color and down arrows first,
                // so only the tapped header shows as active; it stays highlighted after the popup
                // closes until the next header tap.
                clear();
                popPlaySort();
                tv_playsort.setTextColor(getResources().getColor(R.color.chengse));
                tv_sortmenu.setBackgroundResource(R.drawable.up);
                break;
            case R.id.ll_playscreen:
                clear();
                popScreen();
                tv_playscreen.setTextColor(getResources().getColor(R.color.chengse));
                tv_screenmenu.setBackgroundResource(R.drawable.up);
                break;
        }
    }

    /**
     * Does no network work itself: it waits about two seconds on a background thread, then on the
     * main thread sets page and starts getPlayList, whose rows arrive later through the HTTP
     * callback.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        // 是否是下拉刷新
        private boolean isPullDown = true;

        /**
         * 构造方法
         **/
        public GetDataTask(boolean isPullDown) {
            this.isPullDown = isPullDown;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // An interrupted sleep just ends the wait early; the task still reaches
                // onPostExecute.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            // onPostExecute reads only isPullDown, so the result carries nothing.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            if (isPullDown) {
                prs_playlist.getLoadingLayoutProxy(true, false)
                        .setLastUpdatedLabel(
                                "刷新时间:"
                                        + SimpleTime());
                // Pull-down goes back to page 1 so the response replaces morelist instead of
                // appending.
                page=1;
                getPlayList();
            } else {
                // Pull-up asks for the next page; after pages 1 and 2, page becomes 3, and if that
                // request fails onFailure sets it back to 2, so the next pull-up asks for 3 again.
                page++;
                getPlayList();
            }
            // Ends the refresh animation right after the request starts; the rows appear when its
            // callback runs.
            prs_playlist.onRefreshComplete();
            rl_publish.setVisibility(View.VISIBLE);
        }

    }
    //加入头部的广告
    public void getAdvertisement(){
        String  url="https://203.0.113.10/api.php?a=act_slider";
        HttpUtils http=new HttpUtils();
        // A successful response is parsed into imglist and then used to build the carousel.
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Hides the shared progress indicator, which the list callbacks may already have
                // hidden.
                dissmissProgress();
                Log.e("tag", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Every item needs typeval, type and img; a missing key throws JSONException,
                    // which is caught below, so items parsed before it stay in imglist but no
                    // carousel is set up.
                    JSONArray data=jsonObject.getJSONArray("data");
                    for (int i=0;i<data.length();i++){
                        ADInfo_Bean bean=new ADInfo_Bean();
                        String id=data.getJSONObject(i).getString("typeval");
                        String type=data.getJSONObject(i).getString("type");
                        String img=data.getJSONObject(i).getString("img");
                        bean.setId(id);
                        bean.setType(type);
                        // The ad image URL is a fixed attachment path followed by the item's img
                        // value.
                        bean.setUrl("http://203.0.113.10/attachment/block/" + img);
                        imglist.add(bean);
                    }


                    // 没有广告时不设置轮播
                    if (imglist.isEmpty()) {
                        return;
                    }
                    // Pads the slide views with the last image in front and the first image at the
                    // end, so views holds imglist.size() + 2 entries. For example, slides a, b, c
                    // give views c, a, b, c, a, and the cycle can wrap around.
                    views.add(ViewFactory.getImageView(SMYueWan_Activity.this, imglist.get(imglist.size() - 1).getUrl()));
                    for (int i = 0; i < imglist.size(); i++){
                        views.add(ViewFactory.getImageView(SMYueWan_Activity.this, imglist.get(i).getUrl()));
                    }
                    views.add(ViewFactory.getImageView(SMYueWan_Activity.this, imglist.get(0).getUrl()));
                    //设置循环，在调用setData方法前调用
                    fg_playadvertisement.setCycle(true);
                    //设置数据
                    fg_playadvertisement.setData(views, imglist, mAdCycleViewListener);
                    //设置轮播
                    fg_playadvertisement.setWheel(true);
                    //设置轮播时间
                    fg_playadvertisement.setTime(3000);
                    //设置圆点指示图标组居中显示
                    fg_playadvertisement.setIndicatorCenter();
                } catch (JSONException e) {
                    // A parsing error is only printed; the carousel stays without data.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
    //获取约玩列表信息
    public void getPlayList(){
        String url="https://203.0.113.10/api.php?a=act_list";
        HttpUtils http=new HttpUtils();
        RequestParams params=new RequestParams();
        // All values go as query strings; sortby and maritalstatus are sent as empty strings when
        // no choice has been made.
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("flag", "0");
        params.addQueryStringParameter("gender", gender + "");
        params.addQueryStringParameter("age", age + "");
        params.addQueryStringParameter("marital_status", maritalstatus);
        params.addQueryStringParameter("sortby",sortby);
        // Extra parameters depend on the sort mode: "near" adds the inherited lat and lng, "cxval"
        // adds adesc=desc, and "publish_time" or an empty sortby adds nothing.
        if(sortby.equals("near")){
            params.addQueryStringParameter("lat",lat+"");
            params.addQueryStringParameter("lng",lng+"");
        }else if(sortby.equals("cxval")){
            params.addQueryStringParameter("adesc","desc");
        }
        // Caps at 500 ms how long HttpUtils may answer an identical GET from its cache, so a
        // repeated query a moment later reaches the server.
        http.configCurrentHttpCacheExpiry(500);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 收到数据后，隐藏进度条
                dissmissProgress();
                Log.e("tag", responseInfo.result);
                try {
                    // Rows are parsed into a local list first and morelist is touched only after
                    // every row parses, so one bad row discards the whole response.
                    List<ZXYY_Bean> list = new ArrayList<>();
                    JSONObject jsonobj = new JSONObject(responseInfo.result);
                    JSONObject jsondata = jsonobj.getJSONObject("data");
                    // "nicks" maps user ids to objects holding "nickname"; an act whose userid is
                    // missing there throws JSONException.
                    JSONObject jsonnicks = jsondata.getJSONObject("nicks");
                    JSONArray jsonActs = jsondata.getJSONArray("acts");
                    for (int i = 0; i < jsonActs.length(); i++) {
                        ZXYY_Bean bean = new ZXYY_Bean();
                        JSONObject jobj = jsonActs.getJSONObject(i);
                        String id = jobj.getString("id");
                        String userid = jobj.getString("userid");
                        String headurl = jobj.getString("avatar");
                        String username = jsonnicks.getJSONObject(userid).getString("nickname");

                        //                        发布人的头像和名字
                        bean.setUserid(userid);
                        bean.setId(id);
                        bean.setUsername(username);
                        bean.setHeadurl(headurl);
                        //                        内容和地址
                        bean.setContent(jobj.getString("content"));
                        bean.setAddress(jobj.getString("address"));
                        //                       距离
                        String alat = jobj.getString("lat");
                        String alng = jobj.getString("lng");
                        // Distance runs from the current lat/lng to the activity's coordinates.
                        // A non-numeric value throws NumberFormatException, which stops the
                        // response from being applied as a JSONException does.
                        double distance = distance(lat, lng, Double.parseDouble(alat), Double.parseDouble(alng));
                        bean.setDistance(distance);
                        //                        时间
                        String time = jobj.getString("publish_time");
                        // publish_time is read as seconds and multiplied by 1000 for milliseconds;
                        // "90" becomes 90000 before getDateToString formats it.
                        bean.setTime(getDateToString(Long.parseLong(time) * 1000));
                        list.add(bean);
                    }
                    //                    如果page==1，则清空集合，再添加就不会重复
                    if (page == 1) {
                        morelist.clear();
                    }
                    morelist.addAll(list);
                    // The adapter is handed morelist itself each time, so it and this activity
                    // share one list.
                    zadapter.setList(morelist);
                    zadapter.notifyDataSetChanged();
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The progress indicator is hidden on failure too, so it never stays up after a
                // failed load.
                dissmissProgress();
                Toast.makeText(SMYueWan_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                // Page 1 is never decremented, so page stays at least 1.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    //弹出排序窗口
    public void popScreen(){
        // A new popup is built on every call; the option labels are set in code below.
        v= LayoutInflater.from(this).inflate(R.layout.popwindow_tgscreen,null);
        poptgscreen=new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv_Intelligencesort= (TextView) v.findViewById(R.id.tv_Intelligencesort);
        final TextView tv_highestpeople= (TextView)v.findViewById(R.id.tv_highestpeople);
        final TextView tv_newpublish= (TextView) v.findViewById(R.id.tv_newpublish);
        final TextView tv_recrntdistance= (TextView) v.findViewById(R.id.tv_recrntdistance);
        // The Intelligencesort option is hidden, leaving three choices.
        tv_Intelligencesort.setVisibility(View.GONE);
        tv_recrntdistance.setText("附近");
        tv_highestpeople.setText("诚信值↓");

        tv_newpublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_playscreen.setText(tv_newpublish.getText().toString());
                // Each option stores one sortby value: "publish_time", "near" or "cxval";
                // getPlayList reads it to choose extra parameters.
                sortby = "publish_time";
                // Starts again from page 1 with the new sortby value.
                page = 1;
                getPlayList();
                // The popup closes after the request starts, and the header label keeps the chosen
                // option's text.
                poptgscreen.dismiss();
            }
        });

        tv_recrntdistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_playscreen.setText(tv_recrntdistance.getText().toString());
                sortby = "near";
                page = 1;
                getPlayList();
                poptgscreen.dismiss();
            }
        });
        tv_highestpeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_playscreen.setText(tv_highestpeople.getText().toString());
                sortby = "cxval";
                page = 1;
                getPlayList();
                poptgscreen.dismiss();
            }
        });
        // Focusable plus outside-touchable lets a tap outside close the popup.
        poptgscreen.setOutsideTouchable(true);
        poptgscreen.setFocusable(true);
        poptgscreen.update();
        // 0x0000 has alpha 0, so the background is fully transparent; the popup gets a background
        // drawable so that on older platform versions it reacts to outside touches.
        ColorDrawable dw = new ColorDrawable(0x0000);
        poptgscreen.setBackgroundDrawable(dw);
        // Drops the popup directly below its header view with no offset.
        poptgscreen.showAsDropDown(ll_playscreen, 0, 0);
    }
    //弹出筛选窗口
    public void popPlaySort(){
        // Rebuilds the filter popup on every call and overwrites the rb_ fields, so the listeners
        // below always refer to the newest popup's buttons.
        v= LayoutInflater.from(this).inflate(R.layout.popwindow_playsort,null);
        poptgsort=new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioGroup rg_gender= (RadioGroup) v.findViewById(R.id.rg_gender);
        RadioGroup rg_age= (RadioGroup) v.findViewById(R.id.rg_age);
        RadioGroup rg_maritalstatus= (RadioGroup) v.findViewById(R.id.rg_maritalstatus);
        rb_unlimited= (RadioButton) v.findViewById(R.id.rb_unlimited);
        rb_man= (RadioButton) v.findViewById(R.id.rb_man);
        rb_woman= (RadioButton) v.findViewById(R.id.rb_woman);
        rb_ageunlimited= (RadioButton) v.findViewById(R.id.rb_ageunlimited);
        rb_twentyfivedown= (RadioButton) v.findViewById(R.id.rb_twentyfivedown);
        rb_twentyfiveup= (RadioButton) v.findViewById(R.id.rb_twentyfiveup);
        rb_thirtyfiveup= (RadioButton) v.findViewById(R.id.rb_thirtyfiveup);
        rb_maritalstatus_unlimited= (RadioButton) v.findViewById(R.id.rb_maritalstatus_unlimited);
        rb_unmarried= (RadioButton) v.findViewById(R.id.rb_unmarried);
        rb_married= (RadioButton) v.findViewById(R.id.rb_married);
        rb_widowed= (RadioButton) v.findViewById(R.id.rb_widowed);
        TextView tv_reset= (TextView) v.findViewById(R.id.tv_reset);
        TextView tv_submit= (TextView) v.findViewById(R.id.tv_submit);
        // Each new popup highlights the "unlimited" options; once the listeners below are set, the
        // options that gender, age and maritalstatus hold are checked and highlighted instead.
        rb_unlimited.setTextColor(color);
        rb_ageunlimited.setTextColor(color);
        rb_maritalstatus_unlimited.setTextColor(color);
        //性别不限 男 女
        rg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only the chosen button gets color and the others get uncolor; gender changes
                // right away, not on submit, so a dismissed popup still leaves the new value for
                // the next load.
                if(i==rb_unlimited.getId()){
                    rb_unlimited.setTextColor(color);
                    rb_man.setTextColor(uncolor);
                    rb_woman.setTextColor(uncolor);
                    gender=2;
                }else if(i==rb_man.getId()){
                    rb_man.setTextColor(color);
                    rb_unlimited.setTextColor(uncolor);
                    rb_woman.setTextColor(uncolor);
                    gender = 0;
                }else{
                    rb_unlimited.setTextColor(uncolor);
                    rb_man.setTextColor(uncolor);
                    rb_woman.setTextColor(color);
                    gender=1;
                }
            }
        });
        //年龄 不限 25岁以下 25岁以上 35岁以上
        rg_age.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==rb_ageunlimited.getId()){
                    rb_ageunlimited.setTextColor(color);
                    rb_twentyfivedown.setTextColor(uncolor);
                    rb_twentyfiveup.setTextColor(uncolor);
                    rb_thirtyfiveup.setTextColor(uncolor);
                    age=0;
                }else if(i==rb_twentyfivedown.getId()){
                    rb_twentyfivedown.setTextColor(color);
                    rb_ageunlimited.setTextColor(uncolor);
                    rb_twentyfiveup.setTextColor(uncolor);
                    rb_thirtyfiveup.setTextColor(uncolor);
                    age=1;
                }else if(i==rb_twentyfiveup.getId()){
                    rb_twentyfiveup.setTextColor(color);
                    rb_ageunlimited.setTextColor(uncolor);
                    rb_twentyfivedown.setTextColor(uncolor);
                    rb_thirtyfiveup.setTextColor(uncolor);
                    age=2;
                }else{
                    rb_ageunlimited.setTextColor(uncolor);
                    rb_twentyfivedown.setTextColor(uncolor);
                    rb_twentyfiveup.setTextColor(uncolor);
                    rb_thirtyfiveup.setTextColor(color);
                    age=3;
                }
            }
        });
        //婚姻状况 不限 未婚 已婚 丧偶
        rg_maritalstatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == rb_maritalstatus_unlimited.getId()) {
                    rb_maritalstatus_unlimited.setTextColor(color);
                    rb_unmarried.setTextColor(uncolor);
                    rb_married.setTextColor(uncolor);
                    rb_widowed.setTextColor(uncolor);
                    maritalstatus = "";
                } else if (i == rb_unmarried.getId()) {
                    rb_unmarried.setTextColor(color);
                    rb_maritalstatus_unlimited.setTextColor(uncolor);
                    rb_married.setTextColor(uncolor);
                    rb_widowed.setTextColor(uncolor);
                    maritalstatus = "未婚";
                } else if (i == rb_married.getId()) {
                    rb_married.setTextColor(color);
                    rb_unmarried.setTextColor(uncolor);
                    rb_maritalstatus_unlimited.setTextColor(uncolor);
                    rb_widowed.setTextColor(uncolor);
                    maritalstatus = "已婚";
                } else if(i == rb_widowed.getId()){
                    rb_widowed.setTextColor(color);
                    rb_maritalstatus_unlimited.setTextColor(uncolor);
                    rb_married.setTextColor(uncolor);
                    rb_unmarried.setTextColor(uncolor);
                    maritalstatus = "丧偶";
                }
            }
        });
        // Restores the stored choices; for example age 2 checks rb_twentyfiveup, and any age
        // outside 1 to 3 falls back to rb_ageunlimited. When check changes the selection the
        // listener above recolors the buttons.
        rg_gender.check(gender == 0 ? R.id.rb_man : gender == 1 ? R.id.rb_woman : R.id.rb_unlimited);
        rg_age.check(age == 1 ? R.id.rb_twentyfivedown : age == 2 ? R.id.rb_twentyfiveup : age == 3 ? R.id.rb_thirtyfiveup : R.id.rb_ageunlimited);
        rg_maritalstatus.check(maritalstatus.equals("未婚") ? R.id.rb_unmarried : maritalstatus.equals("已婚") ? R.id.rb_married : maritalstatus.equals("丧偶") ? R.id.rb_widowed : R.id.rb_maritalstatus_unlimited);
        //重置
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset sets the colors and fields directly, then checks the unlimited buttons; no
                // request is sent until submit.
                rb_unlimited.setTextColor(color);
                rb_man.setTextColor(uncolor);
                rb_woman.setTextColor(uncolor);
                rb_ageunlimited.setTextColor(color);
                rb_twentyfivedown.setTextColor(uncolor);
                rb_twentyfiveup.setTextColor(uncolor);
                rb_thirtyfiveup.setTextColor(uncolor);
                rb_maritalstatus_unlimited.setTextColor(color);
                rb_unmarried.setTextColor(uncolor);
                rb_married.setTextColor(uncolor);
                rb_widowed.setTextColor(uncolor);
                gender=2;
                age=0;
                maritalstatus="";
                rg_gender.check(R.id.rb_unlimited);
                rg_age.check(R.id.rb_ageunlimited);
                rg_maritalstatus.check(R.id.rb_maritalstatus_unlimited);
            }
        });
             //确定
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit reloads from page 1 with the current filter fields; without a network the
                // new values stay and apply to the next load.
                if (isNetworkAvailable(SMYueWan_Activity.this)) {
                    showProgress(SMYueWan_Activity.this);
                    page = 1;
                    getPlayList();
                }else {
                    Toast.makeText(SMYueWan_Activity.this,"当前无网络可使用，请连接网络",Toast.LENGTH_LONG).show();
                }
                // The popup closes whether or not a request was sent.
                poptgsort.dismiss();
            }
        });
        poptgsort.setOutsideTouchable(true);
        poptgsort.setFocusable(true);
        poptgsort.update();
        ColorDrawable dw = new ColorDrawable(0x0000);
        poptgsort.setBackgroundDrawable(dw);
        poptgsort.showAsDropDown(ll_playsort, 0, 0);
    }

    /**
     * Puts both header labels back to the unselected color and down arrow.
     */
    public void clear(){
        tv_playsort.setTextColor(getResources().getColor(R.color.dimgrey));
        tv_playscreen.setTextColor(getResources().getColor(R.color.dimgrey));
        tv_sortmenu.setBackgroundResource(R.drawable.down);
        tv_screenmenu.setBackgroundResource(R.drawable.down);
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo_Bean info, int postion, View imageView) {
        }

    };

}
