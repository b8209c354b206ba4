package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvotec.pl.activity.Login_Activity;
import com.lidroid.xutils.HttpUtils;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** The app's host under Robolectric: the API server on this machine, reached through the JVM's proxy setting. */
public class App {
	public static ApiServer server;

	/** Starts a fresh server (new state from the data file) and points all HTTP at it. */
	public static ApiServer startServer() {
		if (server != null) {
			server.stop();
		}
		server = new ApiServer(new File("stubs/server/data.json"));
		int port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return server;
	}

	/** Runs the main looper until the app's HTTP calls are answered. */
	public static void settle() {
		long end = System.currentTimeMillis() + 15000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (HttpUtils.pendingCount() == 0) {
				break;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				break;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** The activity that a started one asked for, built as the system would. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in on the login screen as a person would. */
	public static Activity login(String phone, String password) {
		Activity a = start(Login_Activity.class, new Intent());
		type(a, "et_username", phone);
		type(a, "et_password", password);
		click(a, "btn_login");
		return a;
	}

	public static View view(Activity activity, String idName) {
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		return id == 0 ? null : activity.findViewById(id);
	}

	public static void click(Activity activity, String idName) {
		view(activity, idName).performClick();
		settle();
	}

	public static void type(Activity activity, String idName, String text) {
		((TextView) view(activity, idName)).setText(text);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
