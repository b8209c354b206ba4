/*
 * Checkout screen that prices an order from Intent extras, lets the user pick wallet balance,
 * WeChat Pay or Alipay, and submits the order over HTTP. init reads the extras and fills in the
 * amount, and onClick records the chosen method in the int field type. On confirm, onClick checks
 * the network and the stored login flag before dispatching. All three pay methods pick an endpoint
 * family from flag and post the same id, num and optional tuan_id fields with the persisted cookie
 * store. WeChat hands a signed PayReq to the WeChat app, Alipay runs PayTask on a worker thread
 * and reports through mHandler, and balance payment goes through a password popup.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvotec.pl.alipay.PayResult;
import com.cyvotec.pl.view.MyEdit;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付类
 */
public class Pay_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags the Message posted from the Alipay worker thread so mHandler can pick it out;
     * handleMessage ignores any other what value.
     */
    private static final int SDK_PAY_FLAG = 1; //支付宝支付业务标識
    private RelativeLayout rl_wechat, rl_alipay, rl_wallet;
    private TextView tv_wccheck, tv_apcheck, tv_wacheck, tv_qrzf, tv_money, tv_commodityname, tv_count;
    private LinearLayout ll_payback;
    /**
     * 1 is wallet, 2 is WeChat and 3 is Alipay, as set in onClick; it starts at 1 to match the
     * wallet indicator that init highlights.
     */
    private int type = 1;    //选择支付方式标識
    private EditText et_input;
    private String id;  //商品id
    private String loginflag; //是否登录
    /**
     * Held as a field so the cancel and submit listeners built in popPayPassword can dismiss it;
     * each confirm with wallet chosen replaces it with a new window.
     */
    private PopupWindow poppay;
    /**
     * Remaining stock from the sy extra, 0 when absent; the watcher warns instead of updating the
     * amount when the typed count exceeds it.
     */
    private int sy;
    /**
     * Sent as tuan_id by every pay method, but only when non-null and non-empty.
     */
    private String tuan_id;
    private IWXAPI api; //微信支付业务
    /**
     * Chooses the endpoint family: 2 goes to ping_order with num fixed at 1, 3 goes to party_order
     * with the gift fields, and anything else, including null, goes to bid_order.
     */
    private String flag;
    /**
     * gift_type and giftnum are used only on the flag 3 path: init prices the gift from them, and
     * the pay methods send them as gift_type and num.
     */
    private String gift_type;
    private String giftnum;
    private MyEdit et_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // The IWXAPI is created before init so that weChatpay can later call sendReq on it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        init();
    }

    /**初始化数据 初始化控件 获取商品ID**/
    public void init() {
        sy = getIntent().getIntExtra("sy", 0);//剩余数量
        id = getIntent().getStringExtra("id");//商品id
        flag = getIntent().getStringExtra("flag");//标识
        gift_type = getIntent().getStringExtra("gift_type");//种类
        giftnum = getIntent().getStringExtra("num");//数量
        String title = getIntent().getStringExtra("title");//名称
        tuan_id = getIntent().getStringExtra("tuan_id");
        // This local String shadows the int field type for the rest of init, including the
        // TextWatcher, which therefore compares the extra's text and not the chosen payment
        // method.
        String type = getIntent().getStringExtra("type");
        String price = getIntent().getStringExtra("price");
        et_input = (EditText) findViewById(R.id.et_input);
        ll_payback = (LinearLayout) findViewById(R.id.ll_payback);
        tv_wccheck = (TextView) findViewById(R.id.tv_wccheck);
        tv_apcheck = (TextView) findViewById(R.id.tv_apcheck);
        tv_wacheck = (TextView) findViewById(R.id.tv_wacheck);
        tv_qrzf = (TextView) findViewById(R.id.tv_qrzf);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_commodityname = (TextView) findViewById(R.id.tv_commodityname);
        tv_count = (TextView) findViewById(R.id.tv_count);
        //设置商品名称
        tv_commodityname.setText(title);
        et_count = (MyEdit) findViewById(R.id.et_count);

        //根据不同的情况设置商品金额
        if (type != null && type.equals("一元竞购")) {
            tv_money.setText("￥" + et_count.text());
        } else if (type != null && type.equals("十元竞购")) {
            tv_money.setText("￥" + (Integer.parseInt(et_count.text()) * 10));
        } else if (price != null && !price.equals("")) {
            // With a fixed price, the count is shown read-only as 1 and the editable MyEdit is
            // hidden.
            tv_count.setVisibility(View.VISIBLE);
            et_count.setVisibility(View.GONE);
            tv_money.setText("￥" + price);
            tv_count.setText("1");
            //送礼物的情况
        } else if (flag.equals("3")) {
            tv_count.setVisibility(View.VISIBLE);
            et_count.setVisibility(View.GONE);
            //根据不同的产品设置不同的价格
            if (gift_type.equals("棒棒糖")) {
                tv_money.setText("￥" + (Integer.parseInt(giftnum) * 1));
            } else if (gift_type.equals("巧克力")) {
                tv_money.setText("￥" + (Integer.parseInt(giftnum) * 5));
            } else if (gift_type.equals("果汁")) {
                tv_money.setText("￥" + (Integer.parseInt(giftnum) * 10));
            } else if (gift_type.equals("花束")) {
                tv_money.setText("￥" + (Integer.parseInt(giftnum) * 66));
            } else if (gift_type.equals("蛋糕")) {
                tv_money.setText("￥" + (Integer.parseInt(giftnum) * 88));
            } else if (gift_type.equals("香槟")) {
                tv_money.setText("￥" + (Integer.parseInt(giftnum) * 100));
            }
            tv_count.setText(giftnum);
        }
        //根据输入的数量来设置金额
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入框清空时不计算
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                //竞购
                if (type != null && type.equals("一元竞购")) {
                    // A count above sy only shows a toast and keeps the last amount shown; with sy
                    // at 5, typing 6 warns while typing 5 shows ￥5.
                    if (sy < Integer.parseInt(s.toString())) {
                        Toast.makeText(Pay_Activity.this, "购买数已超过剩余数啦~", Toast.LENGTH_SHORT).show();
                    } else {
                        tv_money.setText("￥" + s.toString());
                    }
                } else if (type != null && type.equals("十元竞购")) {
                    if (sy < Integer.parseInt(s.toString())) {
                        Toast.makeText(Pay_Activity.this, "购买数已超过剩余数啦~", Toast.LENGTH_SHORT).show();
                    } else {
                        tv_money.setText("￥" + Integer.parseInt(s.toString()) * 10);
                    }
                } else if (price != null && !price.equals("")) {
                    tv_money.setText("￥" + Integer.parseInt(s.toString()) * Integer.parseInt(price));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_wallet = (RelativeLayout) findViewById(R.id.rl_wallet);

        ll_payback.setOnClickListener(this);//返回
        rl_alipay.setOnClickListener(this);//支付宝支付
        rl_wechat.setOnClickListener(this);//微信支付
        rl_wallet.setOnClickListener(this);//余额
        tv_qrzf.setOnClickListener(this);//确认支付

        //默认选中余额支付
        tv_wacheck.setBackgroundResource(R.drawable.zf_selected);

    }

    /**
     * 微信支付业务
     */
    public void weChatpay() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String url;
        // The flag chooses both the endpoint and where num comes from. aliPay and balancePay
        // repeat this routing with their own endpoint suffixes, so a new flag value must be
        // handled in all three.
        if (flag != null && flag.equals("2")) {
            url = "https://203.0.113.10/api.php?a=ping_order_wx";
            params.addBodyParameter("num", "1");
            //礼物参数
        } else if (flag != null && flag.equals("3")) {
            url = "https://203.0.113.10/api.php?a=party_order_wx";
            params.addBodyParameter("num", giftnum);
            params.addBodyParameter("gift_type", gift_type);
        } else {
            url = "https://203.0.113.10/api.php?a=bid_order_wx";
            String num = et_count.text();
            params.addBodyParameter("num", num);
        }
        // id and the optional tuan_id go on every order, whatever the flag.
        params.addBodyParameter("id", id);
        //若是团购id
        if (tuan_id != null && !tuan_id.equals("")) {
            params.addBodyParameter("tuan_id", tuan_id);
        }
        // Attaching the PersistentCookieStore lets the POST carry cookies kept from earlier
        // requests made with that store.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        http.configCookieStore(cookieStore);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // xUtils runs this callback on the main thread, so toasts are allowed; the
                // progress shown by onClick is dismissed first, so it closes whatever the response
                // holds.
                dissmissProgress();
                Log.e("tag", responseInfo.result);
                JSONObject obj;
                try {
                    obj = new JSONObject(responseInfo.result);
                    // getString throws JSONException when error is missing, which lands in the
                    // catch with no toast; codes other than those listed are also passed over
                    // without a message.
                    String error = obj.getString("error");
                    if (error.equals("23")) {
                        String msg = obj.getString("msg");
                        Toast.makeText(Pay_Activity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (error.equals("44")) {
                        String msg = obj.getString("msg");
                        Toast.makeText(Pay_Activity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (error.equals("36")) {
                        String msg = obj.getString("msg");
                        Toast.makeText(Pay_Activity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (error.equals("0")) {
                        JSONObject json = obj.getJSONObject("data");
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        String orderid = json.getString("orderid");
                        // The order id is stored under jg_orderid before sendReq, because sendReq
                        // hands control to the WeChat app and the outcome does not come back
                        // through this callback.
                        SharedPreferencesutlis.put(Pay_Activity.this, "jg_orderid", orderid);
                        api.sendReq(req);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dissmissProgress();
                Toast.makeText(Pay_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 支付宝支付业务方法
     */
    public void aliPay() {

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String url;
        // Same flag routing and body fields as weChatpay, with the alipay endpoint suffix.
        if (flag != null && flag.equals("2")) {
            url = "https://203.0.113.10/api.php?a=ping_order_alipay";
            params.addBodyParameter("num", "1");
        } else if (flag != null && flag.equals("3")) {
            url = "https://203.0.113.10/api.php?a=party_order_alipay";
            params.addBodyParameter("num", giftnum);
            params.addBodyParameter("gift_type", gift_type);
        } else {
            url = "https://203.0.113.10/api.php?a=bid_order_alipay";
            String num = et_count.text();
            params.addBodyParameter("num", num);
        }
        params.addBodyParameter("id", id);
        if (tuan_id != null && !tuan_id.equals("")) {
            params.addBodyParameter("tuan_id", tuan_id);
        }
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        http.configCookieStore(cookieStore);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dissmissProgress();
                Log.e("tag", responseInfo.result);
                JSONObject obj;
                try {
                    obj = new JSONObject(responseInfo.result);
                    String error = obj.getString("error");
                    if (error.equals("23")) {
                        String msg = obj.getString("msg");
                        Toast.makeText(Pay_Activity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (error.equals("44")) {
                        String msg = obj.getString("msg");
                        Toast.makeText(Pay_Activity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (error.equals("36")) {
                        String msg = obj.getString("msg");
                        Toast.makeText(Pay_Activity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (error.equals("0")) {
                        // orderinfo is the signed order string, passed untouched to PayTask; it is
                        // final so the Runnable can capture it.
                        final String orderinfo = obj.getJSONObject("data").getString("orderinfo");
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // PayTask.pay blocks until the Alipay flow ends, so it runs on a
                                // new thread rather than in this main-thread callback.
                                PayTask alipay = new PayTask(Pay_Activity.this);
                                String result = alipay.pay(orderinfo, true);

                                // The raw result string goes to mHandler, because UI work such as
                                // toasts must happen back on the main thread.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dissmissProgress();
                Toast.makeText(Pay_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 余额支付业务
     */
    public void balancePay(String password) {
        String paypassword = password;
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String url;
        if (flag != null && flag.equals("2")) {
            url = "https://203.0.113.10/api.php?a=ping_order_yu";
            params.addBodyParameter("num", "1");
        } else if (flag != null && flag.equals("3")) {
            url = "https://203.0.113.10/api.php?a=party_order_yu";
            params.addBodyParameter("num", giftnum);
            params.addBodyParameter("gift_type", gift_type);
        } else {
            url = "https://203.0.113.10/api.php?a=bid_order_yu";
            String num = et_count.text();
            params.addBodyParameter("num", num);
        }
        params.addBodyParameter("id", id);
        if (tuan_id != null && !tuan_id.equals("")) {
            params.addBodyParameter("tuan_id", tuan_id);
        }
        // The password typed in popPayPassword is sent only by balance payment; every other field
        // matches weChatpay.
        params.addBodyParameter("password", paypassword);
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        http.configCookieStore(cookieStore);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dissmissProgress();
                Log.e("tag", responseInfo.result);
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    String error = json.getString("error");
                    // Only error 0 closes the screen. The listed error codes show the server's msg
                    // and keep the activity open for another try.
                    if (error.equals("0")) {
                        Toast.makeText(Pay_Activity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (error.equals("38")) {
                        String msg = json.getString("msg");
                        Toast.makeText(Pay_Activity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (error.equals("23")) {
                        String msg = json.getString("msg");
                        Toast.makeText(Pay_Activity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (error.equals("44")) {
                        String msg = json.getString("msg");
                        Toast.makeText(Pay_Activity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (error.equals("36")) {
                        String msg = json.getString("msg");
                        Toast.makeText(Pay_Activity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dissmissProgress();
                Toast.makeText(Pay_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**按钮点击事件**/
    @Override
    public void onClick(View view) {
        // Re-read on every click, so a login completed in Login_Activity counts as soon as the
        // user returns.
        loginflag = (String) SharedPreferencesutlis.get(this, "loginflag", "");//获取登录标识
        switch (view.getId()) {
            case R.id.ll_payback:
                finish();
                break;
            //选择余额支付
            case R.id.rl_wallet:
                // clearFous followed by one highlight keeps exactly one indicator selected, like a
                // radio group.
                clearFous();
                tv_wacheck.setBackgroundResource(R.drawable.zf_selected);
                type = 1;
                break;
            //选择微信支付
            case R.id.rl_wechat:
                clearFous();
                tv_wccheck.setBackgroundResource(R.drawable.zf_selected);
                type = 2;
                break;
            //选择支付宝支付
            case R.id.rl_alipay:
                clearFous();
                tv_apcheck.setBackgroundResource(R.drawable.zf_selected);
                type = 3;
                break;
            case R.id.tv_qrzf:
                // The network is checked before login, so an offline user sees the network toast
                // even when logged out.
                if (isNetworkAvailable(this)) {
                    if (loginflag.equals("1")) {
                        //微信支付
                        if (type == 2) {
                            // showProgress comes before the request because only the HTTP
                            // callbacks dismiss it; the wallet path leaves it to the popup's
                            // submit button.
                            showProgress(this);
                            weChatpay();
                        } else if (type == 3) {
                            //支付宝支付
                            showProgress(this);
                            aliPay();
                        } else if (type == 1) {
                            popPayPassword();
                        }
                    } else {
                        // When not logged in, this opens Login_Activity and leaves this screen and
                        // the chosen method in place.
                        Intent intent = new Intent(Pay_Activity.this, Login_Activity.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 余额支付框
     */
    public void popPayPassword() {
        View v = LayoutInflater.from(this).inflate(R.layout.popwindow_paypassword, null);
        poppay = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView tv_paymoney = (TextView) v.findViewById(R.id.tv_paymoney);
        final EditText et_paypassword = (EditText) v.findViewById(R.id.et_paypassword);
        TextView tv_paycancel = (TextView) v.findViewById(R.id.tv_paycancel);
        TextView tv_paysubmit = (TextView) v.findViewById(R.id.tv_paysubmit);
        // The popup shows whatever tv_money currently displays, so it reflects the last amount
        // computed by init or the watcher.
        String money = tv_money.getText().toString();
        tv_paymoney.setText(money);
        tv_paycancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                poppay.dismiss();
            }
        });
        tv_paysubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Progress is shown before balancePay sends the request, and the window is
                // dismissed after it is queued; an empty password is still sent.
                String paypassword = et_paypassword.getText().toString();
                showProgress(Pay_Activity.this);
                balancePay(paypassword);
                poppay.dismiss();
            }
        });

        // Focusable lets the password field take keyboard input; outside touch together with the
        // transparent background drawable makes a tap outside dismiss the window.
        poppay.setOutsideTouchable(true);
        poppay.setFocusable(true);
        poppay.update();
        ColorDrawable dw = new ColorDrawable(0);
        poppay.setBackgroundDrawable(dw);
        poppay.setAnimationStyle(R.style.mypopwindow_anim_style);
        // tv_qrzf serves only as the anchor supplying a window token; Gravity.CENTER with zero
        // offsets centres the popup on screen.
        poppay.showAtLocation(tv_qrzf, Gravity.CENTER, 0, 0);
    }

    /**初始化按钮**/
    public void clearFous() {
        // Resets all three indicators; callers then highlight the one chosen, so this must run
        // before that highlight.
        tv_apcheck.setBackgroundResource(R.drawable.zf_unselected);
        tv_wccheck.setBackgroundResource(R.drawable.zf_unselected);
        tv_wacheck.setBackgroundResource(R.drawable.zf_unselected);
    }


    /**
     * Created as a field on the main thread, so handleMessage runs there and can show toasts for
     * results posted from the Alipay thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string from PayTask. Only resultStatus decides
                    // which toast appears, and nothing here closes the activity or refreshes the
                    // order.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(Pay_Activity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(Pay_Activity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(Pay_Activity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
