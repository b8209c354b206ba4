/*
 * Shows one shop's detail page. It reads the shop id from the launching intent, points the WebView
 * at a server page for that id, and separately requests JSON with the shop title, contact data,
 * star rating and image names. init binds the views, sets up the WebView and starts both loads.
 * The request's callback then fills the text fields, rating bar and slideshow, using the id and
 * imagelist fields that init prepared. Tapping the back bar finishes the activity.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.view.SlideShowView;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperBusinessDetails_Activity extends BaseActivity implements View.OnClickListener {
	private TextView tv_superbusinesstitle;					//商店名称
	private LinearLayout ll_superbusinessback;				//返回
	private WebView wv_superbusiness;						//网页界面
	private TextView tv_superbusinesscontact;				//联系人
	private TextView tv_superbusinessphone,tv_superbusinessaddress;		//联系电话，地址
	private RatingBar rb_superbusiness;						//店铺评级
	private SlideShowView vp_superbusiness;					//图片集合
	/**
	 * Shop id taken from the intent extra "id"; used both in the WebView URL and as the JSON
	 * request's query parameter.
	 */
	private String id;
	/**
	 * Full image URLs built in the success callback; created empty in init and only appended to.
	 */
	private List<String> imagelist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_superbusinessdetails);
		init();
	}
	
	public void init(){
		imagelist = new ArrayList<String>();
		// Read before either load starts, because both the WebView URL and the request need it.
		id = getIntent().getStringExtra("id");
		ll_superbusinessback = (LinearLayout) findViewById(R.id.ll_superbusinessback);
		tv_superbusinesstitle = (TextView) findViewById(R.id.tv_superbusinesstitle);
		tv_superbusinesscontact = (TextView) findViewById(R.id.tv_superbusinesscontact);
		tv_superbusinessphone = (TextView) findViewById(R.id.tv_superbusinessphone);
		tv_superbusinessaddress = (TextView) findViewById(R.id.tv_superbusinessaddress);
		wv_superbusiness = (WebView) findViewById(R.id.wv_superbusiness);
		rb_superbusiness = (RatingBar) findViewById(R.id.rb_superbusiness);
		vp_superbusiness = (SlideShowView) findViewById(R.id.vp_superbusiness);
		// A single-column layout, a wide viewport and overview mode together make the page fit the
		// screen width.
		wv_superbusiness.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_superbusiness.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_superbusiness.getSettings().setUseWideViewPort(true); 
		// A cached copy of the page is used when one exists; otherwise it is loaded from the
		// network.
		wv_superbusiness.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv_superbusiness.getSettings().setLoadWithOverviewMode(true);
		wv_superbusiness.loadUrl("http://203.0.113.10/api.php?a=super_detail&id=" + id);
		// The WebView load above runs regardless. Only the JSON request and its progress indicator
		// depend on this network check; without a network the user sees a toast and the text
		// fields stay empty.
		if(isNetworkAvailable(this)){
			showProgress(this);
			getSuperBusinessDetails();
		}else{
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		ll_superbusinessback.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_superbusinessback:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends a GET with the shop id as query parameter; the result arrives only through the
	 * callback below.
	 */
	public void getSuperBusinessDetails(){
		String httpUrl = "https://203.0.113.10/api.php?a=super_view";
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addQueryStringParameter("id", id);
    	http.send(HttpRequest.HttpMethod.GET, httpUrl, rp, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Progress is dismissed on both failure and success, so the indicator never stays
				// up after a reply.
				dissmissProgress();
				Toast.makeText(SuperBusinessDetails_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					// Expected shape: data.super holds title and imgs, and data.shop holds tel,
					// contact, address and star. If any text key is missing, the read throws
					// before any view is set.
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject datajson = json.getJSONObject("data");
					JSONObject superjson = datajson.getJSONObject("super");
					JSONObject shopjson = datajson.getJSONObject("shop");
					String super_title = superjson.getString("title");
					// The shop's "tel" becomes the phone line and its "contact" becomes the
					// contact-person line.
					String super_contact = shopjson.getString("tel");
					String super_linkman = shopjson.getString("contact");
					String super_address = shopjson.getString("address");
					String super_star = shopjson.getString("star");
					tv_superbusinesstitle.setText(super_title);					//设置店铺标题
					tv_superbusinesscontact.setText("联系人：" + super_linkman);		//设置联系人
					tv_superbusinessphone.setText("联系电话：" + super_contact);		//设置联系电话
					tv_superbusinessaddress.setText("地址：" + super_address);		//设置地址
					// The server star value is on a tenfold scale, for example "45" / 10 gives a
					// rating of 4.5.
					rb_superbusiness.setRating(Float.parseFloat(super_star)/10);	//设置星级
					// The text is already shown by this point, so a missing imgs array leaves only
					// the slideshow empty.
					JSONArray images = superjson.getJSONArray("imgs");
					for(int i=0;i<images.length();i++){
						String img_url = images.getString(i);
						// Null or empty names are skipped; each remaining name is prefixed with
						// the covers path.
						if(img_url != null && !img_url.equals("")){
							imagelist.add("http://203.0.113.10/attachment/covers/" + img_url);
						}
					}
					// The slideshow gets the whole list once, after the loop.
					vp_superbusiness.setImageUris(imagelist);
				} catch (JSONException e) {
					// A parse failure only prints the stack trace; the user sees no message.
					e.printStackTrace();
				}
			}
		});
	}
}
