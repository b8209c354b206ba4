/*
 * Shows a paged list of the user's ended group-buy orders from the ping_order_list action with
 * tuan_status 1. onAttach stores the host activity, and onCreateView inflates the layout and calls
 * init. init builds the adapter over the shared list, makes row taps open PinGouXQ_Activity,
 * starts the first request and wires pull-to-refresh. Pull gestures run GetDataTask, which sets
 * the shared page counter and calls getdata again; page 1 replaces the list and later pages are
 * appended.
 */
package com.cyvotec.pl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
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
import com.cyvotec.pl.activity.PinGouXQ_Activity;
import com.cyvotec.pl.adapter.MyPGAdapter;
import com.cyvotec.pl.bean.MyPG_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼购 已结束
 */
public class MyPGEnd_Fragment extends Fragment {
    /**
     * Pull-to-refresh wrapper. The header reloads from page 1 and the footer loads the next page.
     */
    private PullToRefreshScrollView sv_pgend;
    private View v;
    private BaseActivity mactivity;
    private MyListView lv_pgend;
    private MyPGAdapter adapter;
    /**
     * Backs the adapter. It is cleared only when page 1 arrives.
     */
    private List<MyPG_Bean> list;
    /**
     * 1-based page number sent as a query parameter. Only GetDataTask changes it, and a failed
     * request leaves it as it is.
     */
    private int page = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_mypgend, null);
        init();
        return v;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a BaseActivity. init relies on this field.
        mactivity = (BaseActivity) activity;
    }

    public void init() {
        sv_pgend = (PullToRefreshScrollView) v.findViewById(R.id.sv_pgend);
        lv_pgend = (MyListView) v.findViewById(R.id.lv_pgend);
        list = new ArrayList<>();
        adapter = new MyPGAdapter(list, getActivity());
        lv_pgend.setAdapter(adapter);
        lv_pgend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Ids read from the tapped row's bean, by the same position as the visible row.
                String tuan_id = adapter.getList().get(position).getTuan_id();
                String pg_id = adapter.getList().get(position).getPin_id();
                String userid = adapter.getList().get(position).getUserid();
                Intent intent = new Intent(getActivity(),PinGouXQ_Activity.class);
                intent.putExtra("pg_id",pg_id);
                intent.putExtra("tuan_id", tuan_id);
                intent.putExtra("userid",userid);
                // Fixed at "1" because every row here was fetched with tuan_status 1.
                intent.putExtra("tuan_status","1");
                startActivity(intent);
            }
        });
        // Closed by either request callback, or at once in the offline branch.
        mactivity.showProgress(getActivity());
        if (mactivity.isNetworkAvailable(getActivity())){
            getdata();
        }else{
            mactivity.dissmissProgress();
            Toast.makeText(getActivity(), "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
        }
        // The (true,false) proxy labels the pull-down header, and the (false,true) proxy labels
        // the pull-up footer.
        sv_pgend.getLoadingLayoutProxy(true,false).setPullLabel("下拉刷新");
        sv_pgend.getLoadingLayoutProxy(true,false).setRefreshingLabel("正在刷新...");
        sv_pgend.getLoadingLayoutProxy(true,false).setReleaseLabel("释放立即刷新");
        sv_pgend.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        sv_pgend.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        sv_pgend.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");
        sv_pgend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask(true).execute();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new GetDataTask(false).execute();
            }
        });
    }
    public void getdata(){

        // The action is fixed in the URL, and tuan_status and page are added as query parameters.
        String url = "https://203.0.113.10/api.php?a=ping_order_list";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tuan_status", "1");//1 已结束的团购
        params.addQueryStringParameter("page", page + "");
        // Sends cookies kept by PersistentCookieStore with the request.
        PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());
        http.configCookieStore(cookieStore);
        // Expiry 0 keeps xUtils from serving this GET from its cache, so each refresh goes to the
        // network.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before parsing, so the dialog closes even if the JSON is malformed.
                mactivity.dissmissProgress();
                List<MyPG_Bean> list1 = new ArrayList<>();
                try {
                    // Expected shape: data.orders is an array, data.ping maps ping_id to product
                    // details and data.tuan maps tuan_id to group details.
                    JSONObject json = new JSONObject(responseInfo.result);
                    JSONObject data = json.getJSONObject("data");
                    JSONObject pin = data.getJSONObject("ping");
                    JSONArray orders = data.getJSONArray("orders");
                    for (int i = 0; i < orders.length(); i++) {
                        // The same tuan map is looked up again on every pass.
                        JSONObject tuan = data.getJSONObject("tuan");
                        JSONObject obj = orders.getJSONObject(i);
                        MyPG_Bean bean = new MyPG_Bean();
                        String orderid = obj.getString("orderid");
                        String ping_id = obj.getString("ping_id");
                        String tuan_status = obj.getString("tuan_status");
                        String tuan_id = obj.getString("tuan_id");
                        // A missing tuan_id or ping_id key throws JSONException, and no row from
                        // this response is added.
                        String userid = tuan.getJSONObject(tuan_id).getString("userid");
                        String dateline = tuan.getJSONObject(tuan_id).getString("dateline");
                        String end_time = tuan.getJSONObject(tuan_id).getString("end_time");
                        String num_joined = tuan.getJSONObject(tuan_id).getString("num_joined");
                        String title = pin.getJSONObject(ping_id).getString("title");
                        String cover_img = pin.getJSONObject(ping_id).getString("cover_img");
                        String description = pin.getJSONObject(ping_id).getString("description");
                        String price = pin.getJSONObject(ping_id).getString("price");
                        String price_low = pin.getJSONObject(ping_id).getString("price_low");
                        String max_num_per = pin.getJSONObject(ping_id).getString("max_num_per");
                        bean.setOrderid(orderid);
                        bean.setUserid(userid);
                        bean.setPin_id(ping_id);
                        bean.setSpellname(title);
                        bean.setState(tuan_status);
                        bean.setTuan_id(tuan_id);
                        bean.setUrl(cover_img);
                        bean.setSpellcontent(description);
                        bean.setSpellmax(max_num_per);
                        bean.setSpelljoin(num_joined);
                        bean.setAdvancecharge(price);
                        bean.setSpellprice(price_low);
                        // Discount = price − price_low. For example, "99" and "79" give "20". Both
                        // must be integer strings for parseInt.
                        bean.setAlreadypreferential((Integer.parseInt(price) - Integer.parseInt(price_low)) + "");
                        // Timestamps are in seconds and getDate is given milliseconds, so they are
                        // multiplied by 1000. For example, 1500 becomes 1500000.
                        bean.setOpentime(mactivity.getDate(Long.parseLong(dateline) * 1000));
                        bean.setEndtime(mactivity.getDate(Long.parseLong(end_time) * 1000));
                        list1.add(bean);
                    }
                    // The first page replaces earlier rows. Other pages append to them.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(list1);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // On malformed JSON, the list keeps its previous rows.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // If the fragment is detached, there is no activity to show the Toast, so it
                // returns early.
                if (getActivity() == null) return;
                mactivity.dissmissProgress();
                Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Delays a refresh by two seconds off the main thread. It then runs getdata from onPostExecute
     * on the main thread, and the result is always null.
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
            // Pull-down sends page=1. Pull-up increments first, so after pages 1 and 2 the next
            // request sends page=3.
            if (isPullDown) {
                page = 1;
                getdata();
            } else {
                page++;
                getdata();
            }
            // getdata only starts an asynchronous request, so the indicator stops before the data
            // arrives.
            sv_pgend.onRefreshComplete();
        }
    }
}
