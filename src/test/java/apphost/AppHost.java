package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the app's launcher activity (or the one named, with KEY=VALUE extras) under Robolectric, the app's host here,
 * with the API server on this machine, and reads lines on standard input:
 * tap ID|TEXT, type ID TEXT, pick ID N, back, show, quit.
 */
@RunWith(AppTestRunner.class)
public class AppHost {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private String lastToast;

	public static void main(String[] args) {
		System.setProperty("app.activity", args.length > 0 ? args[0] : "MainActivity");
		StringBuilder extras = new StringBuilder();
		for (int i = 1; i < args.length; i++) {
			extras.append(args[i]).append('\n');
		}
		System.setProperty("app.extras", extras.toString());
		System.exit(JUnitCore.runClasses(AppHost.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		App.startServer();
		System.out.println("API server on 127.0.0.1:" + System.getProperty("http.proxyPort"));
		String name = System.getProperty("app.activity", "MainActivity");
		try {
			open(intent(name + "\n" + System.getProperty("app.extras", "")));
		} catch (ClassNotFoundException e) {
			System.out.println("! " + e + ": no such activity");
		}
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		long last = System.currentTimeMillis();
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+", 3);
			try {
				// the app's clock moves on as long as the person took for this line (delayed posts come due)
				long now = System.currentTimeMillis();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
				last = now;
				if (!stack.isEmpty()) {
					follow();
				}
				if (w[0].equals("quit")) {
					break;
				} else if (stack.isEmpty()) {
					System.out.println("? quit");
				} else if (w[0].equals("tap")) {
					tap(line.trim().substring(4).trim());
				} else if (w[0].equals("type")) {
					((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
				} else if (w[0].equals("pick")) {
					View v = find(w[1]);
					AdapterView<?> list = (AdapterView<?>) (v instanceof PullToRefreshAdapterViewBase ? ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView() : v);
					// item N of the list's own items, after its header rows
					int n = Integer.parseInt(w[2]) + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
					View row = list.getChildAt(n - list.getFirstVisiblePosition());
					list.performItemClick(row, n, list.getItemIdAtPosition(n));
				} else if (w[0].equals("back")) {
					if (dialog() != null) {
						dialog().dismiss();
					} else if (popup() != null) {
						popup().dismiss();
					} else {
						top().onBackPressed();
					}
				} else if (!w[0].equals("show") && !w[0].isEmpty()) {
					System.out.println("? tap ID|TEXT, type ID TEXT, pick ID N, back, show, quit");
				}
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			App.settle();
			follow();
			show();
		}
	}

	/** NAME, then KEY=VALUE string extras, one a line */
	private Intent intent(String spec) {
		String[] parts = spec.split("\n");
		Intent intent = new Intent().setClassName("com.dratador.pailangshenghuo",
				parts[0].contains(".") ? parts[0] : "com.cyvotec.pl.activity." + parts[0]);
		for (int i = 1; i < parts.length; i++) {
			if (parts[i].contains("=")) {
				intent.putExtra(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
			}
		}
		return intent;
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private void open(Intent intent) throws ClassNotFoundException {
		if (intent.getComponent() == null) {
			// another app's screen (dialer, share...): not hosted here
			System.out.println("started outside the app: " + intent);
			return;
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		App.settle();
		follow();
	}

	/** Starts what the top activity asked for and closes what finished. */
	private void follow() throws ClassNotFoundException {
		while (!stack.isEmpty()) {
			Intent next = shadowOf(top()).getNextStartedActivity();
			if (next != null) {
				open(next);
			} else if (top().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
					App.settle();
				}
			} else {
				return;
			}
		}
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/** What a person sees on top: a dialog, a popup window, or the activity. */
	private View root() {
		if (dialog() != null) {
			return dialog().getWindow().getDecorView();
		}
		return popup() != null ? popup().getContentView() : top().getWindow().getDecorView();
	}

	private View find(String key) {
		View v = find(root(), key);
		if (v == null) {
			throw new IllegalArgumentException("no view " + key);
		}
		return v;
	}

	private View find(View v, String key) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (key.equals(idName(v)) || v instanceof TextView && key.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view, or the nearest clickable view around it. */
	private void tap(String key) {
		View v = find(key);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private String idName(View v) {
		try {
			return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void show() {
		if (stack.isEmpty()) {
			System.out.println("== the app has closed");
		} else {
			System.out.println("== " + top().getClass().getSimpleName() + (dialog() != null ? " (dialog)" : popup() != null ? " (popup)" : ""));
			print(root(), "  ");
		}
		String toast = App.toast();
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("toast: " + toast);
		}
		lastToast = toast;
		System.out.flush();
	}

	private void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(v);
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		if (id != null || text != null && !text.isEmpty()) {
			System.out.println(indent + (id == null ? "-" : id) + " " + v.getClass().getSimpleName()
					+ (text == null ? "" : " \"" + text + "\""));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + " ");
			}
		}
	}
}
