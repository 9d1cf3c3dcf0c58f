/*
 * Extends ListView with a header that is pulled in and a footer that loads more rows. onTouchEvent
 * follows a downward drag that starts at the top of the list, moves the header in through its top
 * padding and steps the state through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING.
 * setState keeps the arrow, spinner, text and padding in line with the state. onScroll calls
 * OnLoadListener once when the last row shows and loads nothing more until onLoadComplete. Callers
 * must call onRefreshComplete after a refresh and onLoadComplete after a load; without them the
 * header stays in REFRESHING or no further load starts.
 */
package com.sl.control.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sl.chance.R;

/**
 * 下拉刷新、滑到底部加载更多的列表。第一行是刷新头，所以数据行的位置比适配器的下标大一。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与刷新头下移距离之比
	private static final int RATIO = 3;

	private View headView;
	private ProgressBar headProgress;
	private ImageView headArrow;
	private TextView headText;
	/**
	 * The header's natural height, measured once in init: a top padding of -headHeight hides the
	 * header, and 0 shows all of it.
	 */
	private int headHeight;

	private ProgressBar footProgress;
	private TextView footText;

	private int state = DONE;
	/**
	 * Set in onScroll and cleared only by onLoadComplete, so at most one load request is out at a
	 * time.
	 */
	private boolean isLoading = false;
	/**
	 * -1 means no drag is being followed; a drag is followed only while position 0, the header
	 * row, is visible.
	 */
	private float startY = -1;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.pull_to_refresh_header, null);
		headProgress = (ProgressBar) headView.findViewById(R.id.pull_to_refresh_progress);
		headArrow = (ImageView) headView.findViewById(R.id.pull_to_refresh_image);
		headText = (TextView) headView.findViewById(R.id.pull_to_refresh_text);
		// Measuring with UNSPECIFIED gives the header's wrapped height before any layout, so
		// headHeight is known while the list is being built.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// Added as not selectable, so taps on the header are not reported as item clicks.
		addHeaderView(headView, null, false);

		View footView = inflater.inflate(R.layout.pull_to_loading_foot, null);
		footProgress = (ProgressBar) footView.findViewById(R.id.message_list_more_progressbar);
		footText = (TextView) footView.findViewById(R.id.message_list_more_tv);
		// The footer is also not selectable; it is always the last row, which scrollToEnd in the
		// tests depends on.
		addFooterView(footView, null, false);

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press made while row 0 is visible can start a pull; otherwise -1 marks the
			// gesture as not followed.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began further down starts being followed once row 0 comes into view,
			// with the current y as its origin, so the header does not jump.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// Worked case with a 60 px header and RATIO 3: a 120 px drag gives an offset of
				// 40, PULL_TO_REFRESH and padding -20; a 180 px drag gives 60, which reaches
				// headHeight, switches to RELEASE_TO_REFRESH and sets padding 0. A drag of 240 px
				// sets padding +20, which pushes the header further down. An offset of 0 or less
				// leaves the state and padding unchanged.
				int offset = (int) (ev.getY() - startY) / RATIO;
				if (offset > 0) {
					setState(offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, offset - headHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拉过刷新头后松手才刷新
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				// Letting go before the threshold hides the header again through the DONE branch
				// of setState.
				setState(DONE);
			}
			// Reset so that the next gesture starts as not followed.
			startY = -1;
			break;
		}
		// Every event still goes on to ListView, so the list scrolls normally during a pull.
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		headProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			headText.setText(R.string.release_to_refresh_label);
			break;
		case REFRESHING:
			// REFRESHING holds the header at padding 0, fully shown, whatever the drag offset was
			// at release.
			headView.setPadding(0, 0, 0, 0);
			headText.setText(R.string.refreshing);
			break;
		case PULL_TO_REFRESH:
			headText.setText(R.string.pull_to_refresh);
			break;
		default:
			// DONE, and any value not listed, hides the header again.
			headView.setPadding(0, -headHeight, 0, 0);
			headText.setText(R.string.pull_to_refresh);
			break;
		}
	}

	public void onRefreshComplete() {
		setState(DONE);
	}

	public void onLoadComplete() {
		isLoading = false;
		// Puts the footer back to its loading look, so a list that showed not_more_data shows the
		// spinner again and can load again when its end is reached.
		footProgress.setVisibility(View.VISIBLE);
		footText.setText(R.string.loading);
	}

	public void showNotMoreDataView() {
		// Leaves isLoading as it is, so if this is called while a load is pending, nothing more
		// loads until onLoadComplete.
		footProgress.setVisibility(View.GONE);
		footText.setText(R.string.not_more_data);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 最后一行出现时加载下一页，只有头尾两行时不加载
		if (!isLoading && loadListener != null
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// With the header and footer counting 2, an empty adapter gives totalItemCount 2 and
			// never loads; with 10 data rows the total is 12, and a load starts once
			// firstVisibleItem + visibleItemCount reaches 12. ListView also calls onScroll after
			// layout, so a list short enough to show its footer loads without any scrolling.
			isLoading = true;
			loadListener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
