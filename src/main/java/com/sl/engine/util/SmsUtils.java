package com.sl.engine.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsUtils {

	public static final String CLOUD_CARD_FORMAT = "您购买的面值(.+?)元云购物卡卡号：([ 0-9]{2,}) 密码：(.+?)；请妥善保管，如有疑问，请致电服务热线400-555-0100\\[样例网\\]";
	public static final String ECARD_FORMAT = "亲爱的样例网会员，(.+?)卡号：(.+?)，密码：(.+?)，为提升服务质量，样例网微信、网站激活现已开通。请您在购买成功之日起6个月内手机关注“样例网商城”微信账号或登录www.shop.example激活会员卡或打开http://weixin.shop.example/MemberCardActive/Index/0001 立刻激活，体验更优服务【样例网】";
	public static final String cal = "您购买的面值500元云购物卡卡号：1234 5678 9012 3456 密码：123456；请妥善保管，如有疑问，请致电服务热线400-555-0100[样例网]";
	public static final String CAPTCHA_FORMAT = "([ 0-9]{2,})";

	/**
	 * 获取云购物卡帐号信息
	 */
	public static String[] getCloudCardInfo(String sms) {
		if (sms == null) {
			return null;
		}
		Pattern pattern = Pattern.compile(CLOUD_CARD_FORMAT);
		Matcher matcher = pattern.matcher(sms);
		String[] result = null;
		if (matcher.find() && (matcher.groupCount() == 3)) {
			result = new String[] { matcher.group(1), matcher.group(2),
					matcher.group(3) };
		}
		return result;

	}

	public static String[] getCloudCard(String sms) {
		if (sms.startsWith("您购买的面值") && sms.endsWith("请致电服务热线400-555-0100[样例网]")) {
			// The hotline part is cut off first so that its number is not picked up as a fourth
			// match.
			sms = sms.substring(0,
					sms.indexOf("请致电服务热线400-555-0100[样例网]"));
			System.out.println("读到卡片了");
			// Runs of two or more digits or spaces match first, and single digits are still
			// caught. The sample message gives "500", "1234 5678 9012 3456 " (with its trailing
			// space) and "123456".
			Pattern pattern = Pattern.compile("([ 0-9]{2,})|([0-9]+)");
			Matcher matcher = pattern.matcher(sms);
			String[] result = new String[3];

			int i = 0;
			try {

				// A fourth match overflows the array and falls into the catch, so the method
				// returns null. With fewer than three matches, the remaining slots stay null.
				while (matcher.find()) {

					result[i++] = matcher.group();
				}
				return result;

			} catch (Exception e) {
				// more than three numbers found
				return null;
			}
		}
		return null;

	}

	/**
	 * 获取电子会员卡帐号信息 。 格式为[分数 卡号 密码]
	 */
	public static String[] getECardInfo(String sms) {
		if (sms == null) {
			return null;
		}
		Pattern pattern = Pattern.compile(ECARD_FORMAT);
		Matcher matcher = pattern.matcher(sms);
		String[] result = null;
		if (matcher.find() && (matcher.groupCount() == 3)) {
			result = new String[] { matcher.group(1), matcher.group(2),
					matcher.group(3) };
		}
		return result;

	}

	/**
	 * 获取短信中的电子会员卡帐号信息，每项格式同 getECardInfo
	 */
	public static ArrayList<String[]> getCardsBySMS(Context context) {
		// Returns null when no shop messages are found. Returns an empty list when messages exist
		// but none parse, and the newest message comes first.
		ArrayList<String> smss = getUni2uniSMS(context);
		if (smss == null || smss.isEmpty()) {
			return null;
		}
		ArrayList<String[]> results = new ArrayList<String[]>();
		for (String sms : smss) {
			String[] result = getECardInfo(sms);
			if (result != null) {
				results.add(result);
			}
		}
		return results;
	}

	/**
	 * 获取短信箱中与本商城相关的短信
	 */
	public static ArrayList<String> getUni2uniSMS(Context context) {
		ArrayList<String> smss = null;
		try {
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] { "address", "body" };
			Uri uri = Uri.parse("content://sms/");// 短信箱Uri
			// The result is null if the inbox is empty, the query gives no cursor or throws
			// SQLiteException.
			Cursor cur = cr.query(uri, projection, null, null, "date desc");// 按时间降序排列短信
			if (cur != null && cur.moveToFirst()) {
				smss = new ArrayList<String>();
				int smsbodyColumn = cur.getColumnIndex("body");
				do {
					String smsbody = cur.getString(smsbodyColumn);
					if (smsbody.contains("样例网")) {
						smss.add(smsbody);
					}
				} while (cur.moveToNext());
			}
			if (cur != null)
				cur.close();
		} catch (SQLiteException ex) {
			Log.d("SQLiteException in getSmsInPhone", ex.getMessage());
		}
		return smss;
	}

	public static String getCaptcha(String message) {
		String captcha = "";
		if (message != null && message.contains("验证码")) {
			Pattern pattern = Pattern.compile(CAPTCHA_FORMAT);
			Matcher matcher = pattern.matcher(message);
			if (matcher.find()) {
				// Spaces inside the digit run stay in the code, those around it are dropped, and an
				// empty string means no code was found.
				captcha = matcher.group(0).trim();
			}
		}
		return captcha;
	}
}
