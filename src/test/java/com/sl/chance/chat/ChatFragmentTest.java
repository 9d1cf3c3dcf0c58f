/*
 * Checks the chat tab of the main screen: rows built from locally stored chats, the friend button
 * on each row, and the no-data view. chat stores a message from another user by opening the chat
 * screen the way a notification would, then pressing back. chatTab reaches the tab, row builds a
 * fresh row view from the adapter, and tap clicks a view in that row and returns the latest toast.
 * answer lets the other user reply to a friend request through the server and polling, then
 * confirms the dialog that appears.
 */
package com.sl.chance.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sl.chance.LiveServer;
import com.sl.chance.MainActivity;
import com.sl.chance.R;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
	private String me;
	private MainActivity main;

	@Before
	public void logIn() throws Exception {
		LiveServer.start();
		me = LiveServer.logIn(31.2, 121.4);
		// Built after logIn, so the main screen starts as that user.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A message from ta, stored as when its notification is opened (no head known), then back. */
	private String chat(String ta, String msg) throws Exception {
		Robolectric.buildActivity(ChattingActivity.class, new Intent().putExtra("taChanceNo", ta).putExtra("content", msg)
				.putExtra("time", "10:00:00")).setup().get().findViewById(R.id.imgv_back).performClick();
		return ta;
	}

	private ListView chatTab() {
		// Passing through the circle tab first makes every call a switch to the chat tab, even
		// when the chat tab is already shown.
		main.findViewById(R.id.layout_circle).performClick();
		// The search is limited to the bottom bar because each row also has a view with the id
		// layout_chat, which is clicked further down.
		main.findViewById(R.id.id_ly_bottombar).findViewById(R.id.layout_chat).performClick();
		ShadowLooper.idleMainLooper();
		return (ListView) main.findViewById(R.id.listv_chat);
	}

	private View row(int position) {
		ListView list = chatTab();
		View row = list.getAdapter().getView(position, null, list);
		// Idled after building, so work started by getView, such as the head lookup checked below,
		// is done before the row is read.
		ShadowLooper.idleMainLooper();
		return row;
	}

	private String tap(View row, int id) {
		row.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The other side answers a friend request (1 accepted, 2 refused); the poll shows it and it is confirmed. */
	private void answer(String ta, int type) throws Exception {
		LiveServer.message(ta, me, type, "answer");
		LiveServer.poll();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
	}

	private String label(int position) {
		return ((Button) row(position).findViewById(R.id.btn_isFriend)).getText().toString();
	}

	// The chat tab lists the person with the last message and head; add friend asks the other side; a tap opens the chat
	@Test
	public void listsChatsAsksFriendAndOpensChat() throws Exception {
		String ta = chat(LiveServer.register(31.2, 121.4), "在吗");
		chat(ta, "好的");
		LiveServer.post("userAction!updateHead", new JSONObject().put("chanceNo", ta).put("headUrl", "3").toString());
		View row = row(0);
		assertEquals(ta, ((TextView) row.findViewById(R.id.txtv_nickname)).getText().toString());
		assertEquals("好的", ((TextView) row.findViewById(R.id.txtv_chatcontent)).getText().toString());
		assertEquals(R.drawable.head3, shadowOf(row.findViewById(R.id.imgvurl_head).getBackground()).getCreatedFromResId());

		assertEquals("您的添加好友请求发送成功，等待对方验证!", tap(row, R.id.btn_isFriend));
		// The request reached the server as a message waiting for the other user, with type 0,
		// next to the 1 and 2 used for answers.
		assertEquals(0, LiveServer.waiting(ta).getJSONObject(0).getInt("type"));
		row.findViewById(R.id.layout_chat).performClick();
		assertEquals(ta, shadowOf(main).getNextStartedActivity().getStringExtra("taChanceNo"));
	}

	@Test
	public void noDataThenFriendAcceptedRefusedAndDeleted() throws Exception {
		chatTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_nodata).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.listv_chat).getVisibility());

		String ta = chat(LiveServer.register(0, 0), "a"), tb = chat(LiveServer.register(0, 0), "b");
		LiveServer.startPolling();
		tap(row(0), R.id.btn_isFriend);
		// The friendship itself is created on the server directly; answer only delivers the
		// acceptance message to this side.
		LiveServer.post("friendAction!addFriend", new JSONObject().put("fromChanceNo", me).put("toChanceNo", ta).toString());
		answer(ta, 1);
		tap(row(1), R.id.btn_isFriend);
		answer(tb, 2);
		assertEquals("删除好友", label(0));
		assertEquals("添加好友", label(1));

		View friend = row(0);
		assertEquals("删除好友成功！", tap(friend, R.id.btn_isFriend));
		// A second tap on the same row finds no friendship left to delete.
		assertEquals("你们还不是好友！", tap(friend, R.id.btn_isFriend));
	}
}
