/*
 * Runs the account settings screen. On creation it shows the cache size, wires every row to
 * onClick and asks the server for the member's mobile number and two password flags. Those values,
 * kept in fields, decide later clicks: the phone row opens replacement or first offers binding,
 * and the password row opens directly or first prompts. Cache clearing and logout each go through
 * a yes/no dialog before touching the cache, stored cookies or preferences.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.DataCleanManager;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettings_Activity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_settingback; //返回按钮
	private RelativeLayout rl_persondata; //个人资料
	private RelativeLayout rl_motifypassword; //修改密码
	private RelativeLayout rl_replacephone; //更换绑定手机
	private RelativeLayout rl_motifypaypassword; //修改支付密码
	private RelativeLayout rl_clearcache; //清理缓存
	private TextView tv_cache; //缓存容量
	private Button btn_exitlogin; //退出登录
	/**
	 * Filled by getData. Null or empty means no phone is bound, so the phone row offers binding
	 * instead of replacement.
	 */
	private String mobile; //手机号
	/**
	 * Starts true, so before the member_info response arrives, or when it fails, the password row
	 * opens ModifyPassword_Activity directly. getData overwrites it with the server's value.
	 */
	private Boolean isset_pwd = true; //是否有设置密码
	/**
	 * Set only by getData from the server's isset_paypwd value, then forwarded to
	 * ResetPayPassword_Activity.
	 */
	private Boolean isset_paypwd; //是否有设置支付密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsettings);
		init();
	}
	
	//初始化
	public void init()
	{
		ll_settingback = (LinearLayout) findViewById(R.id.ll_settingback);
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		rl_persondata = (RelativeLayout) findViewById(R.id.rl_persondata);
		rl_motifypassword = (RelativeLayout) findViewById(R.id.rl_motifypassword);
		rl_replacephone = (RelativeLayout) findViewById(R.id.rl_replacephone);
		rl_motifypaypassword = (RelativeLayout) findViewById(R.id.rl_motifypaypassword);
		rl_clearcache = (RelativeLayout) findViewById(R.id.rl_clearcache);
		btn_exitlogin = (Button) findViewById(R.id.btn_exitlogin);
		
		// Any exception while measuring the cache leaves the label at its layout text, and setup
		// still goes on to wire the listeners.
		try {
			tv_cache.setText(DataCleanManager.getTotalCacheSize(AccountSettings_Activity.this));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		ll_settingback.setOnClickListener(this);
		rl_persondata.setOnClickListener(this);
		rl_motifypassword.setOnClickListener(this);
		rl_replacephone.setOnClickListener(this);
		rl_motifypaypassword.setOnClickListener(this);
		rl_clearcache.setOnClickListener(this);
		btn_exitlogin.setOnClickListener(this);
		
		// Fetched last, after the listeners are set, so rows can be tapped before the response
		// arrives and then act on the field defaults.
		getData();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		   case R.id.ll_settingback:
			   finish();
			   break;
		   case R.id.rl_persondata:
			   intent(this, PersonData_Activity.class);
			   break;
		   case R.id.rl_replacephone:
			   // The phone screen gets flag "2" when a number exists. With no number, the dialog
			   // below starts it with flag "1" instead.
			   if(mobile == null || mobile.equals("")){
				   boundPhoneDialog("您还未绑定手机号，是否绑定手机？");
			   }else{
				   Intent i = new Intent(this, ReplacePhone_Activity.class);
				   i.putExtra("flag", "2");
				   startActivity(i);
			   }
			   break;
		   case R.id.rl_motifypassword:
			   if(isset_pwd){
				   intent(this, ModifyPassword_Activity.class);
			   }else{
				   modifyPasswordDialog("您还未设置登录密码，是否要设置?");  
			   }
			   break;
		   case R.id.rl_motifypaypassword:
			   // Opens whether or not a pay password exists and leaves that distinction to
			   // ResetPayPassword_Activity through the isset_paypwd extra.
			   Intent i = new Intent(AccountSettings_Activity.this, ResetPayPassword_Activity.class);
			   i.putExtra("isset_paypwd", isset_paypwd);
			   startActivity(i);
			   break;
		   case R.id.rl_clearcache:
			   onClickCleanCache();//清空缓存
			   break;
		   case R.id.btn_exitlogin:
			   exitLogin();//退出登录
			   break;
		}
	}
	
	//获取数据
	public void getData()
	{
		// Sends a GET to member_info with the persistent cookie store, so the saved session
		// cookies go with it. On success it copies mobile, isset_pwd and isset_paypwd from the
		// "data" object into the fields.
		String url = "https://203.0.113.10/api.php?a=member_info";
		HttpUtils http = new HttpUtils();
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("tag", response.result);
				try {
					JSONObject json = new JSONObject(response.result);
					JSONObject obj = json.getJSONObject("data");
					mobile = obj.getString("mobile");
					// Fields are assigned one by one, so a missing key throws after the earlier
					// ones are set. For example, a response without isset_paypwd still updates
					// mobile and isset_pwd.
					isset_pwd = obj.getBoolean("isset_pwd");
					isset_paypwd = obj.getBoolean("isset_paypwd");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A failed request changes nothing and leaves the fields at their current values.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}
		});
	}
	
	
	 /**
	  * Offers to set a login password. On yes it opens ModifyPassword_Activity with the current
	  * isset_pwd, and onClick shows this dialog only when that flag is false.
	  */
	 @SuppressLint("NewApi")
	public void modifyPasswordDialog(String string){  
		    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);  
		    builder.setMessage(string);  
		    builder.setTitle("提示");  
		    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {  
		        @Override  
		        public void onClick(DialogInterface dialog, int id) {  
		            dialog.dismiss();  
		            Intent intent = new Intent(AccountSettings_Activity.this, ModifyPassword_Activity.class);
		            intent.putExtra("isset_pwd", isset_pwd);
		            startActivity(intent);
		        }  
		    });  
		    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {  
		          @Override  
		          public void onClick(DialogInterface dialog, int id) {  
		              dialog.dismiss();  
		          }  
		    });  
		    builder.create().show();  
		}
	 
	/**
	 * Offers to bind a phone. Yes opens ReplacePhone_Activity with flag "1", the binding
	 * counterpart of the "2" used when a number already exists.
	 */
	@SuppressLint("NewApi")
	public void boundPhoneDialog(String string){  
		    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);  
		    builder.setMessage(string);  
		    builder.setTitle("提示");  
		    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {  
		        @Override  
		        public void onClick(DialogInterface dialog, int id) {  
		            dialog.dismiss();  
		            Intent intent = new Intent(AccountSettings_Activity.this, ReplacePhone_Activity.class);
		            intent.putExtra("flag", "1");
		            startActivity(intent);
		        }  
		    });  
		    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {  
		          @Override  
		          public void onClick(DialogInterface dialog, int id) {  
		              dialog.dismiss();  
		          }  
		    });  
		    builder.create().show();  
		}
	
	
	 //清空缓存对话框
	 @SuppressLint("NewApi")
	public void onClickCleanCache() {  
	    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);  
	    builder.setMessage("是否清空缓存?");  
	    builder.setTitle("提示");  
	    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {  
	        @Override  
	        public void onClick(DialogInterface dialog, int id) {  
	        	// Clears the internal and external cache, then everything clearAllCache covers,
	        	// then measures again so the label shows what remains. An exception skips the
	        	// label update, but the dialog is still dismissed.
	        	try {
					DataCleanManager.cleanInternalCache(AccountSettings_Activity.this);
					DataCleanManager.cleanExternalCache(AccountSettings_Activity.this);
					DataCleanManager.clearAllCache(AccountSettings_Activity.this);
					String s = DataCleanManager.getTotalCacheSize(AccountSettings_Activity.this);
					tv_cache.setText(s);
				} catch (Exception e) {
					e.printStackTrace();
				}
	            dialog.dismiss();
	        }  
	    });  
	  
	    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {  
	          @Override  
	          public void onClick(DialogInterface dialog, int id) {  
	              dialog.dismiss();  
	          }  
	    });  
	  
	    builder.create().show();  
	}  
	 
	 //退出登录
	 @SuppressLint("NewApi")
	public void exitLogin()
	 {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);  
		    builder.setMessage("是否退出登录?");  
		    builder.setTitle("提示");  
		    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {  
		        @Override  
		        public void onClick(DialogInterface dialog, int id) {  
		        	// Logout wipes the stored cookies that requests send, the cache and the saved
		        	// preferences, stops push delivery and then closes this screen. If any step
		        	// throws, the later steps, finish included, are skipped, though the dialog
		        	// still closes.
		        	try {
						PersistentCookieStore mycookie = new PersistentCookieStore(AccountSettings_Activity.this);
						mycookie.clear();
						DataCleanManager.clearAllCache(AccountSettings_Activity.this);
						SharedPreferencesutlis.clear(AccountSettings_Activity.this);
						JPushInterface.stopPush(getApplicationContext());
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
		            dialog.dismiss();
		        }  
		    });  
		  
		    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {  
		          @Override  
		          public void onClick(DialogInterface dialog, int id) {  
		              dialog.dismiss();  
		          }  
		    });  
		  
		    builder.create().show();
	 }
}
