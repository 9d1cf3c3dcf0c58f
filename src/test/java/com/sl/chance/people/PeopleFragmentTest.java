package com.sl.chance.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sl.chance.LiveServer;
import com.sl.chance.MainActivity;
import com.sl.chance.R;
import com.sl.chance.TaHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PeopleFragmentTest {

	@Before
	public void startServer() throws Exception {
		LiveServer.start();
	}

	private MainActivity openPeople() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_people).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// J13: each friend with the latest post; a tap opens that friend's page
	@Test
	public void listsFriendsWithLatestPostAndOpensTheirPage() throws Exception {
		String me = LiveServer.logIn(20, 20);
		String friend = LiveServer.register(20, 20);
		LiveServer.publish(friend, "求购旧书", true, 20, 20);
		LiveServer.publish(friend, "提供家教", false, 20, 20);
		LiveServer.post("friendAction!addFriend", "{\"fromChanceNo\":\"" + me + "\",\"toChanceNo\":\"" + friend + "\"}");

		MainActivity main = openPeople();
		ListView list = (ListView) main.findViewById(R.id.listv_people);
		View row = list.getChildAt(0);
		assertEquals(friend, text(row, R.id.txtv_nickname));
		assertEquals("发布时间(提供)：", text(row, R.id.txtv_whatTime));
		assertEquals("提供家教", text(row, R.id.txtv_content));
		assertEquals(View.GONE, main.findViewById(R.id.layout_nodata).getVisibility());

		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TaHomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(friend, next.getStringExtra("taChanceNo"));
	}

	@Test
	public void showsNoDataViewWithoutFriends() throws Exception {
		LiveServer.logIn(20, 20);
		MainActivity main = openPeople();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_nodata).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.listv_people).getVisibility());
	}
}
