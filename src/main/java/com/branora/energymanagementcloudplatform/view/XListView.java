/*
 * ListView with a pull-down refresh header and a tap-to-load footer. onTouchEvent grows the header
 * while the list is at the top and starts a refresh when it is released past the threshold; the
 * footer click starts a load. The refreshing and loading flags block repeats until the owner calls
 * stopRefresh or stopLoadMore.
 */
package com.branora.energymanagementcloudplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.energymanagementcloudplatformcustom.R;

/**
 * 下拉刷新、点底部加载更多的 ListView; 头部占第 0 行, 数据从第 1 行开始
 */
public class XListView extends ListView {
	private IXListViewListener listener;
	private View headerContent, footerContent;
	private TextView headerHint, headerTime, footerHint;
	/**
	 * 60 dp in pixels; at density 2 this is 120.
	 */
	private int headerHeight; // 松手即刷新的高度
	/**
	 * -1 marks that no earlier touch point is recorded.
	 */
	private float lastY = -1;
	private boolean refreshing, loading, loadEnable;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// The header is not selectable, and it takes list position 0, so adapter data starts at
		// position 1.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading flag drops repeated taps until stopLoadMore resets it.
				if (loadEnable && !loading) {
					loading = true;
					footerHint.setText("正在加载...");
					if (listener != null)
						listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
		// The footer starts hidden, so loading more is off until the owner enables it.
		setPullLoadEnable(false);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
		footerHint.setText("查看更多");
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		// Collapsing the header to zero ends the refresh display.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void setHeaderHeight(int h) {
		// Negative heights from an upward drag are clamped to 0.
		headerContent.getLayoutParams().height = Math.max(h, 0);
		headerContent.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int h = headerContent.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move without a recorded down point counts as no movement.
			float dy = lastY == -1 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (h > 0 || dy > 0)) {
				// Travel is divided by 1.8, so a 90 px finger drag grows the header by 50 px.
				setHeaderHeight((int) (h + dy / 1.8f));
				// The hint uses the height from before this move, so it lags by one event.
				headerHint.setText(h > headerHeight ? "松开刷新数据" : "下拉刷新");
				// The move is consumed so the list does not scroll while the header is stretching.
				return true;
			}
			break;
		// Besides UP this also catches CANCEL and any other action.
		default: // 松手
			lastY = -1;
			if (!refreshing && h > 0) {
				// Past the threshold the header is held at that height until stopRefresh;
				// otherwise it collapses.
				if (h > headerHeight) {
					refreshing = true;
					setHeaderHeight(headerHeight);
					headerHint.setText("正在加载...");
					if (listener != null)
						listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
				// The release is turned into a cancel so a pull does not also count as an item
				// click.
				ev.setAction(MotionEvent.ACTION_CANCEL); // 下拉后松手不算点击
			}
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
