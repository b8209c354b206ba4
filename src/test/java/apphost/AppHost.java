/*
 * Runs the app interactively. main passes the activity name and extras through system properties
 * to a JUnit run of this single test. That test starts the API server, opens the activity, and
 * reads commands line by line from standard input. It keeps its own stack of activity controllers
 * with matching request codes. After every command it settles, follows started and finished
 * activities, and prints the top screen's visible views, so screens are paused, stopped, restarted
 * and given results in the system's order.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: runs the app's launcher activity (or the one named, with KEY=VALUE extras) under Robolectric, the app's host here,
 * with the API server on this machine, and reads lines on standard input:
 * tap ID|TEXT, type ID TEXT, pick ID N, back, show, quit.
 */
@RunWith(AppTestRunner.class)
public class AppHost {
	/**
	 * The top screen is the last element; requests always holds one entry for each controller
	 * here.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** the request code each screen on the stack was started with (-1: no result asked) */
	private final List<Integer> requests = new ArrayList<Integer>();
	/**
	 * Toast count at the last show, so only new toasts are printed.
	 */
	private int toasts;

	public static void main(String[] args) {
		// JUnit builds the test class itself, so the arguments travel as system properties.
		System.setProperty("app.activity", args.length > 0 ? args[0] : "MainActivity");
		StringBuilder extras = new StringBuilder();
		for (int i = 1; i < args.length; i++) {
			// Extras are joined one to a line to match what intent() splits.
			extras.append(args[i]).append('\n');
		}
		System.setProperty("app.extras", extras.toString());
		Result result = JUnitCore.runClasses(AppHost.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("! the app crashed: " + failure.getTrace());
		}
		// 0 when the run ended without a failure, 1 otherwise.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		App.startServer();
		System.out.println("API server on 127.0.0.1:" + System.getProperty("http.proxyPort"));
		String name = System.getProperty("app.activity", "MainActivity");
		try {
			// The name and extras go through the same spec format as intent(); the first screen
			// asks for no result.
			open(intent(name + "\n" + System.getProperty("app.extras", "")), -1);
		} catch (ClassNotFoundException e) {
			System.out.println("! " + e + ": no such activity");
		}
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		long last = System.currentTimeMillis();
		for (String line; (line = in.readLine()) != null;) {
			// At most three words, so the text after type's view id keeps its spaces: "type
			// et_name hello there world" gives w[2] = "hello there world".
			String[] w = line.trim().split("\\s+", 3);
			try {
				// the app's clock moves on as long as the person took for this line (delayed posts come due)
				long now = System.currentTimeMillis();
				// Example: a line entered 3 seconds after the last one runs posts delayed by up to
				// 3 seconds.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
				last = now;
				if (!stack.isEmpty()) {
					// Catches screens started or finished by those posts before the command acts.
					follow();
				}
				if (w[0].equals("quit")) {
					break;
				} else if (stack.isEmpty()) {
					// Nothing is left to act on, so only quit applies.
					System.out.println("? quit");
				} else if (w[0].equals("tap")) {
					// The whole rest of the line is the key, so a tab's text may contain spaces.
					tap(line.trim().substring(4).trim());
				} else if (w[0].equals("type")) {
					View v = find(w[1]);
					// A RatingBar is not a TextView, so it takes the number as its rating.
					if (v instanceof RatingBar) {
						((RatingBar) v).setRating(Float.parseFloat(w[2]));
					} else {
						((TextView) v).setText(w.length > 2 ? w[2] : "");
					}
				} else if (w[0].equals("pick")) {
					View v = find(w[1]);
					if (v instanceof Spinner) {
						((Spinner) v).setSelection(Integer.parseInt(w[2]));
					} else {
						AdapterView<?> list = (AdapterView<?>) (v instanceof PullToRefreshAdapterViewBase ? ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView() : v);
						// item N of the list's own items, after its header rows
						int n = Integer.parseInt(w[2]) + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
						// Only rows on screen are children, so the row is found relative to the
						// first visible position, and for an off-screen item it is null.
						View row = list.getChildAt(n - list.getFirstVisiblePosition());
						list.performItemClick(row, n, list.getItemIdAtPosition(n));
					}
				} else if (w[0].equals("back")) {
					// back closes what covers the screen first: a dialog, then a popup, then the
					// activity itself.
					if (dialog() != null) {
						dialog().dismiss();
					} else if (popup() != null) {
						popup().dismiss();
					} else {
						// the back key, down and up, through the activity (its onKeyDown runs)
						top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
						top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					}
				} else if (!w[0].equals("show") && !w[0].isEmpty()) {
					System.out.println("? tap ID|TEXT, type ID TEXT, pick ID N, back, show, quit");
				}
			} catch (Exception e) {
				System.out.println("! " + e);
				// Errors raised by this class, such as an unknown view, print only the message.
				if (!e.getStackTrace()[0].getClassName().startsWith(AppHost.class.getName())) {
					// thrown by the app: its stack too
					e.printStackTrace(System.out);
				}
			}
			// Runs after every line, even a failed one, so the printed screen is always current.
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
				// Split at the first '=', so a value may contain '='; lines without one are
				// skipped, and all values are strings.
				intent.putExtra(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
			}
		}
		return intent;
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private void open(Intent intent, int request) throws ClassNotFoundException {
		if (intent.getComponent() == null) {
			// another app's screen (dialer, share...): not hosted here
			System.out.println("started outside the app: " + intent.toUri(0));
			return;
		}
		if (!stack.isEmpty()) {
			// The covered screen goes through pause and stop, as it would under the system.
			stack.get(stack.size() - 1).pause().stop();
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		// Kept alongside the stack so follow can deliver the result when this screen finishes.
		requests.add(request);
		App.settle();
		// The new screen may itself start another or finish at once during setup.
		follow();
	}

	/** Starts what the top activity asked for and closes what finished. */
	private void follow() throws ClassNotFoundException {
		while (!stack.isEmpty()) {
			// A pending start is opened before any finish is handled, and the loop repeats, so
			// chains of starts and finishes are all followed.
			ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
			if (next != null) {
				open(next.intent, next.requestCode);
			} else if (top().isFinishing()) {
				ShadowActivity done = shadowOf(top());
				int request = requests.remove(requests.size() - 1);
				// Removed together with its request code, so both lists stay the same length.
				stack.remove(stack.size() - 1).pause().stop().destroy();
				if (!stack.isEmpty()) {
					// The caller restarts before the result arrives and resumes after it.
					ActivityController<? extends Activity> caller = stack.get(stack.size() - 1).restart();
					if (request >= 0) {
						// its result goes back to the screen (or fragment) that asked
						shadowOf(caller.get()).callOnActivityResult(request, done.getResultCode(), done.getResultIntent());
					}
					caller.resume();
					App.settle();
				}
			} else {
				// Nothing started and nothing finishing, so the stack is settled.
				return;
			}
		}
	}

	/** The top activity's latest dialog that shows; those of covered activities stay behind it. */
	private Dialog dialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Context owner = dialogs.get(i).getContext();
			// A dialog may hold a wrapped context, so the chain is unwrapped down to the activity
			// to compare it with the top screen.
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (dialogs.get(i).isShowing() && owner == top()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Only the latest popup is considered, and one that was dismissed counts as none.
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
		// Hidden subtrees are skipped, so a view that is not shown can't be found or tapped.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches the resource id name or the exact text; the search is depth first, and the first
		// match in child order wins.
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
		// Example: tapping a label inside a clickable row climbs to the row and clicks it; if
		// nothing above is clickable, the outermost view is clicked.
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private String idName(View v) {
		try {
			// Views without an id give null, and so do ids with no resource entry, whose lookup
			// throws.
			return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void show() {
		// one frame, so that lists lay out their rows
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
		if (stack.isEmpty()) {
			System.out.println("== the app has closed");
		} else {
			System.out.println("== " + top().getClass().getSimpleName() + (dialog() != null ? " (dialog)" : popup() != null ? " (popup)" : ""));
			print(root(), "  ");
		}
		// Only a toast shown since the last screen print is reported.
		if (ShadowToast.shownToastCount() > toasts) {
			System.out.println("toast: " + App.toast());
		}
		toasts = ShadowToast.shownToastCount();
		System.out.flush();
	}

	private void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(v);
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		if (v instanceof WebView) {
			// what it was given to load: an address or the data
			ShadowWebView web = shadowOf((WebView) v);
			text = web.getLastLoadedUrl() != null ? web.getLastLoadedUrl()
					: web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
					: web.getLastLoadData() != null ? web.getLastLoadData().data : null;
		}
		// Views with neither id nor text are not printed, but their children still are, one space
		// deeper per level.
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
