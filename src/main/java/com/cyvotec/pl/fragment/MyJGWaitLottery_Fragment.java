/*
 * Shows the user's bid entries fetched with the "uncmp" filter as a paged list, with pull-down
 * refresh and pull-up paging. onResume calls init, which binds the views, resets the list and page
 * and loads page 1 through getBidList. The GetDataTask refresh tasks wait, set page, then call
 * getBidList, which replaces or appends to the shared list. Tapping a row opens the detail
 * activity. The adapter's callback ends in click, which opens a popup and fills it with numbers
 * from getBidNo. popBidNo must run before getBidNo, because it creates the list and adapter that
 * the response writes into.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.cyvotec.pl.activity.JingGouXQ_Activity;
import com.cyvotec.pl.adapter.BidNoAdapter;
import com.cyvotec.pl.adapter.MyJGAdapter;
import com.cyvotec.pl.bean.MyJG_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJGWaitLottery_Fragment extends Fragment implements MyJGAdapter.MyCallBack
{
    /**
     * Root view from onCreateView; init finds every child view through it, so init works only
     * after the view has been created.
     */
    private View v;
    private MyListView lv_myjgmyjgwaitlottery;
    private PullToRefreshScrollView sv_myjgwaitlottery;

    /**
     * Host activity, cast in onAttach; it supplies the progress dialog and the network check, and
     * the fragment fails with ClassCastException in any host that is not a BaseActivity.
     */
    private BaseActivity mactivity;
    /**
     * One-based page sent with each list request; getBidList also reads it to decide whether to
     * replace the list (page 1) or append to it.
     */
    private int page = 1;// 当前页
    /**
     * Same instance the adapter displays, so adding to it and notifying the adapter updates the
     * rows; click also indexes into it by row position.
     */
    private List<MyJG_Bean> list;// 竞购数据列表
    private MyJGAdapter adapter;

    /**
     * Popup state below is created in popBidNo and filled asynchronously by getBidNo.
     */
    private PopupWindow popbidno;
    private TextView tv_see;// 查看竞购号
    private List<String> bidno;// 竞购号列表
    private BidNoAdapter bidnoadapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied.
        v = inflater.inflate(R.layout.fragment_myjgwaitlottery, null);
        return v;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mactivity = (BaseActivity) activity;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // init runs on every resume, so coming back to this screen rebuilds the list, resets to
        // page 1, refetches and re-registers the listeners.
        init();
    }

    public void init()
    {
        sv_myjgwaitlottery = (PullToRefreshScrollView) v
                .findViewById(R.id.sv_myjgwaitlottery);
        lv_myjgmyjgwaitlottery = (MyListView) v
                .findViewById(R.id.lv_myjgmyjgwaitlottery);
        // A new list and page 1 on every init; the adapter gets this fragment as its MyCallBack,
        // which routes its clicks to click(View).
        list = new ArrayList<MyJG_Bean>();
        page = 1;
        adapter = new MyJGAdapter(list, getActivity(), this);
        lv_myjgmyjgwaitlottery.setAdapter(adapter);
        // 启动竞购详情
        lv_myjgmyjgwaitlottery.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3)
            {
                // arg2 is the clicked position in the adapter's list; qi_id travels as an intent
                // extra while the bid id goes through shared preferences under "jg_id".
                String qi_id = adapter.getList().get(arg2).getNo();
                String id = adapter.getList().get(arg2).getBid_id();
                SharedPreferencesutlis.put(getActivity(), "jg_id", id);
                Intent intent = new Intent(getActivity(),
                        JingGouXQ_Activity.class);
                intent.putExtra("qi_id", qi_id);
                startActivity(intent);
            }
        });

        // 获取数据
        mactivity.showProgress(getActivity());
        // The progress dialog is already showing, so both branches must close it: here directly,
        // otherwise in getBidList's success or failure callback.
        if (mactivity.isNetworkAvailable(getActivity()))
            getBidList();
        else
        {
            mactivity.dissmissProgress();
            Toast.makeText(getActivity(), "当前无网络可使用，请连接网络", Toast.LENGTH_LONG)
                    .show();
        }

        // 下拉刷新
        sv_myjgwaitlottery.getLoadingLayoutProxy(true, false).setPullLabel(
                "下拉刷新");
        sv_myjgwaitlottery.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("正在刷新...");
        sv_myjgwaitlottery.getLoadingLayoutProxy(true, false).setReleaseLabel(
                "释放立即刷新");
        // 上拉加载
        sv_myjgwaitlottery.getLoadingLayoutProxy(false, true).setPullLabel(
                "上拉加载更多");
        sv_myjgwaitlottery.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "正在加载...");
        sv_myjgwaitlottery.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "释放立即加载");
        // OnRefreshListener2 separates the two gestures, so pulling down resets to page 1 and
        // pulling up advances the page.
        sv_myjgwaitlottery
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
                {

                    // 下拉刷新
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView)
                    {
                        // true marks a pull-down, which makes GetDataTask reload from page 1.
                        new GetDataTask(true).execute();

                    }

                    // 上拉加载
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView)
                    {
                        // false marks a pull-up, which makes GetDataTask increment page before
                        // fetching.
                        new GetDataTask(false).execute();
                    }

                });
    }

    /**
     * 获取已经投标数据列表
     */
    public void getBidList()
    {
        String url = "https://203.0.113.10/api.php?a=bid_my_list";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("filter", "uncmp");
        params.addQueryStringParameter("page", page + "");
        PersistentCookieStore cookieStore = new PersistentCookieStore(
                getActivity());
        http.configCookieStore(cookieStore);
        // Cache expiry in milliseconds for xUtils GET responses; an identical request within half
        // a second can be answered from the cache.
        http.configCurrentHttpCacheExpiry(500);
        http.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>()
                {

                    @SuppressWarnings("deprecation")
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        try
                        {
                            // Dismissed before parsing so the dialog closes even when the JSON
                            // below throws.
                            mactivity.dissmissProgress();
                            Log.e("tag", responseInfo.result);
                            List<MyJG_Bean> list1 = new ArrayList<MyJG_Bean>();
                            // Expected shape: data.my_qis is an array of entries, while data.qis
                            // and data.bids are objects keyed by qi_id and bid_id; any missing key
                            // throws JSONException and the whole page is dropped, since list1 is
                            // merged only at the end.
                            JSONObject jobj = new JSONObject(responseInfo.result);
                            JSONObject json = jobj.getJSONObject("data");
                            JSONArray array = json.getJSONArray("my_qis");
                            JSONObject qis = json.getJSONObject("qis");
                            JSONObject bids = json.getJSONObject("bids");

                            for (int i = 0; i < array.length(); i++)
                            {
                                MyJG_Bean bean = new MyJG_Bean();
                                JSONObject obj = array.getJSONObject(i);
                                String id = obj.getString("id");
                                String qi_id = obj.getString("qi_id");
                                String bid_title = obj.getString("bid_title");
                                String bid_id = obj.getString("bid_id");
                                String num_total = qis.getJSONObject(qi_id).getString(
                                        "num_total");
                                String num_joined = qis.getJSONObject(qi_id)
                                        .getString("num_joined");
                                String num_join = qis.getJSONObject(qi_id).getString(
                                        "num_join");
                                String flag = qis.getJSONObject(qi_id).getString("flag");
                                String progress = qis.getJSONObject(qi_id).getString(
                                        "progress");
                                String imgurl = bids.getJSONObject(bid_id).getString(
                                        "cover_img");
                                bean.setTotal(num_total);
                                // Remaining slots are total minus joined, e.g. num_total "100" and
                                // num_joined "37" give surplus "63"; a non-numeric value throws
                                // NumberFormatException, which this catch does not handle.
                                int surplus = Integer.parseInt(num_total)
                                        - Integer.parseInt(num_joined);
                                bean.setId(id);
                                bean.setBid_id(bid_id);
                                bean.setSurplus(surplus + "");
                                bean.setProgress(progress);
                                bean.setFlag(flag);
                                bean.setNo(qi_id);
                                bean.setShopname(bid_title);
                                bean.setJoinno(num_join);
                                bean.setShopurl(imgurl);
                                list1.add(bean);
                            }
                            // Page 1 replaces the rows and later pages append, e.g. a pull-up from
                            // page 1 sets page 2 and its entries are added after the existing
                            // ones.
                            if (page == 1)
                            {
                                list.clear();
                            }
                            list.addAll(list1);
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        }
                        catch (JSONException e)
                        {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg)
                    {
                        // On network failure the list keeps its previous rows; only the dialog is
                        // closed and a toast shown.
                        mactivity.dissmissProgress();
                        Toast.makeText(mactivity, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取竞购号列表
     *
     * @param id
     */
    public void getBidNo(String id)
    {
        String url = "https://203.0.113.10/api.php?a=bid_num";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", id);
        PersistentCookieStore cookieStore = new PersistentCookieStore(
                getActivity());
        http.configCookieStore(cookieStore);
        http.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>()
                {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        Log.e("tag", responseInfo.result);
                        try
                        {
                            // data is a plain array of strings, each appended to the list that
                            // popBidNo just created.
                            JSONObject json = new JSONObject(responseInfo.result);
                            JSONArray array = json.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++)
                            {
                                String no = array.getString(i);
                                // bidno must be non-null here; click guarantees this by calling
                                // popBidNo before getBidNo.
                                bidno.add(no);
                            }
                            bidnoadapter.notifyDataSetChanged();

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }

                    // A failed request leaves the popup open with an empty grid and no message.
                    @Override
                    public void onFailure(HttpException error, String msg)
                    {

                    }
                });
    }

    /**
     * 竞购号
     */
    public void popBidNo()
    {
        View popView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popwindow_bidno, null);
        // Full-width popup sized to its content.
        popbidno = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popbidno.showAtLocation(popView, Gravity.CENTER, 0, 0);
        GridView gv_bidno = (GridView) popView.findViewById(R.id.gv_bidno);
        TextView tv_submit = (TextView) popView.findViewById(R.id.tv_submit);

        // A fresh list and adapter for each popup, so numbers from an earlier popup do not carry
        // over.
        bidno = new ArrayList<String>();
        bidnoadapter = new BidNoAdapter(bidno, getActivity());
        gv_bidno.setAdapter(bidnoadapter);

        tv_submit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                // The submit button only closes the popup; nothing is sent.
                popbidno.dismiss();
            }
        });

        // Outside touches and focus, together with the transparent background drawable set below,
        // let a touch outside or the back key dismiss the popup.
        popbidno.setOutsideTouchable(true);
        popbidno.setFocusable(true);
        popbidno.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popbidno.setBackgroundDrawable(dw);
        // tv_see is set in click before this runs, so the dropdown is anchored to the row that was
        // tapped.
        popbidno.showAsDropDown(tv_see);
    }

    @Override
    public void click(View v)
    {
        // Looked up in the row view passed by the adapter and kept as the popup's anchor.
        tv_see = (TextView) v.findViewById(R.id.tv_see);
        // The row's tag must be its Integer position in list; any other tag type throws
        // ClassCastException.
        String id = list.get((Integer) v.getTag()).getId();
        popBidNo();
        getBidNo(id);
    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]>
    {

        /**
         * Chooses between a reset to page 1 and advancing to the next page once the delay ends.
         */
        private boolean isPullDown = true;

        public GetDataTask(boolean isPullDown)
        {
            this.isPullDown = isPullDown;
        }

        @Override
        protected String[] doInBackground(Void... params)
        {
            try
            {
                // doInBackground only sleeps for two seconds; the null result is ignored, and
                // onPostExecute then runs the fetch on the UI thread.
                Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result)
        {

            super.onPostExecute(result);
            if (isPullDown)
            {
                page = 1;
                getBidList();
            }
            else
            {
                // Advancing page makes getBidList append the next page rather than replace the
                // list.
                page++;
                getBidList();
            }
            // The refresh indicator stops as soon as the request is sent, not when the response
            // arrives.
            sv_myjgwaitlottery.onRefreshComplete();
        }
    }
}
