/*
 * Shows a paged, sortable and category-filtered list of shops fetched over HTTP, inside a
 * pull-to-refresh scroll view. The fields page, sortby and catid are shared state: the sort popup,
 * the filter popup and the refresh task each change them and then call getBusiness, which builds
 * the GET query from them. The response callback parses each shop into a bean, then either
 * replaces the list (page 1) or appends to it, and notifies the adapter. Tapping a row opens the
 * detail screen with that shop's id. onAttach must run before init so the host activity's
 * progress, network and location helpers are available.
 */
package com.cyvotec.pl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.cyvotec.pl.activity.BusinessDetaiils_Activity;
import com.cyvotec.pl.adapter.BusinessListAdapter;
import com.cyvotec.pl.bean.BusinessList_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：Business_Fragment 
 * 类描述： 商家  主界面
 */
public class Business_Fragment extends Fragment implements View.OnClickListener{

	/**
	 * Root view from onCreateView; popSort and popScreen later reassign it to their popup layouts,
	 * so init's lookups rely on running before either popup opens.
	 */
	private View v;
	private PullToRefreshScrollView prs_businesslist; //下拉刷新的scrollview
	private MyListView lv_businesslist;               //业务列表
	private TextView tv_businesssort;                 //业务排序
	private TextView tv_businessscreen;               //业务筛选
	private BaseActivity mactivity;                   //activity
	private BusinessListAdapter adapter;         //adapter
	/**
	 * Passed to the adapter at construction; getBusiness clears and fills this list, then notifies
	 * the adapter.
	 */
	private List<BusinessList_Bean> list;        //商家列表
	private TextView tv_sortmenu;                //排序箭头
	private TextView tv_screenmenu;              //筛选箭头 
	/**
	 * Created anew in popSort each time the sort bar is tapped.
	 */
	private PopupWindow poptgscreen;             //排序
	/**
	 * Created anew in popScreen each time the filter bar is tapped.
	 */
	private PopupWindow popsort;                 //筛选
	private LinearLayout ll_businesssort;
	private LinearLayout ll_businessscreen;
	
	/**
	 * 1-based page number sent with each request; reset to 1 by every sort or filter choice and by
	 * pull-down, and incremented by pull-up. Page 1 also tells the response handler to clear the
	 * list first.
	 */
	private int page = 1;
	/**
	 * Sort key sent as sortby; the sort popup sets it to star, last_publish, comment_num or near,
	 * and near also adds the user's coordinates.
	 */
	private String sortby = "star";
	/**
	 * Category id sent as catid; the filter popup sets it to the value tied to the tapped entry.
	 * It starts with the same value the first filter entry sets.
	 */
	private String catid = "3845";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.v = inflater.inflate(R.layout.fragment_business, null);
		init();
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host extends BaseActivity; it is stored
		// here because init, run later from onCreateView, needs it.
		mactivity = (BaseActivity) activity;
	}

	public void init(){
		prs_businesslist = (PullToRefreshScrollView) v.findViewById(R.id.prs_businesslist);
		lv_businesslist = (MyListView) v.findViewById(R.id.lv_businesslist);
		tv_businesssort = (TextView) v.findViewById(R.id.tv_businesssort);
		tv_businessscreen = (TextView) v.findViewById(R.id.tv_businessscreen);
		tv_sortmenu = (TextView) v.findViewById(R.id.tv_sortmenu);
		tv_screenmenu = (TextView) v.findViewById(R.id.tv_screenmenu);
		ll_businesssort = (LinearLayout) v.findViewById(R.id.ll_businesssort);
		ll_businessscreen = (LinearLayout) v.findViewById(R.id.ll_businessscreen);
		
		// Starts empty; the first request fills it.
		list = new ArrayList<BusinessList_Bean>();
		adapter = new BusinessListAdapter(list,getActivity());
		lv_businesslist.setAdapter(adapter);
		ll_businesssort.setOnClickListener(this);
		ll_businessscreen.setOnClickListener(this);
		
		// The progress indicator is dismissed by the request callbacks in getBusiness, or at once
		// without a network.
		mactivity.showProgress(getActivity());
		if(mactivity.isNetworkAvailable(getActivity()))
		{
			getBusiness();
		}
		else
		{
			mactivity.dissmissProgress();
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
	    
	    lv_businesslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position indexes straight into the adapter's list to get the shop id
				// passed as the id extra.
				String id1 = adapter.getList().get(position).getId();
				Intent intent = new Intent(getActivity(),BusinessDetaiils_Activity.class);
				intent.putExtra("id", id1);
				startActivity(intent);
				
			}
		});
	    
	  //设置上拉刷新界面和下拉刷新界面的提示文字  
        prs_businesslist.getLoadingLayoutProxy(true, false)  
                .setPullLabel("下拉刷新");// 刚下拉时，显示的提示  
        prs_businesslist.getLoadingLayoutProxy(true, false)  
                .setRefreshingLabel("正在刷新...");// 刷新时  
        prs_businesslist.getLoadingLayoutProxy(true, false)  
                .setReleaseLabel("释放立即刷新");// 下拉达到一定距离时，显示的提示  
          
        // The (false, true) proxy targets only the bottom loading layout, so these labels apply to
        // pull-up; the three calls above with (true, false) set the top one.
        prs_businesslist.getLoadingLayoutProxy(false, true)  
                .setPullLabel("上拉加载更多");// 刚上拉时，显示的提示  
        prs_businesslist.getLoadingLayoutProxy(false, true)  
                .setRefreshingLabel("正在加载...");// 加载时  
        prs_businesslist.getLoadingLayoutProxy(false, true)  
                .setReleaseLabel("释放立即加载");// 上拉达到一定距离时，显示的提示  
          
        //设置刷新的监听器    
        prs_businesslist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {  
  
            @Override  
            // 下拉事件  
            public void onPullDownToRefresh(  
                    PullToRefreshBase<ScrollView> refreshView) {  
                // true marks a pull-down, which reloads from page 1; the pull-up handler below
                // passes false to load the next page.
                new GetDataTask(true).execute();  
            }  
  
            @Override  
            // 上拉事件  
            public void onPullUpToRefresh(  
                    PullToRefreshBase<ScrollView> refreshView) {  
                new GetDataTask(false).execute();  
                  
            }  
        });  
	}
	
	//刷新的task，继承AsyncTask(异步处理)，完成界面的自动刷新
		private class GetDataTask extends AsyncTask<Void, Void, String[]> {  
		
		    /**
		     * Chooses in onPostExecute between reloading page 1 and fetching the next page.
		     */
		    private boolean isPullDown = true;  
		      
		    public GetDataTask(boolean isPullDown){  
		        this.isPullDown = isPullDown;  
		    }  
		  
		    // 后台处理部分  
		    @Override  
		    protected String[] doInBackground(Void... params) {  
		        // Simulates a background job.  
		        try {  
		            // Waits two seconds off the UI thread; the result is unused, and the actual
		            // request only starts in onPostExecute. An interrupt just ends the wait early.
		            Thread.sleep(2000);  
		        } catch (InterruptedException e) {  
		        }
		        
				return null;  
		    }  
		  
		    // 刷新结束：下拉时重新请求第一页  
		    @Override  
		    protected void onPostExecute(String[] result) {  
		        // Runs on the UI thread, so fields and views can be touched here; the refresh
		        // indicator is hidden right after getBusiness sends its request, not when the
		        // response arrives.
		        super.onPostExecute(result);  
		        // A pull-down resets to the first page so the response replaces the list instead of
		        // appending to it; a pull-up asks for the next page, which is appended.
		        if(isPullDown){  
		            
		        	page = 1;
		        	getBusiness();
		        }else{
		        	// A pull-up from page 2 asks for page 3, and so on; page is not lowered again
		        	// if the request fails or returns nothing.
		        	page++;
		        	getBusiness();
		        }
		          
		        // Call onRefreshComplete when the list has been refreshed.  
		        prs_businesslist.onRefreshComplete();  
		    }  
		} 
		
		/**
		 * 排序控件 
		 */
		public void popSort(){
	    	// Builds a new popup on every call, replacing both the root view reference in v and
	    	// the previous poptgscreen.
	    	v  = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_tgscreen, null);  
	        poptgscreen = new PopupWindow(v,android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);	
	        final TextView tv_Intelligencesort = (TextView) v.findViewById(R.id.tv_Intelligencesort);
	        final TextView tv_newpublish = (TextView) v.findViewById(R.id.tv_newpublish);
	        final TextView tv_highestpeople = (TextView) v.findViewById(R.id.tv_highestpeople);
	        final TextView tv_recrntdistance = (TextView) v.findViewById(R.id.tv_recrntdistance);
	        // Each entry copies its label into the sort bar, sets its sortby key, resets to page 1
	        // and reloads, so the old list is replaced rather than extended.
	        tv_Intelligencesort.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_businesssort.setText(tv_Intelligencesort.getText().toString());
					sortby = "star";
					page = 1;
					getBusiness();
					poptgscreen.dismiss();
				
				}
			});
	        
	        tv_newpublish.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_businesssort.setText(tv_newpublish.getText().toString());
					sortby = "last_publish";
					page = 1;
					getBusiness();
					poptgscreen.dismiss();
				}
			});
	        
	        tv_highestpeople.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_businesssort.setText(tv_highestpeople.getText().toString());
					sortby = "comment_num";
					page = 1;
					getBusiness();
					poptgscreen.dismiss();
				}
			});
	        
	        tv_recrntdistance.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_businesssort.setText(tv_recrntdistance.getText().toString());
					// near makes getBusiness also send lat and lng taken from the host activity.
					sortby = "near";
					page = 1;
					getBusiness();
					poptgscreen.dismiss();
				
				}
			});
	        
	        poptgscreen.setOutsideTouchable(true);
	        // Focusable together with outside touch lets the popup close when the user taps
	        // elsewhere or presses back.
	        poptgscreen.setFocusable(true);
	        poptgscreen.update(); 
	        // The colour is fully transparent, so the popup's own layout stays visible while the
	        // background still enables outside-touch dismissal.
	        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
	        poptgscreen.setBackgroundDrawable(dw);
	        // Anchored directly below the sort bar with no offset.
	        poptgscreen.showAsDropDown(ll_businesssort, 0, 0);
	    }
		
		/**
		 * 筛选控件 
		 */
		public void popScreen(){
			// Same pattern as popSort, but each entry sets catid instead of sortby; the current
			// sortby, and with it any location parameters, stays as it was.
			v = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_tgsort, null);
			popsort = new PopupWindow(v,android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			
		    final TextView tv_food = (TextView) v.findViewById(R.id.tv_food);
		    final TextView tv_film = (TextView) v.findViewById(R.id.tv_film);
		    final TextView tv_hotel = (TextView) v.findViewById(R.id.tv_hotel);
		    final TextView tv_travel = (TextView) v.findViewById(R.id.tv_travel);
		    final TextView tv_leisure = (TextView) v.findViewById(R.id.tv_leisure);
		    final TextView tv_ktv = (TextView) v.findViewById(R.id.tv_ktv);
			
		    // The label goes into the filter bar so the chosen category stays visible after the
		    // popup closes.
		    tv_food.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_businessscreen.setText(tv_food.getText().toString());
					catid = "3845";
					page = 1;
					getBusiness();
					popsort.dismiss();
				}
			});
			
			tv_film.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tv_businessscreen.setText(tv_film.getText().toString());
						catid = "3846";
						page = 1;
						getBusiness();
						popsort.dismiss();
					
					}
				});
			
			tv_hotel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_businessscreen.setText(tv_hotel.getText().toString());
					catid = "3847";
					page = 1;
					getBusiness();
					popsort.dismiss();
				}
			});
			
			tv_travel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_businessscreen.setText(tv_travel.getText().toString());
					catid = "3848";
					page = 1;
					getBusiness();
					popsort.dismiss();
				}
			});
			
			tv_leisure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_businessscreen.setText(tv_leisure.getText().toString());
					catid = "3849";
					page = 1;
					getBusiness();
					popsort.dismiss();
				
				}
			});
			
			tv_ktv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tv_businessscreen.setText(tv_ktv.getText().toString());
					catid = "3850";
					page = 1;
					getBusiness();
					popsort.dismiss();
				}
			});
			
			
			popsort.setOutsideTouchable(true);
			popsort.setFocusable(true);
			popsort.update(); 
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			popsort.setBackgroundDrawable(dw);
			// Anchored directly below the filter bar with no offset.
			popsort.showAsDropDown(ll_businessscreen, 0, 0);
		}
		
		//初始化颜色
		public void clear(){
			// Resets both bars to the unselected look before onClick highlights one, so only the
			// tapped bar ends up highlighted.
			tv_businesssort.setTextColor(getResources().getColor(R.color.dimgrey));
			tv_businessscreen.setTextColor(getResources().getColor(R.color.dimgrey));
			tv_sortmenu.setBackgroundResource(R.drawable.down);
			tv_screenmenu.setBackgroundResource(R.drawable.down);
		}

		@Override
		public void onClick(View v) {
			// Both bars are reset first, whichever one was tapped, so the previous selection's
			// highlight and arrow are cleared.
			clear();
			switch (v.getId()) {
			case R.id.ll_businesssort:
				
				tv_businesssort.setTextColor(getResources().getColor(R.color.chengse));
				tv_sortmenu.setBackgroundResource(R.drawable.up);
				popSort();
				break;
				
           case R.id.ll_businessscreen:
				
				tv_businessscreen.setTextColor(getResources().getColor(R.color.chengse));
				tv_screenmenu.setBackgroundResource(R.drawable.up);
				popScreen();
				break;
			default:
				break;
			}
		}
		
		//请求商家列表信息
		public void getBusiness(){
			String url = "https://203.0.113.10/api.php?a=shop_list";
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// page goes out as a decimal string, e.g. page 3 becomes "3".
			params.addQueryStringParameter("page", page+"");
		    params.addQueryStringParameter("sortby", sortby);
		    params.addQueryStringParameter("catid", this.catid);
			
			// 按距离排序时需要带上当前位置
			if(sortby.equals("near")==true)
			{
				// Coordinates come from fields on the host activity, turned into strings by
				// concatenation.
				params.addQueryStringParameter("lat","" + mactivity.lat);
				params.addQueryStringParameter("lng","" + mactivity.lng);
			}
			
			http.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// Runs on the UI thread; the progress opened in init is dismissed on both
					// success and failure.
					mactivity.dissmissProgress();
					
					Log.e("tag", arg0.result);
					try {
						// Parsed into a separate list first, so a parse error midway leaves the
						// visible list unchanged.
						List<BusinessList_Bean> list1 = new ArrayList<BusinessList_Bean>();
						JSONObject json = new JSONObject(arg0.result);
						// Expects a top-level object with a data array; a missing key throws
						// JSONException, caught below.
						JSONArray data = json.getJSONArray("data");
						for(int i = 0; i < data.length(); i++){
							BusinessList_Bean bean = new BusinessList_Bean();
							JSONObject obj = data.getJSONObject(i);
							String id  = obj.getString("id");
							String logo = obj.getString("logo");
							String shop_name = obj.getString("shop_name");
							String star = obj.getString("star");
							String comment_num = obj.getString("comment_num");
							String address = obj.getString("address");
							String lat = obj.getString("lat");
							String lng = obj.getString("lng");
							// Distance from the activity's stored position to the shop, computed
							// for every shop regardless of sort key; a non-numeric lat or lng
							// throws NumberFormatException and drops the whole page.
							double distance = mactivity.distance(mactivity.lat,mactivity.lng,Double.parseDouble(lat)
									,Double.parseDouble(lng)); 
							
							bean.setId(id);
							bean.setBusinessurl(logo);
							bean.setBusinessname(shop_name);
							// star arrives scaled by ten: "45" gives a score of 4.5.
							bean.setScore(Float.parseFloat(star)/10f);
							bean.setAssesscount(comment_num);
							bean.setAddress(address);
							// The raw double is concatenated with km, e.g. 1.25 becomes "1.25km";
							// no rounding is applied here.
							bean.setDistance(distance+"km");
							list1.add(bean);
						}
						
						// Page 1 replaces the list and later pages append, so an empty data array
						// on page 1 empties the list.
						if(page == 1){
							list.clear();
						}
						
						list.addAll(list1);
						adapter.notifyDataSetChanged();
						
					} catch (JSONException | NumberFormatException e) {
						// On a parse error nothing is added and the adapter is not notified.
						e.printStackTrace();
					}
					
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// Failure only hides the progress; the list and page stay as they were.
					mactivity.dissmissProgress();
				}
			});
		}

}
