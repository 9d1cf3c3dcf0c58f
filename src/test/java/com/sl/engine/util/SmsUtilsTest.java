package com.sl.engine.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsUtilsTest {

	/** The phone's SMS inbox (content://sms/), newest first. */
	public static class Inbox extends ContentProvider {
		static List<String> bodies = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (bodies == null) {
				return null;
			}
			MatrixCursor cursor = new MatrixCursor(new String[] { "address", "body" });
			for (String body : bodies) {
				cursor.addRow(new Object[] { "10690000", body });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static String eCard(String name, String number, String password) {
		return SmsUtils.ECARD_FORMAT.replace("(.+?)卡号：(.+?)，密码：(.+?)，", name + "卡号：" + number + "，密码：" + password + "，");
	}

	// Shop cards are read from the inbox, the cloud card and the captcha from their texts
	@Test
	public void readsCardsFromInboxAndCloudCardAndCaptcha() {
		Robolectric.setupContentProvider(Inbox.class, "sms");
		Inbox.bodies.clear();
		Inbox.bodies.add(eCard("金卡", "8800123", "654321"));
		Inbox.bodies.add("【样例网】本周会员日全场八折");
		Inbox.bodies.add("明天下午三点开会");
		Inbox.bodies.add(eCard("银卡", "8800042", "111222"));

		ArrayList<String[]> cards = SmsUtils.getCardsBySMS(RuntimeEnvironment.getApplication());
		assertEquals(2, cards.size());
		assertArrayEquals(new String[] { "金卡", "8800123", "654321" }, cards.get(0));
		assertArrayEquals(new String[] { "银卡", "8800042", "111222" }, cards.get(1));

		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log));
		try {
			assertArrayEquals(new String[] { "500", "1234 5678 9012 3456 ", "123456" }, SmsUtils.getCloudCard(SmsUtils.cal));
		} finally {
			System.setOut(out);
		}
		assertFalse(log.toString().contains("123456"));
		assertArrayEquals(new String[] { "500", "1234 5678 9012 3456", "123456" }, SmsUtils.getCloudCardInfo(SmsUtils.cal));
		assertEquals("384912", SmsUtils.getCaptcha("您的验证码：384912，请勿泄露"));
	}

	@Test
	public void emptyInboxOtherTextsAndAFourthNumberGiveNothing() {
		Robolectric.setupContentProvider(Inbox.class, "sms");
		Inbox.bodies.clear();
		assertNull(SmsUtils.getCardsBySMS(RuntimeEnvironment.getApplication()));
		// without the SMS permission the inbox gives no cursor
		Inbox.bodies = null;
		assertNull(SmsUtils.getCardsBySMS(RuntimeEnvironment.getApplication()));
		Inbox.bodies = new ArrayList<String>();

		assertNull(SmsUtils.getCloudCard("您好，请致电服务热线400-555-0100[样例网]"));
		assertNull(SmsUtils.getCloudCard(SmsUtils.cal.replace("；", "，有效期2年；")));
		assertEquals("", SmsUtils.getCaptcha("您的密码：384912"));
	}
}
