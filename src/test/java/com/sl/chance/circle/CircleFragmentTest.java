/*
 * Checks the circle tab of the main screen. The tab lists posts by distance from the logged-in
 * user, shows offers and needs on two tabs, and loads more pages as the list is scrolled.
 * openCircle builds the main screen, opens the tab and idles the looper so the first page is
 * shown. row reads a visible row's text and distance; child 0 is the header. Each test logs in at
 * its own spot, so its own posts are the nearest.
 */
package com.sl.chance.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sl.chance.LiveServer;
import com.sl.chance.MainActivity;
import com.sl.chance.R;
import com.sl.chance.bean.ServiceItem;
import com.sl.chance.chat.ChattingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest {
	private ListView list;
	private MainActivity main;

	@Before
	public void startServer() throws Exception {
		LiveServer.start();
	}

	private void openCircle() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_circle).performClick();
		ShadowLooper.idleMainLooper();
		list = (ListView) main.findViewById(R.id.listv_service);
	}

	private String row(int i) {
		View v = list.getChildAt(i);
		return ((TextView) v.findViewById(R.id.txtv_content)).getText() + " "
				+ ((TextView) v.findViewById(R.id.txtv_distance)).getText();
	}

	// Nearest posts first with their distance, by tab; a tap opens the chat with that poster and post
	@Test
	public void showsNearestPostsByTabAndTapOpensChat() throws Exception {
		LiveServer.logIn(-40, 150);
		String far = LiveServer.register(0, 0), near = LiveServer.register(0, 0);
		LiveServer.publish(far, "出租仓库", false, -40.02, 150);
		LiveServer.publish(near, "代办签证", false, -40.01, 150);
		LiveServer.publish(near, "求购钢琴", true, -40, 150);
		openCircle();
		// A difference of 0.01 degrees of latitude is about 1.11 km and 0.02 degrees about 2.22
		// km, so the nearer offer comes first.
		assertEquals("代办签证 1.11km", row(1));
		assertEquals("出租仓库 2.22km", row(2));

		main.findViewById(R.id.layout_ask).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("求购钢琴 0km", row(1));
		// Position 1 is the first post, right after the header.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(near, chat.getStringExtra("taChanceNo"));
		// near has only one need, so the first entry is the post that was tapped.
		int id = LiveServer.post("userAction!getApplyAsk", "{\"chanceNo\":\"" + near + "\",\"isApply\":0,\"pageIndex\":0}")
				.getJSONArray("data").getJSONObject(0).getInt("id");
		assertEquals(id, chat.getIntExtra("serviceId", -1));
	}

	// the answer of a tab left before it came is not mixed into the list
	@Test
	public void lateAnswerOfTheTabLeftIsDropped() throws Exception {
		LiveServer.logIn(-60, 170);
		LiveServer.publish(LiveServer.register(0, 0), "求购钢琴", true, -60, 170);
		openCircle();
		int shown = list.getCount();
		// Both tab clicks happen before the looper runs, so the need tab's reply arrives after the
		// offer tab is shown again.
		main.findViewById(R.id.layout_ask).performClick();
		main.findViewById(R.id.layout_apply).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(shown, list.getCount());
	}

	@Test
	public void pullRefreshesAndPagesToTheEnd() throws Exception {
		LiveServer.logIn(-50, 160);
		String poster = LiveServer.register(0, 0);
		for (int i = 0; i < 11; i++) {
			LiveServer.publish(poster, "帖子" + i, false, -50, 160);
		}
		openCircle();
		LiveServer.publish(poster, "最新", false, -50, 160);
		// pull the list down from its top and let go
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 900, 0));
		ShadowLooper.idleMainLooper();
		// The post made after the first load appears only through the refresh, at the top.
		assertEquals("最新", ((ServiceItem) list.getItemAtPosition(1)).getService());

		String foot = LiveServer.scrollToEnd(list);
		// Page one held 最新 and 帖子10 down to 帖子2; the next page starts with 帖子1 and 帖子0 at
		// positions 11 and 12.
		assertEquals("帖子0", ((ServiceItem) list.getItemAtPosition(12)).getService());
		// then the posts of everyone else, farther away, until an empty page
		for (int i = 0; i < 20 && !foot.equals("没有更多数据了"); i++) {
			foot = LiveServer.scrollToEnd(list);
		}
		assertEquals("没有更多数据了", foot);
	}
}
