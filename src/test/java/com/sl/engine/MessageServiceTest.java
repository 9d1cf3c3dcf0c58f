package com.sl.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.sl.chance.LiveServer;
import com.sl.chance.MainActivity;
import com.sl.chance.R;
import com.sl.chance.chat.ChattingActivity;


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
public class MessageServiceTest {
	private String me, ta;
	private MainActivity main;

	@Before
	public void twoUsersAndPolling() throws Exception {
		LiveServer.start();
		me = LiveServer.logIn(31.2, 121.4);
		ta = LiveServer.register(31.2, 121.4);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LiveServer.startPolling();
	}

	/**
	 * Type 0 is a friend request, 3 a chat message and 4 a plain dialog. The dialog returned is
	 * whichever one was shown last.
	 */
	private Dialog poll(int type, String msg) throws Exception {
		LiveServer.message(ta, me, type, msg);
		LiveServer.poll();
		return ShadowDialog.getLatestDialog();
	}

	private String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	// The 3 s poll brings a friend request; "yes" makes us friends and tells the other side
	@Test
	public void friendRequestAcceptedAddsFriendAndAnswers() throws Exception {
		// The dialog text is the sender's chance number followed by the message.
		Dialog ask = poll(0, "添加您为好友");
		assertEquals(ta + "添加您为好友", text(ask));
		ask.findViewById(R.id.btn_confirm).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("添加好友成功！", ShadowToast.getTextOfLatestToast());
		// Accepting sends ta a type 1 answer and adds me to ta's friends on the server.
		JSONObject answer = LiveServer.waiting(ta).getJSONObject(0);
		assertEquals(1, answer.getInt("type"));
		assertEquals(me + "接受了您的添加好友请求！", answer.getString("msg"));
		assertEquals(me, LiveServer.post("friendAction!getAllFriend", "{\"chanceNo\":\"" + ta + "\"}")
				.getJSONArray("data").getJSONObject(0).getString("chanceNo"));
	}

	@Test
	public void refusalInfoAndChatMessagesOutsideTheChat() throws Exception {
		poll(0, "添加您为好友").findViewById(R.id.btn_cancel).performClick();
		ShadowLooper.idleMainLooper();
		JSONObject answer = LiveServer.waiting(ta).getJSONObject(0);
		// Refusing answers with type 2 instead.
		assertEquals(2, answer.getInt("type"));
		assertEquals(me + "拒绝了您的添加好友请求！", answer.getString("msg"));

		assertEquals("您的发布已被退回", text(poll(4, "您的发布已被退回")));

		// a chat message after leaving a chat comes as a notification on the main screen
		ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class,
				new Intent().putExtra("taChanceNo", LiveServer.register(0, 0))).setup().get();
		// Going back from the chat screen leaves no open chat. The next type 3 message must
		// therefore come as a notification whose intent carries the sender and the text.
		chat.findViewById(R.id.imgv_back).performClick();
		poll(3, "在吗");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent opened = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ta, opened.getStringExtra("taChanceNo"));
		assertEquals("在吗", opened.getStringExtra("content"));
	}
}
