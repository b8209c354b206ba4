/*
 * Shows a consumption voucher using intent extras: its value, name, expiry date, redeem code and
 * cover image, plus a used stamp when flag is "1". The redeem code becomes a 150×150 QR image on a
 * worker thread and is written to a file in internal storage. That file is then decoded and shown
 * on the UI thread, which also dismisses the progress indicator there. Everything except the back
 * button depends on the network check.
 */
package com.cyvotec.pl.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.ImageDispose;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.QRCodeUtil;

import java.io.File;

//消费码
public class ConsumptionDetails_Activity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_consumptiondetailsback;
	private ImageView iv_consumptionqrcode;
	private ImageView iv_used;
	private TextView tv_values;
	private TextView tv_useddetailsname;
	private TextView tv_useddetailsterm;
	private TextView tv_redeemcode;
	private ImageView iv_consumptionisused;
	private String id;
	private String name;
	private String price;
	private String url;
	private String term;
	private String code;
	/**
	 * "1" shows the used stamp. Any other value leaves the ImageView background unchanged.
	 */
	private String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumptiondetails);
		init();
	}
	public void init() {
		id=getIntent().getStringExtra("id");
		name=getIntent().getStringExtra("name");
		price=getIntent().getStringExtra("price");
		url=getIntent().getStringExtra("url");
		term=getIntent().getStringExtra("term");
		code=getIntent().getStringExtra("code");
		flag=getIntent().getStringExtra("flag");
		ll_consumptiondetailsback=(LinearLayout) findViewById(R.id.ll_consumptiondetailsback);
		tv_values=(TextView) findViewById(R.id.tv_values);
		tv_useddetailsname=(TextView) findViewById(R.id.tv_useddetailsname);
		tv_useddetailsterm=(TextView) findViewById(R.id.tv_useddetailsterm);
		tv_redeemcode=(TextView) findViewById(R.id.tv_redeemcode);
		iv_consumptionqrcode=(ImageView) findViewById(R.id.iv_consumptionqrcode);
		iv_used=(ImageView) findViewById(R.id.iv_used);
		iv_consumptionisused=(ImageView) findViewById(R.id.iv_consumptionisused);
		// Dismissed either in the no-network branch or on the UI thread after the QR image is
		// written successfully.
		showProgress(this);
		if(isNetworkAvailable(this)){
			tv_values.setText("￥"+price);
			tv_useddetailsname.setText(name);
			tv_useddetailsterm.setText("有效期至:"+term);
			tv_redeemcode.setText(code);
			// Covers are resized to 100×100 and centre-cropped, with a loading placeholder until
			// the image arrives.
			Picasso.with(this).load("http://203.0.113.10/attachment/covers/"+url).resize(100, 100).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher)
			.into(iv_used);
			if(flag.equals("1")){
				iv_consumptionisused.setBackgroundResource(R.drawable.consumption_user);
			}
			// QR generation runs off the main thread. The ImageView is updated only through
			// runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean success=QRCodeUtil.createQRImage(code, 150, 150, null, getQrCodePath());
					if(success){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dissmissProgress();
								// Decodes the file the generator has just written at the same
								// path.
								Bitmap bitmap=BitmapFactory.decodeFile(getQrCodePath());
								iv_consumptionqrcode.setImageBitmap(bitmap);
							}
						});
					}
				}
			}).start();
		}else{
			dissmissProgress();
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		
		ll_consumptiondetailsback.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_consumptiondetailsback://返回键
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Sends the stored cookies and, only when external storage is mounted, writes the response
	 * text's bytes to the QR file path.
	 */
	public void getData() {
		String url="https://203.0.113.10/api.php?a=ticket_qrcode";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("id", id);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.GET,url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dissmissProgress();
				Log.e("tag",arg0.result);
				String result=arg0.result;
				if(hasSdcard()){
					byte[] bytes=result.getBytes();
					ImageDispose.getFileFromBytes(bytes, getQrCodePath());
				}
				
			}
		});
	}
	/**
	 * A single fixed file in the app's internal files directory, so each voucher overwrites the
	 * previous image.
	 */
	private String getQrCodePath() {
		return new File(getFilesDir(), "qrcode.png").getAbsolutePath();
	}
	/**
	 * True only for MEDIA_MOUNTED. Read-only mounts and every other state return false.
	 */
	public static boolean hasSdcard(){
		String state=Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}
}
