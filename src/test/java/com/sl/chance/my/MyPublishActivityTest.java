package com.sl.chance.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.sl.chance.LiveServer;
import com.sl.chance.PublishServiceActivity;
import com.sl.chance.R;
import com.sl.chance.bean.ServiceItem1;
import com.sl.engine.nettask.HttpTask;

import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyPublishActivityTest {
	private MyPublishActivity mine;
	private ListView list;

	@Before
	public void publishAndOpen() throws Exception {
		LiveServer.start();
		String no = LiveServer.logIn(31.2, 121.4);
		for (int i = 1; i <= 12; i++) {
			LiveServer.publish(no, "提供" + i, false, 31.2, 121.4);
		}
		LiveServer.publish(no, "需求1", true, 31.2, 121.4);
		mine = Robolectric.buildActivity(MyPublishActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		list = (ListView) mine.findViewById(R.id.listv_service);
	}

	// rows of the list; its first and last views are the refresh head and the load-more foot
	private String row(int i) {
		// Position i + 1 skips the refresh head, so row(0) is the newest post.
		return ((ServiceItem1) list.getItemAtPosition(i + 1)).getService();
	}

	// My posts show by tab, newest first; "+" opens the publish screen
	@Test
	public void showsOwnPostsByTabAndOpensPublish() {
		// The first page holds ten posts, which with the head and foot makes 12.
		assertEquals(10 + 2, list.getCount());
		assertEquals("提供12", row(0));
		mine.findViewById(R.id.layout_ask).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1 + 2, list.getCount());
		assertEquals("需求1", row(0));

		mine.findViewById(R.id.imgvC_add).performClick();
		assertEquals(PublishServiceActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scrollingLoadsNextPagesUntilTheEnd() {
		// Eight large scrolls reach the end with room to spare: 10 posts, then 2 more, after which
		// the foot shows not_more_data.
		for (int i = 0; i < 8; i++) {
			list.scrollListBy(5000);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(12 + 2, list.getCount());
		assertEquals("提供1", row(11));
		assertEquals(mine.getString(R.string.not_more_data),
				((TextView) mine.findViewById(R.id.message_list_more_tv)).getText().toString());
	}

	@Test
	public void pageThatFailedLoadsOnTheNextScroll() {
		// the network drops once, while the next page loads
		HttpTask.httpClient = new DefaultHttpClient() {
			@Override
			public CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
				HttpTask.httpClient = null;
				throw new IOException();
			}
		};
		// The page load from the first scroll fails, so the second scroll must ask for the same
		// page again. All 12 posts then end up in the list with the oldest last.
		LiveServer.scrollToEnd(list);
		LiveServer.scrollToEnd(list);
		assertEquals(12 + 2, list.getCount());
		assertEquals("提供1", row(11));
	}
}
