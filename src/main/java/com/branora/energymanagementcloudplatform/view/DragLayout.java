/*
 * A two-child slide-out menu: child 0 is the menu and child 1 is the main content, with their
 * translations driven by one open fraction. The intercept method only claims clearly horizontal
 * drags. The touch handler maps finger travel to that fraction, and on release it snaps to open or
 * closed, calling the listener.
 */
package com.branora.energymanagementcloudplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单: 第一个子视图是菜单, 第二个是主内容; 打开时主内容右移露出菜单
 */
public class DragLayout extends FrameLayout {
	private DragListener listener;
	/**
	 * Kept while the layout is re-laid out so onLayout can restore the same position.
	 */
	private float percent; // 0 关闭, 1 打开
	private float downX, downY, startPercent;
	private boolean dragging;
	/**
	 * The platform's touch slop in pixels; horizontal travel must go beyond it before a drag is
	 * intercepted.
	 */
	private int slop;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragListener(DragListener l) {
		listener = l;
	}

	public void open() {
		move(1);
		if (listener != null)
			listener.onOpen();
	}

	public void close() {
		move(0);
		if (listener != null)
			listener.onClose();
	}

	/** 主内容右移 0.6 宽度; 关闭时菜单移出左边 */
	private void move(float p) {
		percent = p;
		// The layout needs at least two children. At width 1000 and p 0.5 the content moves to 300
		// and the menu to -500; when closed the menu sits one full width off the left edge.
		getChildAt(1).setTranslationX(getWidth() * 0.6f * p);
		getChildAt(0).setTranslationX(getWidth() * (p - 1));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Translations depend on the width, so they are applied again after every layout.
		move(percent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			startPercent = percent;
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - downX);
			// A gesture is claimed only when horizontal travel passes the slop and is larger than
			// vertical travel, so vertical scrolling in children still works.
			dragging = dx > slop && dx > Math.abs(ev.getY() - downY);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The width check avoids dividing by zero before the first layout.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && getWidth() > 0) {
			dragging = true;
			// Finger travel is measured against the 0.6-width slide. At width 1000, starting
			// closed, a 300 px drag gives 0.5; the result is then clamped to 0..1.
			float p = startPercent + (ev.getX() - downX) / (getWidth() * 0.6f);
			move(Math.max(0, Math.min(1, p)));
			if (listener != null)
				listener.onDrag(percent);
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			if (dragging) {
				// Exactly 0.5 closes, and both open() and close() notify the listener.
				if (percent > 0.5f)
					open();
				else
					close();
			}
			dragging = false;
		}
		return true;
	}

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}
}
