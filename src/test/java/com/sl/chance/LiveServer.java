/*
 * A test helper that runs ChanceServer in this JVM at HttpTask.ServerIP on port 8080 and calls it
 * over HTTP the way a second phone would. start also sets HttpTask online and makes Robolectric's
 * paused AsyncTasks run their background work at once on the calling thread. The other methods
 * post JSON to named actions to register users, publish posts, send messages and read a user's
 * queue, or set BaseActivity's static login fields directly. All state is static and shared by
 * every test in the JVM.
 */
package com.sl.chance;

import android.widget.ListView;
import android.widget.TextView;

import com.sl.engine.BaseActivity;
import com.sl.engine.MessageService;
import com.sl.engine.nettask.HttpTask;
import com.sl.server.ChanceServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helper: the server replacement of stubs/server in this JVM, and calls to it that set up
 * what a test needs (users, posts) as another phone would.
 */
public final class LiveServer {
	/**
	 * Keeps the server to one start per JVM, while the online flag and the executor below are set
	 * again on every call.
	 */
	private static boolean started;
	/**
	 * The counter behind newMobile; it is never reset, so numbers stay unique for the life of the
	 * JVM.
	 */
	private static int mobiles;

	/** Starts the server once; the app's AsyncTasks then run at once, their results on the next idle. */
	public static void start() throws Exception {
		if (!started) {
			ChanceServer.start(HttpTask.ServerIP, 8080);
			started = true;
		}
		// Set on every call, not only the first, so each test starts online whatever an earlier
		// test left.
		HttpTask.isOffLine = false;
		// Because tasks run on the calling thread, a network call made inside a task blocks the
		// test thread until the server answers.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable task) {
				task.run();
			}
		});
	}

	/** A mobile number that no test has used yet. */
	public static String newMobile() {
		// 139 followed by the counter padded to eight digits: the first call gives 13900000001 and
		// the second 13900000002, 11 digits starting with 1, which StringUtil.isMobile accepts;
		// after 99999999 calls the number grows past 11 digits.
		return String.format("139%08d", ++mobiles);
	}

	/**
	 * setDoOutput makes this a POST, and no content type is set. The whole reply is parsed as one
	 * JSON object, and an error status makes getInputStream throw, which fails the test.
	 */
	public static JSONObject post(String action, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpTask.UrlHead + action).openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();
		return new JSONObject(read(conn.getInputStream()));
	}

	/**
	 * Reads to the end in 4 KB blocks and decodes only once all bytes are in, so a multi-byte
	 * UTF-8 character split across two blocks comes out whole.
	 */
	public static String read(InputStream in) throws Exception {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			text.write(buf, 0, len);
		}
		in.close();
		return text.toString("UTF-8");
	}

	/** Registers a new user at the given position and answers the chance number. */
	public static String register(double latitude, double longitude) throws Exception {
		// Every user gets the password pw and a fresh mobile; only chanceNo is taken from the
		// reply.
		return post("userAction!registUser", new JSONObject().put("mobile", newMobile()).put("password", "pw")
				.put("latitude", latitude).put("longitude", longitude).toString()).getString("chanceNo");
	}

	/** Registers a new user at the given position and logs the app in as that user, as LoginActivity does. */
	public static String logIn(double latitude, double longitude) throws Exception {
		// Sets the static fields directly instead of going through LoginActivity, so nothing is
		// written to preferences.
		BaseActivity.ChanceNo = register(latitude, longitude);
		BaseActivity.HeadUrl = "0";
		BaseActivity.mLatitude = latitude;
		BaseActivity.mLongitude = longitude;
		return BaseActivity.ChanceNo;
	}

	public static void publish(String chanceNo, String service, boolean isAsk, double latitude, double longitude)
			throws Exception {
		// The reply is thrown away; only an error status or a reply that is not JSON fails here.
		post("serviceAction!publishService", new JSONObject().put("chanceNo", chanceNo).put("service", service)
				.put("isAsk", isAsk).put("latitude", latitude).put("longitude", longitude).toString());
	}

	/** The head the server holds for chanceNo. */
	public static String head(String chanceNo) throws Exception {
		return post("userAction!getUserHead", new JSONObject().put("chanceNo", chanceNo).toString()).getString("headUrl");
	}

	/** Scrolls a PullToRefreshListView down to its last row as a user would and answers its footer's text. */
	public static String scrollToEnd(ListView list) {
		// getCount includes the header and footer, so with 10 data rows it is 12: row 10, the last
		// data row, is selected, idling lets onScroll see the end, and row 11 is the footer that
		// is read back.
		list.setSelection(list.getCount() - 2);
		ShadowLooper.idleMainLooper();
		// The adapter serves the footer at the last position; its text tells a pending load from
		// the not-more-data state.
		return ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)
				.findViewById(R.id.message_list_more_tv)).getText().toString();
	}

	/** Another phone sends a message: type 0 friend request, 1 accepted, 2 refused, 3 chat, 4 info. */
	public static void message(String from, String to, int type, String msg) throws Exception {
		post("friendAction!publishMess", new JSONObject().put("fromChanceNo", from).put("toChanceNo", to)
				.put("msg", msg).put("type", type).put("serviceId", -1).toString());
	}

	/** Takes the messages waiting for chanceNo, as that phone's poll would. */
	public static JSONArray waiting(String chanceNo) throws Exception {
		return post("friendAction!getMyMess", new JSONObject().put("chanceNo", chanceNo).toString()).getJSONArray("data");
	}

	/** Starts MessageService for the logged-in user; poll() then polls once. */
	public static void startPolling() {
		MessageService.runnablePost = null;
		Robolectric.buildService(MessageService.class).create();
	}

	/** Lets the 3 s of MessageService pass and, once its poll has answered, hands on what it brought. */
	public static void poll() throws InterruptedException {
		// The main looper's clock is first moved on by 3 s. The loop then waits for work posted
		// from another thread, sleeping in 10 ms steps at most 500 times (5 s) and stopping as
		// soon as the looper has something queued; the last idle runs it.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		for (int i = 0; i < 500 && ShadowLooper.getShadowMainLooper().isIdle(); i++) {
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}
}
