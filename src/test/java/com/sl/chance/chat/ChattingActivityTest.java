/*
 * Checks the one-to-one chat screen with two fresh users: the logged-in one and another one to
 * talk to. send types into the input, clicks send and idles the main looper. shown builds the row
 * at a position from the list adapter and reads one text view: txtv_tacontent for the other side,
 * txtv_mycontent for this side. Messages arrive through LiveServer.message and poll and are sent
 * out to the server. They are also kept in the local chat database, so a reopened chat shows them
 * again.
 */
package com.sl.chance.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sl.chance.LiveServer;
import com.sl.chance.MainActivity;
import com.sl.chance.R;
import com.sl.chance.database.AllChatDatabase;
import com.sl.chance.database.DBHelper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {
	private String me, ta;

	@Before
	public void twoUsers() throws Exception {
		LiveServer.start();
		me = LiveServer.logIn(31.2, 121.4);
		ta = LiveServer.register(31.2, 121.4);
	}

	// a chat's row is deleted even after the shared database handle was closed
	@Test
	public void deleteReopensAClosedDatabase() {
		AllChatDatabase chats = new AllChatDatabase(RuntimeEnvironment.getApplication());
		// insertData returns the new row id that del takes; closing the database in between is the
		// case under test.
		long id = chats.insertData(ta, me, "10:00:00", "旧消息", 0, -1);
		chats.close();
		chats.del((int) id, DBHelper.DB_TABLE[0]);
		assertEquals(0, chats.getAllData(me, ta, -1).size());
	}

	private ChattingActivity send(ChattingActivity chat, String text) {
		((EditText) chat.findViewById(R.id.edit_input)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		ShadowLooper.idleMainLooper();
		return chat;
	}

	private String shown(ChattingActivity chat, int row, int id) {
		ListView list = (ListView) chat.findViewById(R.id.listv_chatList);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	// Opened from a notification, the chat keeps the carried message, sends and receives, and shows it all again
	@Test
	public void chatsFromNotificationAndKeepsHistory() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LiveServer.startPolling();
		// Type 3 carries a plain chat message.
		LiveServer.message(ta, me, 3, "在吗");
		LiveServer.poll();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The chat is opened with the exact intent the notification would fire, so the message it
		// carries becomes row 0.
		Intent opened = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		ChattingActivity chat = send(Robolectric.buildActivity(ChattingActivity.class, opened).setup().get(), "你好");
		assertEquals("在吗", shown(chat, 0, R.id.txtv_tacontent));
		assertEquals("你好", shown(chat, 1, R.id.txtv_mycontent));
		assertEquals("你好", LiveServer.waiting(ta).getJSONObject(0).getString("msg"));

		LiveServer.message(ta, me, 3, "在的");
		LiveServer.poll();
		// A message polled while the chat is open is added to its list as row 2.
		assertEquals("在的", shown(chat, 2, R.id.txtv_tacontent));

		chat.findViewById(R.id.imgv_back).performClick();
		// Reopened with only the chance number, all three rows must come from local storage.
		chat = Robolectric.buildActivity(ChattingActivity.class, new Intent().putExtra("taChanceNo", ta)).setup().get();
		assertEquals(3, ((ListView) chat.findViewById(R.id.listv_chatList)).getAdapter().getCount());
		assertEquals("在的", shown(chat, 2, R.id.txtv_tacontent));
	}

	@Test
	public void blankOrOfflineSendKeepsNothing() throws Exception {
		ChattingActivity chat = send(Robolectric.buildActivity(ChattingActivity.class,
				new Intent().putExtra("taChanceNo", ta)).setup().get(), "  ");
		assertEquals("请输入您要说的内容!", ShadowToast.getTextOfLatestToast());
		// A null active network makes the screen treat the device as offline.
		shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send(chat, "你好");
		assertEquals("当前无网络，请检查您的网络！", ShadowToast.getTextOfLatestToast());
		// The text stays in the input for another try, and nothing was listed or sent.
		assertEquals("你好", ((EditText) chat.findViewById(R.id.edit_input)).getText().toString());
		assertEquals(0, ((ListView) chat.findViewById(R.id.listv_chatList)).getAdapter().getCount());
		assertEquals(0, LiveServer.waiting(ta).length());
	}
}
