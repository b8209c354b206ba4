/*
 * Shows the user's profile page. On creation and on every resume it reads the login state and
 * cached profile values from shared preferences. It then either shows logged-out placeholders or
 * fetches member info over HTTP to fill the balance, bonus, counters, nickname, signature and
 * avatar. All menu rows share one click handler, which opens the matching screen, or the login
 * screen when the stored login flag is not "1". After a successful fetch the user id is registered
 * once as the push alias through a Handler, and the push callback records success in preferences
 * so later loads skip it.
 */
package com.cyvotec.pl.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.dratador.pailangshenghuo.receiver.ExampleUtil;
import com.cyvotec.pl.activity.AboutUs_Activity;
import com.cyvotec.pl.activity.AccountSettings_Activity;
import com.cyvotec.pl.activity.BalanceRecharge_Activity;
import com.cyvotec.pl.activity.BonusSwitch_Activity;
import com.cyvotec.pl.activity.Cooperate_Activity;
import com.cyvotec.pl.activity.FeedBack_Activity;
import com.cyvotec.pl.activity.Login_Activity;
import com.cyvotec.pl.activity.MyAssess_Activity;
import com.cyvotec.pl.activity.MyBalance_Activity;
import com.cyvotec.pl.activity.MyBonus_Activity;
import com.cyvotec.pl.activity.MyCollection_Activity;
import com.cyvotec.pl.activity.MyConsumption_Activity;
import com.cyvotec.pl.activity.MyDiscount_Activity;
import com.cyvotec.pl.activity.MyRecord_Activity;
import com.cyvotec.pl.activity.MyRefund_Activity;
import com.cyvotec.pl.activity.MyWallet_Activity;
import com.cyvotec.pl.activity.SharingLife_Activity;
import com.cyvotec.pl.activity.UserHelp_Activity;
import com.cyvotec.pl.view.RoundImageView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class My_Fragment extends Fragment implements View.OnClickListener{
	private RoundImageView iv_myhead;
	private LinearLayout ll_login;
	private LinearLayout my_juan;
	private LinearLayout my_refund;
	private RelativeLayout my_wallet;
	private LinearLayout ll_mybalance;
	private LinearLayout ll_mydividend;
	private View v;
	private LinearLayout my_discount;
	private LinearLayout my_evaluate;
	private RelativeLayout my_sc;
	private RelativeLayout my_feedback;
	private RelativeLayout my_record;
	private RelativeLayout my_share;
	private RelativeLayout my_aboutus;
	private RelativeLayout my_cooperation;
	private RelativeLayout my_userhelp;
	private RoundImageView iv_myheaddefault;
	
	private TextView tv_nickname;
	private TextView tv_userintro;
	private TextView tv_balance;
	private TextView tv_bonus;
	private TextView tv_countxf;
	private TextView tv_countzk;
	/**
	 * When this is "1", the avatar comes from a local image file instead of the server; it is
	 * reread from preferences on each getPersonData call.
	 */
	private String photoflag;
	private String snickname;
	private String sintro;
	/**
	 * Holds "1" only during the load started from onCreateView, so a logged-out user sees the
	 * login dialog on first display; onResume sets "2" so later refreshes stay quiet.
	 */
	private String binner="";
	private TextView tv_balancerecharge;
	private TextView tv_bonus_switch;
	/**
	 * Becomes "1" in preferences once the push service confirms the alias, which stops setAlias
	 * from running on later loads.
	 */
	private String aliasflag;
	/**
	 * Message code that makes mHandler run the push alias call; the same code is reused for the
	 * delayed retry.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	
	/**
	 * Copy of the stored flag, refreshed by getPersonData; onClick treats only "1" as logged in.
	 */
	private String loginflag;
	/**
	 * Cast in onAttach, so the host must be a BaseActivity; onAttach runs before onCreateView, so
	 * this is set by the time init checks the network.
	 */
	private BaseActivity mactivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_my, null);
		// Must be set before init, because init may make the first getPersonData call, and only
		// that call shows the login dialog, when this is "1".
		binner="1";
		init();
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = (BaseActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// onResume also runs right after the first onCreateView, so on first display the data
		// loads twice: once from init with "1" and once here with "2". Later returns to this
		// screen refresh without the dialog and without the network check that init makes.
		binner="2";
		getPersonData();
	}
	
	public void init(){
		iv_myhead =  (RoundImageView) v.findViewById(R.id.iv_myhead);
		iv_myheaddefault = (RoundImageView) v.findViewById(R.id.iv_myheaddefault);
		ll_login = (LinearLayout) v.findViewById(R.id.ll_login);
		my_juan = (LinearLayout) v.findViewById(R.id.my_juan);
		my_discount = (LinearLayout) v.findViewById(R.id.my_discount);
		my_wallet = (RelativeLayout) v.findViewById(R.id.my_wallet);
		my_refund = (LinearLayout) v.findViewById(R.id.my_refund);
		my_share = (RelativeLayout) v.findViewById(R.id.my_share);
		my_aboutus = (RelativeLayout) v.findViewById(R.id.my_aboutus);
		my_evaluate = (LinearLayout) v.findViewById(R.id.my_evaluate);
		my_record = (RelativeLayout) v.findViewById(R.id.my_record);
		my_sc = (RelativeLayout) v.findViewById(R.id.my_sc);
		my_cooperation = (RelativeLayout) v.findViewById(R.id.my_cooperation);
		my_feedback = (RelativeLayout) v.findViewById(R.id.my_feedback);
		my_userhelp = (RelativeLayout) v.findViewById(R.id.my_userhelp);
		
		ll_mybalance = (LinearLayout) v.findViewById(R.id.ll_mybalance);
		ll_mydividend = (LinearLayout) v.findViewById(R.id.ll_mydividend);
		
		tv_nickname = (TextView) v.findViewById(R.id.tv_nickname);
		tv_userintro = (TextView) v.findViewById(R.id.tv_userintro);
		tv_balance =  (TextView) v.findViewById(R.id.tv_balance);
		tv_bonus = (TextView) v.findViewById(R.id.tv_bonus);
		tv_countxf = (TextView) v.findViewById(R.id.tv_countxf);
		tv_countzk = (TextView) v.findViewById(R.id.tv_countzk);
		tv_balancerecharge = (TextView) v.findViewById(R.id.tv_balancerecharge);
		tv_bonus_switch = (TextView) v.findViewById(R.id.tv_bonus_switch);
		
		ll_login.setOnClickListener(this);
		my_juan.setOnClickListener(this);
		my_discount.setOnClickListener(this);
		my_wallet.setOnClickListener(this);
		my_refund.setOnClickListener(this);
		my_share.setOnClickListener(this);
		my_aboutus.setOnClickListener(this);
		my_evaluate.setOnClickListener(this);
		my_record.setOnClickListener(this);
		my_sc.setOnClickListener(this);
		my_cooperation.setOnClickListener(this);
		my_feedback.setOnClickListener(this);
		my_userhelp.setOnClickListener(this);
		ll_mybalance.setOnClickListener(this);
		ll_mydividend.setOnClickListener(this);
		tv_balancerecharge.setOnClickListener(this);
		tv_bonus_switch.setOnClickListener(this);
		// The counters stay hidden until a server response reports a nonzero count.
		tv_countxf.setVisibility(View.GONE);
		tv_countzk.setVisibility(View.GONE);
		
		// Without a network the profile is not loaded here and a toast is shown instead; the views
		// keep their layout defaults until onResume calls getPersonData again.
		boolean isNet = mactivity.isNetworkAvailable(getActivity());
		if(isNet){
			 getPersonData();
		}else{
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络",Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only "1" counts as logged in. This row opens account settings when logged in and the
		// login screen otherwise; most rows below follow the same rule.
		case R.id.ll_login://条转设置
			if(loginflag.equals("1")){
				intent(getActivity(), AccountSettings_Activity.class);
			}else if(loginflag.equals("0") || loginflag == null || loginflag.equals("")){
				intent(getActivity(), Login_Activity.class);
			}
		
			break;
		case R.id.my_juan://消费券
			if(loginflag.equals("1")){
				intent(getActivity(), MyConsumption_Activity.class);
			}else{
				intent(getActivity(), Login_Activity.class);
			}
			
			break;
		case R.id.my_discount://优惠券
			if(loginflag.equals("1")){
				intent(getActivity(), MyDiscount_Activity.class);
			}else{
				intent(getActivity(), Login_Activity.class);
			}
			
			break;
		case R.id.my_evaluate://我的评价
			if(loginflag.equals("1")){
				intent(getActivity(), MyAssess_Activity.class);
			}else{
				intent(getActivity(), Login_Activity.class);
			}
			
			break;
		case R.id.my_refund://退款
			if(loginflag.equals("1")){
				intent(getActivity(), MyRefund_Activity.class);
			}else{
				intent(getActivity(), Login_Activity.class);
			}
			
			break;
		case R.id.my_wallet://我的钱包
			if(loginflag.equals("1")){
				intent(getActivity(), MyWallet_Activity.class);
			}else{
				intent(getActivity(), Login_Activity.class);
			}
			
			break;
		case R.id.ll_mybalance:
			if(loginflag.equals("1")){
				intent(getActivity(), MyBalance_Activity.class);
			}else{
				intent(getActivity(), Login_Activity.class);
			}
			
			break;
		case R.id.tv_balancerecharge://余额充值
			if(loginflag.equals("1")){
				intent(getActivity(), BalanceRecharge_Activity.class);
				// Called right after startActivity, so the recharge screen slides in with the
				// activity_up animation instead of the default transition.
				getActivity().overridePendingTransition(R.anim.activity_up, 0);
			}else{
				intent(getActivity(), Login_Activity.class);
			}
			
			break;
		case R.id.ll_mydividend://我的分红
			if(loginflag.equals("1")){
				intent(getActivity(), MyBonus_Activity.class);
			}else{
				intent(getActivity(), Login_Activity.class);
			}
			
			break;
			
		case R.id.tv_bonus_switch://分红转余额
			if(loginflag.equals("1")){
				Intent intent = new Intent(getActivity(),
						BonusSwitch_Activity.class);
				// Passes the bonus text currently on screen, which is the last server value, or
				// "0.00" when logged out, as a string extra.
				intent.putExtra("bonus_available", tv_bonus.getText().toString());// 全部转入 用
				startActivity(intent);
			}else{
				intent(getActivity(), Login_Activity.class);
			}
			
			break;
		case R.id.my_record:
			if(loginflag.equals("1")){
				intent(getActivity(), MyRecord_Activity.class);
			}else{
				intent(getActivity(), Login_Activity.class);
			}

			break;
		case R.id.my_sc:
			if(loginflag.equals("1")){
				intent(getActivity(), MyCollection_Activity.class);
			}else{
				intent(getActivity(), Login_Activity.class);
			}

			break;
		case R.id.my_cooperation:
			if(loginflag.equals("1")){
				intent(getActivity(), Cooperate_Activity.class);
			}else{
				intent(getActivity(), Login_Activity.class);
			}
			
			break;
		// The sharing, help and about screens open without any login check.
		case R.id.my_share:
			intent(getActivity(), SharingLife_Activity.class);
			break;
			
		case R.id.my_feedback:
			if(loginflag.equals("1")){
				intent(getActivity(), FeedBack_Activity.class);
			}else{
				intent(getActivity(), Login_Activity.class);
			}
			
			break;
		case R.id.my_userhelp:
			Intent help = new Intent(getActivity(), UserHelp_Activity.class);
			help.putExtra("flag", "h");
			startActivity(help);
			break;
		case R.id.my_aboutus:
			intent(getActivity(), AboutUs_Activity.class);
			break;

		default:
			break;
		}
	}

	public void getPersonData() {
		// Every value is reread on each call, so changes saved by other screens, such as login or
		// profile edits, appear when this fragment resumes.
		loginflag = (String) SharedPreferencesutlis.get(getActivity(), "loginflag", "");//登录标识0位登录 1已登录
		photoflag = (String) SharedPreferencesutlis.get(getActivity(), "photoflag", "");//头像修改
		aliasflag = (String) SharedPreferencesutlis.get(getActivity(), "aliasflag", "");//别名修改
		snickname = (String) SharedPreferencesutlis.get(getActivity(), "nickname", "");
		sintro = (String) SharedPreferencesutlis.get(getActivity(), "intro", "");
		// Logged-out state: default avatar, zero balances and hidden counters; the dialog appears
		// only during the first load (binner "1").
		if(loginflag.equals("0") || loginflag == null || loginflag.equals("")){
			iv_myheaddefault.setVisibility(View.VISIBLE);
			iv_myhead.setVisibility(View.GONE);
			tv_nickname.setText(R.string.lr);
			tv_balance.setText("0.00");
			tv_bonus.setText("0.00");
			tv_countxf.setVisibility(View.GONE);
			tv_countzk.setVisibility(View.GONE);
			tv_userintro.setText("登录之后享受更多精彩");
			if(binner.equals("1")){
				LoginDialog();
			}
		}else if(loginflag.equals("1")){
			String url = "https://203.0.113.10/api.php?a=member_info";
			HttpUtils http = new HttpUtils();
			// Cookies from the persistent store are sent with the request, which carries the
			// member session; the cache expiry is set to 10 seconds for this client.
			PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());
			http.configCookieStore(cookieStore);
			http.configCurrentHttpCacheExpiry(1000 * 10); //设置缓存10秒
			http.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The response can arrive after the fragment is detached, when
							// getActivity() returns null; the preference writes and views below
							// all need the activity, so the response is dropped.
							if (getActivity() == null) return;
							Log.e("tag", responseInfo.result);
							
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								
								// Error "10" resets the stored login flag to "0", so the next load
								// shows the logged-out state, and shows the login dialog here
								// whatever binner holds.
								if(json.getString("error").equals("10")){
									SharedPreferencesutlis.put(getActivity(), "loginflag", "0");
									LoginDialog();
								}else{
									// Each getString or getBoolean throws JSONException if its
									// field is missing, which skips every update below; the catch
									// only prints the trace.
									JSONObject data = json.getJSONObject("data");
									String userid = data.getString("userid");
									String nickname = data.getString("nickname");
									String intro = data.getString("intro");
									String avatar = data.getString("avatar");
									String credit = data.getString("credit");//余额
									String bonus_available = data.getString("bonus_available");//分红
									String count_xf = data.getString("count_xf");
									String count_zk = data.getString("count_zk");
									boolean isset_paypwd = data.getBoolean("isset_paypwd");
								// The alias is registered only until the push callback stores
								// aliasflag "1".
								if(!aliasflag.equals("1")){
									setAlias(userid);
								}

								// Caches the server values under these keys for other screens that
								// read them.
								SharedPreferencesutlis.put(getActivity(), "isset_paypwd", isset_paypwd);
								SharedPreferencesutlis.put(getActivity(), "userid", userid);
								SharedPreferencesutlis.put(getActivity(), "avatar", avatar);
								SharedPreferencesutlis.put(getActivity(), "nickname", nickname);
								SharedPreferencesutlis.put(getActivity(), "credit", credit);
								SharedPreferencesutlis.put(getActivity(), "bonus_available", bonus_available);
								
								// A count of "3", for example, shows a badge reading 3, while "0"
								// hides the badge.
								if(count_xf.equals("0")){
									tv_countxf.setVisibility(View.GONE);
								}else{
									tv_countxf.setVisibility(View.VISIBLE);
									tv_countxf.setText(count_xf);
								}
								if(count_zk.equals("0")){
									tv_countzk.setVisibility(View.GONE);
								}else{
									tv_countzk.setVisibility(View.VISIBLE);
									tv_countzk.setText(count_zk);
								}
								// A locally stored nickname takes precedence over the server's.
								// The server value is used only when the local one is empty, and
								// the fixed placeholder only when both are empty; the signature
								// below follows the same order.
								if(!snickname.equals("")){
									tv_nickname.setText(snickname);	
								}else{
									if(!nickname.equals("") && nickname != null){
										tv_nickname.setText(nickname);	
									}else{
										tv_nickname.setText("昵称");	
									}
								}
								
								if(!sintro.equals("")){
									tv_userintro.setText(sintro);
								}else{
									if(!intro.equals("") && intro != null){
										tv_userintro.setText(intro);	
									}else{
										tv_userintro.setText("个性签名");
									}
								}
								
								tv_balance.setText(credit);
								tv_bonus.setText(bonus_available);
								
								iv_myheaddefault.setVisibility(View.GONE);
								iv_myhead.setVisibility(View.VISIBLE);
								//修改头像
								if(!(photoflag.equals("1"))){
								Picasso.with(getActivity())
								.load("http://203.0.113.10/attachment/avatar/"+avatar)
								.placeholder(R.drawable.loading)
								.error(com.example.scrollerpicker.R.drawable.ic_launcher)
								.into(iv_myhead);
								}else if(photoflag.equals("1")){
									Bitmap bitmap = BitmapFactory.decodeFile("/sdcard/head.png");
									if(bitmap != null){
										iv_myhead.setImageBitmap(bitmap);
									}
									
								}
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
		
	}
	
	@SuppressLint("NewApi")
	public void LoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage("您还未登录，请登录后查看个人信息");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						intent(getActivity(), Login_Activity.class);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	

	/**
	 * Opens cls with a plain Intent; cases that need extras, such as the bonus transfer and help,
	 * build their own Intent.
	 */
	public void intent(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		startActivity(intent);
	}
	/**
	 * An empty id, or one ExampleUtil rejects, only produces a toast; otherwise the alias is
	 * posted to mHandler, which makes the push call on its thread.
	 */
	private void setAlias(String userid) {
		String alias = userid;
		if (TextUtils.isEmpty(alias)) {
			Toast.makeText(getActivity(), "别名不能为空", 
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 调用 Handler 来异步设置别名
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			Toast.makeText(getActivity(), "格式错误", 
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	/**
	 * Code 0 stores aliasflag "1". Code 6002, a timeout, reposts the same alias after 60 seconds.
	 * Any other code is only logged, so aliasflag stays unset and the next successful profile load
	 * tries again.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("tag", logs);
				
				SharedPreferencesutlis.put(getActivity(), "aliasflag", "1");
				
				break;
				
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("tag", logs);
				// 延迟 60 秒来调用 Handler 设置别名
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
				
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("tag", logs);
			}
			
		}
	};
	
	
	/**
	 * Created without a Looper argument, so it runs on the thread that constructs the fragment,
	 * and both the first alias call and the delayed retry run there. A retry posted before the
	 * fragment is detached still runs afterwards.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d("tag", "Set alias in handler.");
				// Only the alias is set; passing null for tags leaves them out of the call.
				JPushInterface.setAliasAndTags(getActivity(), (String) msg.obj, null, mAliasCallback);
				break;

			default:
				Log.i("tag", "Unhandled msg - " + msg.what);
			}
	}
	};
}
