/*
 * Test helpers that run the app's screens under Robolectric against a local API server.
 * startServer points the JVM's HTTP and HTTPS proxy settings at that server, and settle runs the
 * main looper until requests are answered. The other methods build activities, find views by id
 * name, type, click and read list rows. Clicks and starts settle afterwards, so the screen
 * reflects the responses.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotec.pl.activity.Login_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** The app's host under Robolectric: the API server on this machine, reached through the JVM's proxy setting. */
public class App {
	/**
	 * The running server; startServer replaces it and serverDown stops it.
	 */
	public static ApiServer server;

	/** Starts a fresh server (new state from the data file) and points all HTTP and HTTPS at it; HTTPS trusts its certificate only. */
	public static ApiServer startServer() {
		if (server != null) {
			// Stopping the old one first leaves a single server, and the new one starts from the
			// data file again.
			server.stop();
		}
		server = new ApiServer(new File("stubs/server/data.json"));
		// The port that start returns is what both proxies use, so every request the app makes,
		// whatever its host, reaches this server.
		int port = server.start(0);
		for (String scheme : new String[] {"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(port));
		}
		// the same certificate for the whole JVM: its TLS reads the trust store once
		System.setProperty("javax.net.ssl.trustStore", ApiServer.trustStore().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", ApiServer.STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return server;
	}

	/** The server goes away: each request after this fails as on a network error. */
	public static void serverDown() {
		server.stop();
	}

	/** The device has no network: the screens' isNetworkAvailable answers false. */
	public static void noNetwork() {
		// With no active network set, getActiveNetworkInfo returns null.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Whether a progress dialog still covers a screen. */
	public static boolean loading() {
		// A dismissed dialog can stay in the shown list, hence the isShowing check.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the app's HTTP calls are answered. */
	public static void settle() {
		// Waits at most 15 seconds of real time, since responses arrive on other threads.
		long end = System.currentTimeMillis() + 15000;
		do {
			// Each pass runs what the main looper has queued, including callbacks posted to it by
			// finished requests.
			shadowOf(Looper.getMainLooper()).idle();
			if (HttpUtils.pendingCount() == 0) {
				break;
			}
			try {
				// Short sleeps let the request threads move on between passes.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				break;
			}
		} while (System.currentTimeMillis() < end);
		// One last pass runs callbacks posted by the final response.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume before settling.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** The activity that a started one asked for, built as the system would. */
	public static Activity next(Activity from) {
		// Each call takes the next started intent off the queue, so a second call returns a later
		// one or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			// The class comes from the intent's component and the intent is passed on, so its
			// extras reach the new screen.
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in on the login screen as a person would. */
	public static Activity login(String phone, String password) {
		// Field and button ids are looked up by name, and click settles, so the login request is
		// answered before this returns.
		Activity a = start(Login_Activity.class, new Intent());
		type(a, "et_username", phone);
		type(a, "et_password", password);
		click(a, "btn_login");
		return a;
	}

	public static View view(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		// getIdentifier gives 0 for an unknown name, and then the result is null.
		return id == 0 ? null : activity.findViewById(id);
	}

	public static void click(Activity activity, String idName) {
		// An unknown id name fails here with a NullPointerException.
		view(activity, idName).performClick();
		settle();
	}

	public static void type(Activity activity, String idName, String text) {
		((TextView) view(activity, idName)).setText(text);
	}

	/** The text of the TextView with this id name. */
	public static String text(Activity activity, String idName) {
		return ((TextView) view(activity, idName)).getText().toString();
	}

	/** The text of the TextView with this id name inside a view (a row, a popup). */
	public static String text(View in, String idName) {
		return text(in, in.getResources().getIdentifier(idName, "id", in.getContext().getPackageName()));
	}

	/** The text of the TextView with this id inside a view. */
	public static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The list or grid with this id name, the one inside it where a PullToRefresh view wraps it. */
	public static AbsListView list(Activity activity, String idName) {
		View v = view(activity, idName);
		// PullToRefresh wraps the real list, so the inner refreshable view is the one that holds
		// the adapter.
		return v instanceof PullToRefreshAdapterViewBase ? ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView() : (AbsListView) v;
	}

	/** The list's own adapter: its header and footer views left out. */
	private static ListAdapter adapter(AbsListView list) {
		ListAdapter adapter = list.getAdapter();
		// A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** How many items a list or grid shows, headers and footers not counted. */
	public static int rows(AbsListView list) {
		return adapter(list).getCount();
	}

	public static int rows(Activity activity, String list) {
		return rows(list(activity, list));
	}

	/** Item i's view, as the adapter makes it. */
	public static View row(AbsListView list, int i) {
		// Builds a fresh view from the adapter with no convert view, not the row on screen, so it
		// works for rows that are not laid out.
		return adapter(list).getView(i, null, list);
	}

	public static View row(Activity activity, String list, int i) {
		return row(list(activity, list), i);
	}

	/** The text of a view in item i. */
	public static String text(AbsListView list, int i, String idName) {
		return text(row(list, i), idName);
	}

	public static String text(Activity activity, String list, int i, String idName) {
		return text(list(activity, list), i, idName);
	}

	/** The text of a view in every item, in order. */
	public static List<String> column(AbsListView list, String idName) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			out.add(text(list, i, idName));
		}
		return out;
	}

	public static List<String> column(Activity activity, String list, String idName) {
		return column(list(activity, list), idName);
	}

	/** Taps item i of a list or grid, then settles. */
	public static void pick(Activity activity, String list, int i) {
		AbsListView lv = list(activity, list);
		// performItemClick positions count header rows, so adapter item i sits at i plus the
		// header count; the position also serves as the id.
		int position = i + (lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0);
		lv.performItemClick(row(lv, i), position, position);
		settle();
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		// Only the latest popup; if none was shown, this fails with a NullPointerException.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps item i and builds the activity it starts. */
	public static Activity openRow(Activity activity, String list, int i) {
		pick(activity, list, i);
		return next(activity);
	}

	public static String toast() {
		// The latest toast of the whole run, which may come from an earlier step.
		return ShadowToast.getTextOfLatestToast();
	}
}
