/*
 * Shows a paged list of the user's bid records whose results are out, loaded from the bid_my_list
 * action with the "cmp" filter. onAttach must run before onCreateView, because init relies on the
 * host activity for the progress dialog, the network check and date formatting. init builds the
 * adapter over the shared list, starts the first request and wires row taps and pull-to-refresh.
 * Pull gestures run GetDataTask, which moves the shared page counter and calls getBidList again;
 * page 1 replaces the list and later pages are appended. The adapter calls back into click, which
 * opens a popup whose grid getBidNo then fills.
 */
package com.cyvotec.pl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.umeng.socialize.utils.Log;
import com.cyvotec.pl.activity.MyJGXQ_Activity;
import com.cyvotec.pl.adapter.BidNoAdapter;
import com.cyvotec.pl.adapter.MyJGAdapter;
import com.cyvotec.pl.bean.MyJG_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已出结果的竞拍
 */
public class MyJGannounced_Fragment extends Fragment implements MyJGAdapter.MyCallBack{
    /**
     * Pull-to-refresh wrapper. Pulling down on its header reloads from the first page, and pulling
     * up on its footer loads the next page.
     */
    private PullToRefreshScrollView sv_myjgannounced;
    /**
     * Holds the fragment root after onCreateView, but popBidNo reassigns it to the popup's root
     * view.
     */
    private View v;
    /**
     * Set in onAttach. It supplies the progress dialog, the network check and date formatting.
     */
    private BaseActivity mactivity;
    private MyListView lv_myjgmyjgannounced;
    private MyJGAdapter adapter;
    private BidNoAdapter bidnoadapter;
    private PopupWindow popbidno;
    /**
     * Numbers shown in the popup grid. popBidNo creates a fresh list each time and getBidNo
     * appends to it.
     */
    private List<String> bidno;
    /**
     * Backs the adapter. It is cleared only when page 1 arrives, and click reads it by the row's
     * tag index.
     */
    private ArrayList<MyJG_Bean> list;
    /**
     * 1-based page number sent with each list request. GetDataTask changes it before requesting,
     * and onFailure steps it back.
     */
    private int page =1;
    /**
     * Overwritten for every record while parsing, so after a response it holds the last record's
     * id.
     */
    private String id; //参与记录id
    /**
     * Anchor for the popup's drop-down. It is assigned in click before popBidNo runs.
     */
    private TextView tv_see;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_myjgannounced, null);
        // init reads v, so the view must be inflated first.
        init();
        return v;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a BaseActivity.
        mactivity = (BaseActivity) activity;
    }

    public void init() {
        sv_myjgannounced = (PullToRefreshScrollView) v.findViewById(R.id.sv_myjgannounced);
        lv_myjgmyjgannounced = (MyListView) v.findViewById(R.id.lv_myjgmyjgannounced);
        list = new ArrayList<>();
        // Passing this as MyCallBack routes the adapter's button taps to click.
        adapter = new MyJGAdapter(list, getActivity(),this);
        lv_myjgmyjgannounced.setAdapter(adapter);
        // The progress dialog is closed by either request callback, or right away when there is no
        // network.
        mactivity.showProgress(getActivity());
        if (mactivity.isNetworkAvailable(getActivity())){
            getBidList();
        }else{
            mactivity.dissmissProgress();
            Toast.makeText(getActivity(), "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
        }
        lv_myjgmyjgannounced.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
                //期ID
                String qi_id = adapter.getList().get(position).getNo();
                //获取id
                String id = adapter.getList().get(position).getBid_id();
                // The detail screen gets the period id from getNo and the bid_id under the key
                // "id", not the record id.
                Intent intent  = new Intent(getActivity(), MyJGXQ_Activity.class);
                intent.putExtra("qi_id",qi_id);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });

        // The (true,false) proxy is the pull-down header and the (false,true) proxy is the pull-up
        // footer.
        sv_myjgannounced.getLoadingLayoutProxy(true,false).setPullLabel("下拉刷新");
        sv_myjgannounced.getLoadingLayoutProxy(true,false).setRefreshingLabel("正在刷新...");
        sv_myjgannounced.getLoadingLayoutProxy(true,false).setReleaseLabel("释放立即刷新");
        sv_myjgannounced.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        sv_myjgannounced.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        sv_myjgannounced.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");
        sv_myjgannounced.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down makes GetDataTask reset page to 1.
                new GetDataTask(true).execute();

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask(false).execute();
            }
        });
    }
    //竞购列表
    public void getBidList(){
        // The action is fixed in the URL, and filter and page are added as query parameters.
        String url = "https://203.0.113.10/api.php?a=bid_my_list";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("filter","cmp");//cmp 已揭晓
        params.addQueryStringParameter("page",page+"");
        // Attaches cookies kept by PersistentCookieStore, so this request shares their session.
        PersistentCookieStore cookieStore=new PersistentCookieStore(getActivity());
        http.configCookieStore(cookieStore);
        // xUtils may answer an identical GET from its cache for 500 ms.
        http.configCurrentHttpCacheExpiry(500);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Dismissed before parsing, so the dialog closes even if the JSON is
                    // malformed.
                    mactivity.dissmissProgress();
                    List<MyJG_Bean> list1 = new ArrayList<>();
                    // Expected shape: data.my_qis is an array of records, and data.qis, data.bids
                    // and data.nicks are maps keyed by qi_id, bid_id and userid.
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    JSONObject json = jobj.getJSONObject("data");
                    JSONArray my_qis = json.getJSONArray("my_qis");
                    JSONObject qis = json.getJSONObject("qis");
                    JSONObject bids = json.getJSONObject("bids");
                    JSONObject nicks = json.getJSONObject("nicks");
                    for (int i = 0; i < my_qis.length(); i++) {
                        MyJG_Bean bean = new MyJG_Bean();
                        JSONObject obj = my_qis.getJSONObject(i);
                        id = obj.getString("id");
                        String qi_id = obj.getString("qi_id");
                        String bid_title = obj.getString("bid_title");
                        String bid_id = obj.getString("bid_id");
                        // A chain of lookups: record qi_id → qis entry → userid → nicks nickname.
                        // Any missing key throws JSONException, which drops the whole page.
                        String userid = qis.getJSONObject(qi_id).getString("userid");
                        String nickname = nicks.getJSONObject(userid).getString("nickname");//中标者
                        String num_total = qis.getJSONObject(qi_id).getString("num_total");//总需
                        String num_joined = qis.getJSONObject(qi_id).getString("num_joined");//已参与人数
                        String num_join = qis.getJSONObject(qi_id).getString("num_join");//参与人次
                        String luckynum = qis.getJSONObject(qi_id).getString("num");//幸运号码
                        String flag = qis.getJSONObject(qi_id).getString("flag");
                        String progress = qis.getJSONObject(qi_id).getString("progress");//参与的进度
                        String dateline = qis.getJSONObject(qi_id).getString("dateline");
                        String imgurl = bids.getJSONObject(bid_id).getString("cover_img");//图片链接
                        bean.setTotal(num_total);
                        // Remaining count. For example, num_total "100" and num_joined "37" give
                        // 63.
                        int surplus = Integer.parseInt(num_total)-Integer.parseInt(num_joined);
                        bean.setId(id);
                        bean.setWinner(nickname);
                        bean.setCode(luckynum);
                        bean.setSurplus(surplus+"");
                        bean.setProgress(progress);
                        bean.setFlag(flag);
                        bean.setNo(qi_id);
                        bean.setShopname(bid_title);
                        bean.setJoinno(num_join);
                        bean.setBid_id(bid_id);
                        bean.setShopurl(imgurl);
                        // dateline is in seconds and getDate is given milliseconds. For example,
                        // 1500 becomes 1500000.
                        bean.setTime(mactivity.getDate(Long.parseLong(dateline)*1000));
                        list1.add(bean);
                    }
                    // The first page replaces earlier rows. Other pages append to them.
                    if (page == 1){
                        list.clear();
                    }
                    list.addAll(list1);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(HttpException error, String msg) {
                mactivity.dissmissProgress();
                Toast.makeText(mactivity, "网络连接失败", Toast.LENGTH_SHORT).show();
                // Reverses the step GetDataTask made before the request, so the next pull-up asks
                // for the same page again.
                page--;
            }
        });
    }
    //揭晓期数
    public void getBidNo(String id){
        String url = "https://203.0.113.10/api.php?a=bid_num";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id",id);
        PersistentCookieStore cookieStore=new PersistentCookieStore(getActivity());
        http.configCookieStore(cookieStore);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result);
                try {
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    // data is read as an array, and each element is taken as a string and added in
                    // order.
                    JSONArray array = jobj.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        String no = array.getString(i);
                        bidno.add(no);
                    }
                    bidnoadapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the popup open with an empty grid.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }
    //显示popwindow
    public void popBidNo(){
        // Reassigns the shared v field to the popup layout.
        v = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_bidno, null);
        popbidno = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popbidno.showAtLocation(v, Gravity.CENTER, 0, 0);
        GridView gv_bidno = (GridView) v.findViewById(R.id.gv_bidno);
        TextView tv_submit = (TextView) v.findViewById(R.id.tv_submit);
        // A new list per popup, so numbers from an earlier popup never carry over.
        bidno = new ArrayList<>();
        bidnoadapter = new BidNoAdapter(bidno, getActivity());
        gv_bidno.setAdapter(bidnoadapter);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popbidno.dismiss();
            }
        });
        // Being outside-touchable and focusable, with a background drawable set, lets a tap
        // outside the popup close it.
        popbidno.setOutsideTouchable(true);
        popbidno.setFocusable(true);
        popbidno.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popbidno.setBackgroundDrawable(dw);
        // Drops down below the "see" text in the row that was tapped.
        popbidno.showAsDropDown(tv_see);
    }
    @Override
    public void click(View v) {
        tv_see = (TextView) v.findViewById(R.id.tv_see);
        // The tag cast fails if the adapter set no Integer tag.
        String id = list.get((Integer) v.getTag()).getId();
        if (mactivity.isNetworkAvailable(getActivity())){
            popBidNo();
            getBidNo(id);
        }else{
            Toast.makeText(getActivity(), "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the refresh with a fixed two-second delay off the main thread. The request itself
     * starts in onPostExecute on the main thread, and the result is always null.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        private boolean isPullDown = true; // 是否下拉刷新

        public GetDataTask(boolean isPullDown) {
            this.isPullDown = isPullDown;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // Pull-down sends page=1. Pull-up increments first, so after pages 1 and 2 have
            // loaded, the next request sends page=3.
            if (isPullDown){
                page = 1;
                getBidList();
            }else{
                page++;
                getBidList();
            }
            // send is asynchronous, so the indicator stops before the response arrives.
            sv_myjgannounced.onRefreshComplete();
        }
    }
}
