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
import com.sl.chance.adapter.ChatListAdapter;
import com.sl.chance.adapter.PeoplePulseAdapter;
import com.sl.chance.bean.ChatListBean;
import com.sl.chance.bean.PeoplePulseBean;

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

	/**
	 * Builds MainActivity, switches to the people tab and drains the main looper so the friend
	 * list answer is bound before the caller reads the views.
	 */
	private MainActivity openPeople() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_people).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// Each friend with the latest post; a tap opens that friend's page
	@Test
	public void listsFriendsWithLatestPostAndOpensTheirPage() throws Exception {
		String me = LiveServer.logIn(20, 20);
		String friend = LiveServer.register(20, 20);
		LiveServer.publish(friend, "求购旧书", true, 20, 20);
		LiveServer.publish(friend, "提供家教", false, 20, 20);
		// The friendship is made straight through the server action, without the request dialog.
		LiveServer.post("friendAction!addFriend", "{\"fromChanceNo\":\"" + me + "\",\"toChanceNo\":\"" + friend + "\"}");

		MainActivity main = openPeople();
		ListView list = (ListView) main.findViewById(R.id.listv_people);
		View row = list.getChildAt(0);
		assertEquals(friend, text(row, R.id.txtv_nickname));
		// The offer was published after the ask, so it is the latest post and the row labels its
		// kind as 提供.
		assertEquals("发布时间(提供)：", text(row, R.id.txtv_whatTime));
		assertEquals("提供家教", text(row, R.id.txtv_content));
		assertEquals(View.GONE, main.findViewById(R.id.layout_nodata).getVisibility());

		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TaHomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(friend, next.getStringExtra("taChanceNo"));
	}

	// a row view reused before the head asked for its earlier row has come shows its own row's head
	@Test
	public void reusedRowsShowTheirOwnHead() throws Exception {
		LiveServer.logIn(20, 20);
		String asked = LiveServer.register(20, 20);
		// The first row carries only a chance number, so its head must be asked for from the
		// server, which now answers "3".
		LiveServer.post("userAction!updateHead", "{\"chanceNo\":\"" + asked + "\",\"headUrl\":\"3\"}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PeoplePulseAdapter people = new PeoplePulseAdapter(main);
		ChatListAdapter chats = new ChatListAdapter(main);
		PeoplePulseBean person = new PeoplePulseBean();
		ChatListBean chat = new ChatListBean();
		person.setChanceNo(asked);
		chat.setChanceNo(asked);
		people.addItem(person);
		chats.addItem(chat);
		person = new PeoplePulseBean();
		chat = new ChatListBean();
		person.setHeadUrl("5");
		chat.setHeadUrl("5");
		people.addItem(person);
		chats.addItem(chat);
		// getView for row 1 reuses the view just made for row 0 before the looper runs, so the
		// head answer for row 0 arrives while the view shows row 1. The row must still show head5,
		// not head3.
		View personRow = people.getView(1, people.getView(0, null, null), null);
		View chatRow = chats.getView(1, chats.getView(0, null, null), null);
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.head5, shadowOf(personRow.findViewById(R.id.imgvurl_head).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.head5, shadowOf(chatRow.findViewById(R.id.imgvurl_head).getBackground()).getCreatedFromResId());
	}

	@Test
	public void showsNoDataViewWithoutFriends() throws Exception {
		LiveServer.logIn(20, 20);
		MainActivity main = openPeople();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_nodata).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.listv_people).getVisibility());
	}
}
