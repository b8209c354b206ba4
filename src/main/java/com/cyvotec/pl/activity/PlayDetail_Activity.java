/*
 * Shows the detail screen for one outing, whose id comes from the launching intent. When online it
 * sends three asynchronous requests at once: one for the detail, one for the joiner list and one
 * for the comments. Each callback fills views or adapter lists on this activity. The detail
 * response sets shared fields (flag, is_self, to_uid, to_name, to_imgurl) that later decide what
 * the main button does and whom an evaluation targets. Tapping a joiner opens a popup that loads
 * that joiner's profile and offers accept, refuse or evaluate. Every request sends cookies from a
 * PersistentCookieStore.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.ChoosePlayAdapter;
import com.cyvotec.pl.adapter.PlayEvaluateAdapter;
import com.cyvotec.pl.bean.PerSon_Bean;
import com.cyvotec.pl.bean.PlayEvaluate_Bean;
import com.cyvotec.pl.view.MyGridView;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.view.RoundImageView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayDetail_Activity extends BaseActivity implements View.OnClickListener {
  private LinearLayout ll_playdetailback,ll_playevaluate,ll_wechatnum;
  private TextView tv_name,tv_playtime,tv_sex,tv_number,tv_address,tv_playaddress,tv_payway,
  tv_tjsj,tv_playcontent,tv_gender,tv_personalized_signature,tv_marital_status,tv_hobby,
  tv_integrity_value,tv_wechatnum;
  private RoundImageView iv_head,iv_joinerhead;
  private MyListView lv_playevaluate;
  private MyGridView gv_numberinvited;
  private List<PerSon_Bean> list;
  private ChoosePlayAdapter adapter;
  private Button btn_invited;
  /**
   * flag starts as "0", so until the detail request returns, every branch treats the outing as in
   * progress. to_uid, to_name and to_imgurl are written by both the detail callback and the
   * joiner-profile callback, so they always hold whichever response arrived last.
   */
  private String id,to_name,to_uid,flag="0",to_imgurl;//当前活动id，活动发布人id以及姓名,评成用到的，是否同意参与当前活动
  /**
   * Holds the result of isNull("is_self") from the detail response, so it is true when that field
   * is missing or null. The grid click, the button handler and the detail callback all branch on
   * its negation to take the publisher path (end button, joiner review).
   */
  private boolean is_self;
  private View popupView;
  private PopupWindow popisagree;
  private PlayEvaluateAdapter playadapter;
  private List<PlayEvaluate_Bean> playlist;//玩乐评价
  private TextView tv_joinername,tv_joinerintro,tv_joinergender,tv_joinerage,
  tv_joineraddress,tv_joiner_marital_status,tv_joiner_hobby,tv_joiner_integrityvalue;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_playdetails);
    init();
  }
  
  /**
   * Only the comment list is refreshed when the screen comes back, for example after returning
   * from the evaluation screen. playEvaluate appends to playlist, so the list is cleared first to
   * avoid duplicated comments. Detail and joiner list are not reloaded here.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    if (isNetworkAvailable(PlayDetail_Activity.this)) {
      playlist.clear();
      playadapter.notifyDataSetChanged();
      playEvaluate();
    } else {
      Toast.makeText(PlayDetail_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
    }
  }
  
  /**
   * Must run before any request, because the callbacks write into the lists, adapters and views
   * created here. The id extra is read first since every request uses it as the outing id. If it
   * is absent, the requests are sent with a null id.
   */
  public void init(){
    id=getIntent().getStringExtra("id");
    ll_playdetailback=(LinearLayout) findViewById(R.id.ll_playdetailback);
    btn_invited=(Button) findViewById(R.id.btn_invited);
    tv_name=(TextView) findViewById(R.id.tv_name);
    tv_playtime=(TextView) findViewById(R.id.tv_playtime);
    tv_sex=(TextView) findViewById(R.id.tv_sex);
    tv_number=(TextView) findViewById(R.id.tv_number);
    tv_playaddress=(TextView) findViewById(R.id.tv_playaddress);
    tv_payway=(TextView) findViewById(R.id.tv_payway);
    tv_tjsj=(TextView) findViewById(R.id.tv_tjsj);
    tv_playcontent=(TextView) findViewById(R.id.tv_playcontent);
    tv_gender=(TextView) findViewById(R.id.tv_gender);
    tv_address=(TextView) findViewById(R.id.tv_address);
    tv_personalized_signature=(TextView) findViewById(R.id.tv_personalized_signature);
    tv_marital_status=(TextView) findViewById(R.id.tv_marital_status);
    tv_hobby=(TextView) findViewById(R.id.tv_hobby);
    tv_integrity_value=(TextView) findViewById(R.id.tv_integrity_value);
    tv_wechatnum=(TextView) findViewById(R.id.tv_wechatnum);
    iv_head=(RoundImageView) findViewById(R.id.iv_head);
    ll_playevaluate=(LinearLayout) findViewById(R.id.ll_playevaluate);
    ll_wechatnum=(LinearLayout) findViewById(R.id.ll_wechatnum);
    lv_playevaluate=(MyListView) findViewById(R.id.lv_playevaluate);
    playlist=new ArrayList<PlayEvaluate_Bean>();
    playadapter=new PlayEvaluateAdapter(PlayDetail_Activity.this, playlist);
    lv_playevaluate.setAdapter(playadapter);
    lv_playevaluate.setFocusable(false);
    
    gv_numberinvited=(MyGridView) findViewById(R.id.gv_numberinvited);
    list=new ArrayList<PerSon_Bean>();
    adapter=new ChoosePlayAdapter(list, PlayDetail_Activity.this);
    gv_numberinvited.setAdapter(adapter);
    // Grid positions index adapter.getList(), so the tapped PerSon_Bean supplies both the join
    // record id and the joiner's user id for the popup.
    gv_numberinvited.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored when is_self is true. Only the publisher path, where the field was
        // present in the detail response, may review joiners.
        if (!is_self) {
        String joinid=adapter.getList().get(position).getId();
        String userid=adapter.getList().get(position).getUserid();//当前的加入活动的Userid
        isagreePop(userid,joinid);
        }
      }
    });
    
    ll_playdetailback.setOnClickListener(this);
    btn_invited.setOnClickListener(this);
    
    // One progress dialog is shown for three parallel requests. It is dismissed by whichever of
    // the detail or comment callbacks finishes first; the join list callback never dismisses it.
    if (isNetworkAvailable(PlayDetail_Activity.this)) {
      showProgress(PlayDetail_Activity.this);
      getPlayDetail();//获取玩乐的详情
      getJoinList();//参与该活动的成员列表
      playEvaluate();//该活动的用户评论
    } else {
      
      Toast.makeText(PlayDetail_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
    }
    
  }
  /**
   * Fetches the outing and its publisher, then sets the button label and the WeChat row from
   * is_self, is_join, is_checked and flag. Any missing key throws JSONException, which is only
   * printed. Views set after the failing key keep their layout text.
   */
  public void getPlayDetail() {
    String url = "https://203.0.113.10/api.php?a=act_view";
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addQueryStringParameter("id", id);
    PersistentCookieStore cookieStore = new PersistentCookieStore(PlayDetail_Activity.this);
    http.configCookieStore(cookieStore);
    // An expiry of 0 keeps xUtils from serving a cached response, so each call reflects the
    // current server state.
    http.configCurrentHttpCacheExpiry(0);
    http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
      @SuppressLint("ResourceAsColor")
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
      	dissmissProgress();
        Log.e("tag", responseInfo.result);
        try {
          JSONObject obj = new JSONObject(responseInfo.result);
          JSONObject data=obj.getJSONObject("data");
          JSONObject act=data.getJSONObject("act");
          JSONObject user=data.getJSONObject("user");
          //user
          String userid=user.getString("userid");
          String nickname=user.getString("nickname");
          // The publisher becomes the default evaluation target; seeMemberinfo later overwrites
          // these with a joiner's data.
          to_name=nickname;
          to_uid=userid;
          String usergender=user.getString("gender");
          String province=user.getString("province");
          String city=user.getString("city");
          String area=user.getString("area");
          String intro=user.getString("intro");
          String marital_status=user.getString("marital_status");
          String hobby=user.getString("hobby");
          String cxval=user.getString("cxval");

          //act
          String weixin=act.getString("weixin");
          String paytype=act.getString("paytype");
          String gender=act.getString("gender");
          String num=act.getString("num");
          String address=act.getString("address");
          String time=act.getString("begin_time");
          String content=act.getString("content");
          flag=act.getString("flag");
          String avatar=act.getString("avatar");
          to_imgurl=avatar;
          // isNull is true for both a missing key and a JSON null. For example, {"is_self":true}
          // gives is_self false and {"is_self":null} gives true.
          is_self=data.isNull("is_self");
          boolean is_join=data.isNull("is_join");
          // Publisher path: the WeChat row is hidden and the button becomes the end control. flag
          // "0" shows 结束, which playEnd acts on. flag "1" shows 已结束 and stops further clicks; any
          // other flag leaves the layout text.
          if (!is_self) {
            ll_wechatnum.setVisibility(View.GONE);
            if (flag.equals("0")) {//活动正在进行中
              btn_invited.setText("结束");
            }else if (flag.equals("1")) {//活动是已结束状态
              btn_invited.setText("已结束");
              btn_invited.setClickable(false);
            }
            
          }
          // Runs only when is_join is present and non-null; getBoolean then throws if it is not a
          // boolean. If is_checked is missing while join is true, the button keeps its layout
          // label.
          if (!is_join) {
            tv_wechatnum.setText("约玩成功之后可见");
            boolean join=data.getBoolean("is_join");//当前用户有无参与
            boolean is_checked=data.isNull("is_checked");
            if (join) {//当前用户参与了此活动
              if (!is_checked) {//字段不为空
                //判断，当前用户是否被同意
                boolean joineragree=data.getBoolean("is_checked");
                // Only an accepted joiner sees the WeChat id. The label depends on flag: in
                // progress gives 进行中, ended gives 评价. onClick uses these exact texts, so the
                // strings here and there must stay in step.
                if (joineragree) {
                  //是被同意
                  tv_wechatnum.setText(weixin);
                  if (flag.equals("0")) {//活动进行中
                    btn_invited.setText("进行中");
                  }else {//活动已结束
                    btn_invited.setText("评价");
                  }
                }else {
                  //未被同意
                  tv_wechatnum.setText("约玩成功之后可见");
                  if (flag.equals("0")) {//活动进行中
                    btn_invited.setText("已应邀");
                  }else {//活动已结束
                    btn_invited.setText("被拒绝");
                  }
                }
              }
              
            }else{
              btn_invited.setText("应邀");
            }
          }
          //shop
          JSONObject shop=obj.getJSONObject("data").getJSONObject("shop");
          String shop_name=shop.getString("shop_name");//商家来自
          
          // Maps the gender requirement code: "0" male, "1" female, "2" either. Any other value
          // leaves tv_sex unchanged.
          if (gender.equals("0")) {
            tv_sex.setText("男");
          }
          if (gender.equals("1")) {
            tv_sex.setText("女");
          }
          if (gender.equals("2")) {
            tv_sex.setText("男女不限");
          }
          // Maps the payment code: "0" AA split, "1" the publisher pays, "2" the joiner pays.
          // Unknown codes leave tv_payway unchanged.
          if (paytype.equals("0")) {
            tv_payway.setText("AA");
          }
          if (paytype.equals("1")) {
            tv_payway.setText("我请客");
          }
          if (paytype.equals("2")) {
            tv_payway.setText("你买单");
          }
          // The publisher's gender arrives as the characters 男/女, not as a code. Any other value
          // leaves the badge background untouched.
          if (usergender.equals("男")) {
             tv_gender.setBackgroundResource(R.drawable.man);
          }else if (usergender.equals("女")) {
             tv_gender.setBackgroundResource(R.drawable.woman);
          }
          // The avatar is a file name appended to the attachment path. The memory cache is
          // skipped, so a changed avatar shows on the next load. The image is cropped to 80 by 80
          // with loading and fallback drawables.
          Picasso.with(getApplication()).load("http://203.0.113.10/attachment/avatar/"+avatar)
          .memoryPolicy(MemoryPolicy.NO_CACHE).resize(80,80).centerCrop()
          .placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher)
          .into(iv_head);
          tv_address.setText(province+city+area);
          tv_personalized_signature.setText(intro);
          tv_marital_status.setText(marital_status);
          tv_hobby.setText(hobby);
          tv_integrity_value.setText(cxval);
          // begin_time is in seconds while getDateToString takes milliseconds. For example, "60"
          // becomes 60000. A non-numeric value throws NumberFormatException, which this catch
          // block does not handle.
          tv_playtime.setText(getDateToString(Long.parseLong(time)*1000));
          tv_name.setText(nickname);
          tv_number.setText(num);
          tv_playaddress.setText(address);
          tv_tjsj.setText(shop_name);
          tv_playcontent.setText(content);
         
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(HttpException error, String msg) {
        dissmissProgress();
      }

    });
  }
  
  /**
   * 
   * 活动参与功能
   * 
   */
  public void getInvited(){
    // Posts a join request for this outing. Error "10" opens the login dialog, "20" and "33" show
    // the server's msg, and "0" switches the label to 已应邀. Any other code only hides the progress
    // dialog.
    showProgress(PlayDetail_Activity.this);
    String url = "https://203.0.113.10/api.php?a=act_join";
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addBodyParameter("aid", id);
    PersistentCookieStore cookieStore = new PersistentCookieStore(PlayDetail_Activity.this);
    http.configCookieStore(cookieStore);
    http.configCurrentHttpCacheExpiry(0);
    http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
      	dissmissProgress();
        
        Log.e("tag", responseInfo.result);
        try {
          JSONObject json = new JSONObject(responseInfo.result);
          String error = json.getString("error");
          if (error.equals("10")) {
            LoginDialog();
          } else if (error.equals("20")) {
            //不可参与自己的活动
            String msg = json.getString("msg");
            Toast.makeText(PlayDetail_Activity.this, msg, Toast.LENGTH_SHORT).show();
          } else if (error.equals("33")) {
            String msg = json.getString("msg");
            Toast.makeText(PlayDetail_Activity.this, msg, Toast.LENGTH_SHORT).show();
          } else if (error.equals("0")) {
            Toast.makeText(PlayDetail_Activity.this, "应邀成功", Toast.LENGTH_SHORT).show();
            btn_invited.setText("已应邀");
          }
          
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(HttpException error, String msg) {
        dissmissProgress();
        Toast.makeText(PlayDetail_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
      }
    });
  }
  /**
   * 
   * 参与活动的名单
   */
  public void getJoinList(){
    // Loads the joiners into the grid. The response holds "data", keyed by join record, and
    // "nicks", mapping user id to a nickname object. Each record becomes a PerSon_Bean appended to
    // list. Callers that refresh must clear list first, as isAgreePlay does.
    String url = "https://203.0.113.10/api.php?a=act_join_list";
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addQueryStringParameter("aid", id);
    PersistentCookieStore cookieStore = new PersistentCookieStore(PlayDetail_Activity.this);
    http.configCookieStore(cookieStore);
    http.configCurrentHttpCacheExpiry(0);
    http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
      
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        Log.e("join", responseInfo.result);
        try {
          JSONObject json = new JSONObject(responseInfo.result);
          JSONObject data=json.getJSONObject("data");
          JSONObject obj=data.getJSONObject("data");
          JSONObject nicks=data.getJSONObject("nicks");
          // Beans are added in the order keys() returns. The local id and flag shadow the activity
          // fields, so the outing id and the outing flag are left untouched.
          Iterator<?> it = obj.keys();
          while (it.hasNext()) {
            String s = it.next().toString();
            PerSon_Bean bean=new PerSon_Bean();
            JSONObject jobj=obj.getJSONObject(s);
            String id=jobj.getString("id");
            String userid=jobj.getString("userid");
            String flag=jobj.getString("flag");
            String avatar=jobj.getString("avatar");
            // A user id missing from nicks throws JSONException. That aborts the loop and skips
            // notifyDataSetChanged, so beans already added stay in list without a redraw.
            String nickname=nicks.getJSONObject(userid).getString("nickname");
            bean.setId(id);
            bean.setUserid(userid);
            bean.setFlag(flag);
            bean.setUrl("http://203.0.113.10/attachment/avatar/"+avatar);
            bean.setName(nickname);
            list.add(bean);
          }
          adapter.notifyDataSetChanged();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(HttpException error, String msg) {
      }
    });
  }
  
  /**
   * 
   * 获取参与该活动的用户的评论
   * 
   */
  public void playEvaluate() {
    // Loads comments for this outing into playlist. A null or missing "data" hides the comment
    // section; otherwise it is shown and filled. The call appends, so onRestart clears playlist
    // first.
    String url = "https://203.0.113.10/api.php?a=act_comment_list";
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addQueryStringParameter("aid", id);
    PersistentCookieStore cookieStore = new PersistentCookieStore(PlayDetail_Activity.this);
    http.configCookieStore(cookieStore);
    http.configCurrentHttpCacheExpiry(0);
    http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        dissmissProgress();
        try {
          JSONObject json = new JSONObject(responseInfo.result);
          boolean ishave_data=json.isNull("data");
          if (!ishave_data) {
            ll_playevaluate.setVisibility(View.VISIBLE);//当前有评论才显示view
          JSONObject data = json.getJSONObject("data");
          JSONObject comments = data.getJSONObject("comments");
          Iterator<?> it = comments.keys();
          while (it.hasNext()) {
            String s = it.next().toString();
            PlayEvaluate_Bean bean = new PlayEvaluate_Bean();
            JSONObject obj = comments.getJSONObject(s);
            String from_uid = obj.getString("from_uid");
            String to_uid = obj.getString("to_uid");
            String star = obj.getString("star");
            String message = obj.getString("message");
            String create_time = obj.getString("create_time");
            String from_avatar = obj.getString("from_avatar");
            // The nickname map is read again for each comment. Both the author and the target must
            // appear in it, or the JSONException ends the loop before the adapter is notified.
            JSONObject nicks = data.getJSONObject("nicks");
            String from_name = nicks.getJSONObject(from_uid).getString("nickname");
            String to_name = nicks.getJSONObject(to_uid).getString("nickname");
            
            bean.setAvatar("http://203.0.113.10/attachment/avatar/"+from_avatar);
            bean.setCreate_time(create_time);
            bean.setFromevaluate(from_name);
            bean.setToevaluate(to_name);
            bean.setStar(star);
            bean.setMessage(message);
            playlist.add(bean);
          }
          playadapter.notifyDataSetChanged();
          }else {
            ll_playevaluate.setVisibility(View.GONE);//当前有评论才显示view
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(HttpException error, String msg) {
      }
    });
  }

  
  /**
   * Sends the publisher's decision on one join record: the popup passes "1" to accept and "2" to
   * refuse. On "0" the joiner grid is rebuilt so flags show the new state, and "33" shows the
   * server's msg. No progress dialog is involved, and cache expiry is not set here.
   */
  public void isAgreePlay(String joinid,String isargee){
    String url = "https://203.0.113.10/api.php?a=act_join_check";
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addBodyParameter("joinid", joinid);
    params.addBodyParameter("flag", isargee);
    PersistentCookieStore cookieStore = new PersistentCookieStore(PlayDetail_Activity.this);
    http.configCookieStore(cookieStore);
    http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
      
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        Log.e("tag", responseInfo.result);
        try {
         JSONObject json= new JSONObject(responseInfo.result);
         String error=json.getString("error");
         if (error.equals("33")) {
          String msg=json.getString("msg");
          Toast.makeText(PlayDetail_Activity.this, msg, Toast.LENGTH_SHORT).show();
        }else if (error.equals("0")) {
          // The list is cleared before getJoinList, because that call only appends. Without this
          // step every joiner would appear twice.
          list.clear();
          getJoinList();//成功之后重新获取参与用户列表信息
        }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        
      }
      
      @Override
      public void onFailure(HttpException error, String msg) {
      }
    });
  }
  
  //活动结束
  public void playEnd(String aid){
    // Asks the server to end the outing with the given id. The progress dialog was already shown
    // in onClick. Only error "0" changes the button, locking it at 已结束; other codes leave it as it
    // was.
    String url = "https://203.0.113.10/api.php?a=act_stop";
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addBodyParameter("aid", aid);
    PersistentCookieStore cookieStore = new PersistentCookieStore(PlayDetail_Activity.this);
    http.configCookieStore(cookieStore);
    http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
      
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
      	dissmissProgress();
        Log.e("tag", responseInfo.result);
        try {
          JSONObject json= new JSONObject(responseInfo.result);
          String error=json.getString("error");
          if (error.equals("0")) {
            btn_invited.setText("已结束");
            btn_invited.setClickable(false);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      
      @Override
      public void onFailure(HttpException error, String msg) {
        dissmissProgress();
        Toast.makeText(PlayDetail_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
      }
    });
  }
  
  /**
   * Loads one joiner's profile into the popup's views. isagreePop must have bound the tv_joiner*
   * fields and iv_joinerhead before this runs, otherwise the callback hits null views.
   */
  public void seeMemberinfo(String userid){
    String url = "https://203.0.113.10/api.php?a=act_joiner";
    HttpUtils http = new HttpUtils();
    RequestParams params = new RequestParams();
    params.addQueryStringParameter("aid", id);
    params.addQueryStringParameter("jid", userid);
    PersistentCookieStore cookieStore = new PersistentCookieStore(PlayDetail_Activity.this);
    http.configCookieStore(cookieStore);
    http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
      
      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        dissmissProgress();
        Log.e("memberinfo", responseInfo.result);
        try {
          JSONObject json = new JSONObject(responseInfo.result);
          JSONObject data=json.getJSONObject("data");
          String userid=data.getString("userid");
          // Overwrites the evaluation target with the joiner. The popup's 评价 action therefore
          // sends this person, not the publisher, to Assess_Activity.
          to_uid=userid;
          String nickname=data.getString("nickname");
          to_name=nickname;
          String gender=data.getString("gender");
          String birthday=data.getString("birthday");
          String province=data.getString("province");
          String city=data.getString("city");
          String area=data.getString("area");
          String intro=data.getString("intro");
          String marital_status=data.getString("marital_status");
          String hobby=data.getString("hobby");
          String avatar=data.getString("avatar");
          to_imgurl=avatar;
          String cxval=data.getString("cxval");
          Picasso.with(getApplication()).load("http://203.0.113.10/attachment/avatar/"+avatar)
          .memoryPolicy(MemoryPolicy.NO_CACHE).resize(100,100).centerCrop()
          .placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher)
          .into(iv_joinerhead);
          tv_joinername.setText(nickname);
          // Unlike the detail screen, any value other than 男 gets the woman badge, including an
          // empty gender.
          if (gender.equals("男")) {
            tv_joinergender.setBackgroundResource(R.drawable.man);
          }else{
            tv_joinergender.setBackgroundResource(R.drawable.woman);
          }
          tv_joinerage.setText(birthday);
          tv_joineraddress.setText(province+city+area);
          tv_joinerintro.setText(intro);
          tv_joiner_marital_status.setText(marital_status);
          tv_joiner_hobby.setText(hobby);
          tv_joiner_integrityvalue.setText(cxval);
         
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      
      @Override
      public void onFailure(HttpException error, String msg) {
        dissmissProgress();
      }
    });
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.ll_playdetailback:
      finish();
      break;
    // The progress dialog is shown before the network check, so every branch that starts no
    // request must dismiss it itself.
    case R.id.btn_invited://应邀时
      showProgress(PlayDetail_Activity.this);
  
      if (isNetworkAvailable(PlayDetail_Activity.this)) {
        // Publisher path: any click while the button is clickable ends the outing. After 已结束 is
        // set, setClickable(false) stops further clicks.
        if (!is_self) {//按钮的操作为结束--已结束
          playEnd(id);
        }else if (is_self) {//按钮的状态为应邀，进行中，已应邀，评价，被拒绝
          // For an ended outing, the action is chosen by the current button text. 被拒绝 disables the
          // button, and 评价 opens the evaluation for the current to_uid with flag "2". Any other
          // text does nothing.
          if (flag.equals("1")) {//活动已结束
            dissmissProgress();
            String is_agree=btn_invited.getText().toString();
            if (is_agree.equals("被拒绝")) {
              btn_invited.setClickable(false);
            }else if (is_agree.equals("评价")) {
              Intent assess=new Intent(PlayDetail_Activity.this,Assess_Activity.class);
              assess.putExtra("id", id);
              assess.putExtra("to_uid", to_uid);
              assess.putExtra("title", to_name);
              assess.putExtra("imgurl", "http://203.0.113.10/attachment/avatar/"+to_imgurl);
              assess.putExtra("flag", "2");
              startActivity(assess);
            }
            
          }else {//其他状态时应邀
            // While the outing is not ended, every joiner-side click resends the join request,
            // whatever the current label. getInvited shows the progress dialog again.
            getInvited();
          }
        }
      } else {
        dissmissProgress();
        Toast.makeText(PlayDetail_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
      }
      break;
    }
 
  }
  
  
  @SuppressLint("NewApi")
  public void LoginDialog(){
    // Offers a way to the login screen when the join request reports error "10". Cancel only
    // closes the dialog.
    AlertDialog.Builder builder=new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    builder.setMessage("您还未登录，请登录后查看个人信息");
    builder.setTitle("提示");
    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        intent(PlayDetail_Activity.this, Login_Activity.class);
      }
    });
    
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }
  
  /**
   * Builds a new popup for each tap and rebinds the joiner view fields to it, so seeMemberinfo
   * always fills the most recent popup. Accept, refuse and evaluate each close the popup; the
   * dismiss listener then restores the window's full brightness.
   */
  public void isagreePop(final String userid,final String joinid) {
    // 利用layoutInflater获得View  
    LayoutInflater inflater = LayoutInflater.from(this);  
    popupView = inflater.inflate(R.layout.popupwindow_isagree, null);
    popisagree = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    popisagree.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    LinearLayout ll_refuse=(LinearLayout) popupView.findViewById(R.id.ll_refuse);
    TextView tv_refuse=(TextView) popupView.findViewById(R.id.tv_refuse);
    TextView tv_agree=(TextView) popupView.findViewById(R.id.tv_agree);
    TextView tv_cancel=(TextView) popupView.findViewById(R.id.tv_cancel);
    iv_joinerhead=(RoundImageView) popupView.findViewById(R.id.iv_joinerhead);
    tv_joinername=(TextView) popupView.findViewById(R.id.tv_joinername);
    tv_joinerintro=(TextView) popupView.findViewById(R.id.tv_joinerintro);
    tv_joinergender=(TextView) popupView.findViewById(R.id.tv_joinergender);
    tv_joinerage=(TextView) popupView.findViewById(R.id.tv_joinerage);
    tv_joineraddress=(TextView) popupView.findViewById(R.id.tv_joineraddress);
    tv_joiner_marital_status=(TextView) popupView.findViewById(R.id.tv_joiner_marital_status);
    tv_joiner_hobby=(TextView) popupView.findViewById(R.id.tv_joiner_hobby);
    tv_joiner_integrityvalue=(TextView) popupView.findViewById(R.id.tv_joiner_integrityvalue);
    // For an ended outing, refusing is hidden and the agree button becomes an evaluation of the
    // joiner.
    if (flag.equals("1")) {
      ll_refuse.setVisibility(View.GONE);
      tv_agree.setText("评价");
    }
    // The profile request starts only after the joiner views above are bound, because its callback
    // writes into them.
    if (isNetworkAvailable(PlayDetail_Activity.this)) {
      showProgress(PlayDetail_Activity.this);
      seeMemberinfo(userid);//获取该用户的资料
    } else {
      Toast.makeText(PlayDetail_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
    }
    //取消框
    tv_cancel.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        popisagree.dismiss();
      }
    });
    //拒绝
    tv_refuse.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
          // "2" is the refuse code sent to act_join_check. The popup closes at once, without
          // waiting for the response.
          isAgreePlay(joinid,"2");
        popisagree.dismiss();
      }
    });
    //同意
    tv_agree.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        
        // flag is read at click time, so a flag changed by a later detail load is honoured. The
        // evaluation uses to_uid, to_name and to_imgurl as last set by seeMemberinfo. If the
        // profile has not arrived yet, they still point at the publisher.
        if (flag.equals("1")) {
          //当前是结束的，这时候是评论
          Intent assess=new Intent(PlayDetail_Activity.this, Assess_Activity.class);
          assess.putExtra("id", id);
          assess.putExtra("to_uid", to_uid);
          assess.putExtra("title", to_name);
          assess.putExtra("imgurl", "http://203.0.113.10/attachment/avatar/"+to_imgurl);
          assess.putExtra("flag", "2");
          startActivity(assess);
        }else {
          isAgreePlay(joinid,"1");
        }
        popisagree.dismiss();
      }
    });
    
    // Outside touches and focus let a tap beside the popup or the back key close it, which fires
    // the dismiss listener.
    popisagree.setOutsideTouchable(true);
    // 设置好参数之后再show  
    popisagree.setFocusable(true);
    popisagree.showAsDropDown(gv_numberinvited);
    
    //设置背景色透明度等
    ColorDrawable dw = new ColorDrawable(0);
    popisagree.setBackgroundDrawable(dw);
    popisagree.update();
    // Dims the whole activity window to half opacity while the popup is open. poponDismissListener
    // resets it to 1.0 however the popup closes.
    backgroundAlpha(0.5f);
    poponDismissListener popdismiss=new poponDismissListener();
    popisagree.setOnDismissListener(popdismiss);
  }
  
  class poponDismissListener implements PopupWindow.OnDismissListener {
    
    @Override
    public void onDismiss() {
      //当popupwindow消失时，设置背景色透明度
      backgroundAlpha(1.0f);
    }
    
  }
  /**
   * Changes the alpha of the activity's window attributes. 1.0 is fully opaque and 0.0 fully
   * transparent; setAttributes applies the change at once.
   */
  public void backgroundAlpha(float bgAlpha) {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = bgAlpha; // 0.0-1.0
    getWindow().setAttributes(lp);
}
}
