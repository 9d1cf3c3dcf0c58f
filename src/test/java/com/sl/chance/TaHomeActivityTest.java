/*
 * Opens another user's home screen for a given chance number and checks its header, its counts of
 * offers and needs, and the posts listed on each tab. open passes the number as the taChanceNo
 * extra and idles the main looper, so the server replies are shown before the list is taken.
 * service reads the post text of the list item at a position; position 0 is the header.
 */
package com.sl.chance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sl.chance.bean.ServiceItem1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TaHomeActivityTest {
	private TaHomeActivity ta;
	private ListView list;

	@Before
	public void startServer() throws Exception {
		LiveServer.start();
	}

	private void open(String taChanceNo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaHomeActivity.class).putExtra("taChanceNo", taChanceNo);
		ta = Robolectric.buildActivity(TaHomeActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		list = (ListView) ta.findViewById(R.id.listv_service);
	}

	private String text(int id) {
		return ((TextView) ta.findViewById(id)).getText().toString();
	}

	private String service(int position) {
		return ((ServiceItem1) list.getItemAtPosition(position)).getService();
	}

	// Someone's head and counts, then their offers, and their needs on the other tab
	@Test
	public void showsHeadCountsAndPostsByTab() throws Exception {
		String ta3 = LiveServer.register(0, 0);
		LiveServer.post("userAction!updateHead", "{\"chanceNo\":\"" + ta3 + "\",\"headUrl\":\"3\"}");
		LiveServer.publish(ta3, "提供摄影", false, 0, 0);
		LiveServer.publish(ta3, "求购相机", true, 0, 0);
		LiveServer.publish(ta3, "求租影棚", true, 0, 0);
		open(ta3);
		assertEquals(ta3, text(R.id.txtv_chanceNo));
		// One offer and two needs were published, so applyNum is 1 and askNum is 2.
		assertEquals("1", text(R.id.txtv_applyNum));
		assertEquals("2", text(R.id.txtv_askNum));
		assertEquals(R.drawable.head3, shadowOf(ta.findViewById(R.id.imgvurl_head).getBackground()).getCreatedFromResId());
		assertEquals("提供摄影", service(1));

		ta.findViewById(R.id.layout_ask).performClick();
		ShadowLooper.idleMainLooper();
		// Newest first: the need published last sits right after the header.
		assertEquals("求租影棚", service(1));
		assertEquals("求购相机", service(2));
	}

	@Test
	public void pagesToTheEndWithNoMoreView() throws Exception {
		String no = LiveServer.register(0, 0);
		for (int i = 0; i < 11; i++) {
			LiveServer.publish(no, "提供" + i, false, 0, 0);
		}
		open(no);
		assertEquals(12, list.getCount()); // a page of 10, the header and the footer
		// The first scroll loads page two, which holds the eleventh post, so the footer still
		// reads loading when the call returns.
		assertEquals("正在加载…", LiveServer.scrollToEnd(list));
		assertEquals("提供0", service(11));
		assertTrue(list.getFirstVisiblePosition() > 0);
		assertEquals("没有更多数据了", LiveServer.scrollToEnd(list));
		// 11 posts plus the header and the footer; the second scroll found no more posts.
		assertEquals(13, list.getCount());
	}
}
