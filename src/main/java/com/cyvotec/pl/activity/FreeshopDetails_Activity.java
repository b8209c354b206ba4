/*
 * Shows the details of a free item. On creation it reads the stored user id and the item id from
 * the launching Intent, then fetches the item as JSON and fills the views, the image carousel and
 * the fields later used for sharing. The favorite button posts an add or a remove request, chosen
 * by isfav. Each successful favorite request re-runs the detail fetch, so isfav and the icon
 * always come from the server's answer. binner is "1" only until the first favorite tap, so only
 * fetches before that tap fill the carousel.
 */
package com.cyvotec.pl.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.cyvotec.pl.view.SlideShowView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 免费商品的详情页
* */
public class FreeshopDetails_Activity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_freedetailsback;// 返回键
    private SlideShowView vp_freeshoppic;// 轮播图网络在里面
    private TextView tv_freeshopname;// 商品名字
    private TextView tv_freeshopcontent;// 商品内容
    private TextView tv_places;// 名额
    private TextView tv_surplus;// 剩余
    private TextView tv_freeshopoldprice;// 原价钱
    private TextView tv_share_immediately;// 立即分享
    private TextView tv_freeshoucang;// 收藏
    private TextView tv_pgyxq;// 有效期
    private TextView tv_pgtime;// 使用时间
    private TextView tv_pgyytx;// 预约提醒
    private TextView tv_pgwxts;// 注意
    private RelativeLayout rl_freeshopdetails;// 详细介绍
    private RelativeLayout rl_graphicdetails;// 图文详情
    private String id;// 上个页面获取过来的id
    private String userid;// 用户id
    /**
     * Starts as "0" and stays "0" for guests, because the response's isfav is read only when
     * userid is non-empty. onClick sends an add request when it is "0" and a remove request
     * otherwise.
     */
    private String isfav = "0";// 用户是否收藏商品 1为已收藏，0为未收藏
    /**
     * "1" lets a fetch append the carousel images, and any other value skips that block. imgslist
     * is never cleared, so skipping it on refreshes keeps the same URLs from being appended a
     * second time.
     */
    private String binner;// 轮播图标记，为1时才加载网络数据
    private String description;// 享受套餐内容，用于分享内容
    private String cover_img;// 用于分享的图片
    private String title;// 商品名字，用于分享的name
    /**
     * Filled during a successful fetch while binner is "1", then handed to the carousel.
     */
    private List<String> imgslist;// 存网络图片url的集合
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeshopdetails);
        // Set before init because init starts the first fetch, and that fetch's callback checks
        // this value.
        binner = "1";
        init();
    }
    public void init(){

        imgslist = new ArrayList<String>();
        // The empty-string default, used when no user id is stored, marks a guest for the isfav
        // check in the fetch callback.
        userid = (String) SharedPreferencesutlis.get(this,"userid","");
        id = getIntent().getStringExtra("id");

        ll_freedetailsback = (LinearLayout) findViewById(R.id.ll_freedetailsback);
        tv_freeshopname = (TextView) findViewById(R.id.tv_freeshopname);
        tv_freeshopcontent = (TextView) findViewById(R.id.tv_freeshopcontent);
        tv_places = (TextView) findViewById(R.id.tv_places);
        tv_surplus = (TextView) findViewById(R.id.tv_surplus);
        tv_freeshopoldprice = (TextView) findViewById(R.id.tv_freeshopoldprice);
        tv_share_immediately = (TextView) findViewById(R.id.tv_share_immediately);
        tv_freeshoucang = (TextView) findViewById(R.id.tv_freeshoucang);
        tv_pgyxq = (TextView) findViewById(R.id.tv_pgyxq);
        tv_pgtime = (TextView) findViewById(R.id.tv_pgtime);
        tv_pgyytx = (TextView) findViewById(R.id.tv_pgyytx);
        tv_pgwxts = (TextView) findViewById(R.id.tv_pgwxts);
        rl_freeshopdetails = (RelativeLayout) findViewById(R.id.rl_freeshopdetails);
        rl_graphicdetails = (RelativeLayout) findViewById(R.id.rl_graphicdetails);
        vp_freeshoppic = (SlideShowView) findViewById(R.id.vp_freeshoppic);
        // This progress dialog is dismissed right away when offline, or otherwise in the fetch
        // callback on success or failure.
        showProgress(this);
        if(isNetworkAvailable(this)){
            getFreeshopData();
        }else{
            dissmissProgress();
            Toast.makeText(this,"当前无网络可使用，请连接网络",Toast.LENGTH_LONG).show();
        }
        // Listeners are attached even when offline, so back still works. The share and detail
        // actions then use fields that are still null.
        ll_freedetailsback.setOnClickListener(this);
        tv_share_immediately.setOnClickListener(this);
        tv_freeshoucang.setOnClickListener(this);
        rl_freeshopdetails.setOnClickListener(this);
        rl_graphicdetails.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The share image and link are built on every click, whatever view was tapped. Until the
        // first fetch succeeds, cover_img is still null here.
        UMImage image = new UMImage(this,"http://203.0.113.10/attachment/covers/"+cover_img);
        // This local shadows the userid field and is read again, so the share link carries
        // whatever user id is stored at click time.
        String userid = (String) SharedPreferencesutlis.get(this,"userid","");

        String url = "http://share.example/api.php?a=free_share&id="+id+"&userid="+userid;
        switch (v.getId()){
            case R.id.ll_freedetailsback:
                finish();
                break;
            case R.id.tv_freeshoucang:// 收藏
                // Set even when offline, so no later fetch refills the carousel.
                binner = "2"; //此时不允许轮播图加载
                if(isNetworkAvailable(this)){
                    showProgress(this);
                    // The choice relies on isfav from the last successful fetch. While offline no
                    // request is sent and no message is shown.
                    if(isfav.equals("0")){
                        collection();
                    }else{
                        cancelCollection();
                    }

                }
                break;
            case R.id.tv_share_immediately:// 立即分享
                // Title and text come from the last successful fetch. umShareListener receives the
                // result, error and cancel callbacks but takes no action in any of them.
                new ShareAction(FreeshopDetails_Activity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
                        .withText(description)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .withMedia(image)
                        .setCallback(umShareListener).open();
                break;
            case R.id.rl_freeshopdetails:// 详情包含内容
                // Both detail screens receive the same item id and flag "3".
                Intent intent = new Intent(this, PackageDetails_Activity.class);
                intent.putExtra("id",id);
                intent.putExtra("flag","3");
                startActivity(intent);
                break;
            case R.id.rl_graphicdetails:// 跳转到webView
                Intent graphic = new Intent(this, WebView_Activity.class);
                graphic.putExtra("id",id);
                graphic.putExtra("flag","3");
                startActivity(graphic);
                break;
        }
    }
    /**
     * 分享回调*/
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
    /*
    * 发送数据请求
    * */
    public void getFreeshopData(){
        // Sends a GET with the item id, then parses data.free into the fields and views. A missing
        // key throws JSONException, which is only printed, so every view after that key keeps its
        // previous text.
        String url = "https://203.0.113.10/api.php?a=free_view";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id",id);
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        http.configCookieStore(cookieStore);
        // An expiry of 0 stops xUtils from serving a repeated GET from its cache, so the refresh
        // after a favorite change sees the new isfav.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before parsing so the dialog closes even when the JSON is malformed.
                dissmissProgress();

                Log.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    JSONObject data = json.getJSONObject("data");
                    JSONObject free = data.getJSONObject("free");
                    // cover_img, title and description are kept in fields for the share action in
                    // onClick.
                    cover_img = free.getString("cover_img");// 用于分享的图片
                    title = free.getString("title");// 商品名字，用于分享的name
                    String price = free.getString("price");
                    String num_toal = free.getString("num_total");
                    String num_used = free.getString("num_used");
                    description = free.getString("description");// 享受套餐内容，用于分享内容
                    String tip_expire = free.getString("tip_expire");
                    String tip_time = free.getString("tip_time");
                    String tip_yy = free.getString("tip_yy");
                    String tip_zg = free.getString("tip_zg");
                    // For guests, isfav stays "0" and the favorite icon keeps its layout
                    // background.
                    if(!userid.equals("")){
                        isfav = free.getString("isfav");
                        if(isfav.equals("1")){
                            tv_freeshoucang.setBackgroundResource(R.drawable.selected_shoucang);
                        }else{
                            tv_freeshoucang.setBackgroundResource(R.drawable.shoucang);
                        }
                    }
                    // Passes only while binner is still "1", that is, before any favorite tap.
                    if(binner.equals("1")){
                        JSONArray imgs = free.getJSONArray("imgs");
                        for(int i = 0; i<imgs.length();i++){
                            String img = imgs.getString(i);
                            // Null or empty entries are skipped. For example, an imgs array of
                            // "a.jpg" and "" yields one carousel URL.
                            if(img!=null && !img.equals("")){
                                imgslist.add("http://203.0.113.10/attachment/covers/"+img);
                            }

                        }
                        /*
                        * 把数据网络图片url集合传递到vp_freeshoppic中，如果上面的for循环没有执行说明集合里面没有数据所以不加载网络图片。
                        * */
                        vp_freeshoppic.setImageUris(imgslist);

                    }


                    tv_freeshopname.setText(title);
                    tv_freeshopcontent.setText(description);
                    tv_places.setText("名额"+num_toal);
                    // Remaining places are total minus used. For example, num_total "20" and
                    // num_used "7" show 剩余13. Both values must be integer strings.
                    int surplus = Integer.parseInt(num_toal)-Integer.parseInt(num_used);
                    tv_surplus.setText("剩余"+surplus);
                    tv_freeshopoldprice.setText("原价￥"+price);
                    // Replaces the paint's flags with strike-through plus anti-aliasing, so the
                    // original price is drawn crossed out.
                    tv_freeshopoldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                    tv_pgyxq.setText(tip_expire);
                    tv_pgtime.setText(tip_time);
                    tv_pgyytx.setText(tip_yy);
                    tv_pgwxts.setText(tip_zg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure every view and field stays as it was.
                dissmissProgress();
                Toast.makeText(FreeshopDetails_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 收藏的网络请求
     */
    public void collection(){
        // Adds the item to favorites with type "2" and the item id. The request carries no user
        // id, only these parameters and the persisted cookies.
        String url = "https://203.0.113.10/api.php?a=fav_add";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // 添加参数 判断条件
        params.addBodyParameter("type", "2");
        params.addBodyParameter("product_id", id);


        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        http.configCookieStore(persistentCookieStore);// 保存cookie
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dissmissProgress();
                // The refresh runs before the reply is checked, so it happens whatever the error
                // code. It re-reads isfav and redraws the icon, which is what makes the next tap
                // switch between add and remove.
                getFreeshopData();// 收藏状态改好后再刷新详情
                Log.e("tag", responseInfo.result);
                JSONObject json =null;
                try {
                    json = new JSONObject(responseInfo.result);
                    // A confirmation is shown only for error "0". Other codes pass silently.
                    if(json.getString("error").equals("0")){
                    Toast.makeText(FreeshopDetails_Activity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dissmissProgress();
                // On failure isfav is unchanged, so the next tap sends the add request again.
                Toast.makeText(FreeshopDetails_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 取消收藏的网络请求
     */
    public void cancelCollection(){
        // Works like collection but calls the remove action, with the same parameters and cookie
        // handling.
        String url = "https://203.0.113.10/api.php?a=fav_del";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // 添加参数 判断条件
        params.addBodyParameter("type", "2");
        params.addBodyParameter("product_id", id);
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        http.configCookieStore(persistentCookieStore);// 保存cookie
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dissmissProgress();
                // Refreshes whatever the error code, so the icon follows the server's isfav rather
                // than the tap.
                getFreeshopData();// 收藏状态改好后再刷新详情
                Log.e("tag", responseInfo.result);
                JSONObject json =null;
                try {
                    json = new JSONObject(responseInfo.result);
                    if(json.getString("error").equals("0")){
                        // A message is shown only for error "0". Other codes pass silently.
                        Toast.makeText(FreeshopDetails_Activity.this,"取消收藏",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure isfav is unchanged, so the next tap sends the same remove request.
                dissmissProgress();
                Toast.makeText(FreeshopDetails_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
