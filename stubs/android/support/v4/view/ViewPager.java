/*
 * Stand-in for the support library's ViewPager, which no registry serves under these obfuscated
 * names. It makes every page through the adapter, shows one page at a time, turns to the next or
 * previous page on a horizontal swipe and tells the listener which page is selected.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

	/** Hears the position of the page that a swipe selected. */
	public interface f {
		void a(int position);
	}

	private android.support.v4.view.f adapter;
	private Object[] keys = new Object[0];
	private f listener;
	private int current;
	private float downX;
	private final int touchSlop;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(android.support.v4.view.f adapter) {
		if (this.adapter != null) {
			for (int i = 0; i < keys.length; i++) {
				this.adapter.b(this, i);
			}
		}
		this.adapter = adapter;
		keys = new Object[adapter.a()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = adapter.a(this, i);
		}
		current = 0;
		showCurrent();
	}

	public void setOnPageChangeListener(f listener) {
		this.listener = listener;
	}

	private void showCurrent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean shown = adapter.a(child, keys[current]);
			child.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}

	private void turnTo(int position) {
		if (position < 0 || position >= keys.length || position == current) {
			return;
		}
		current = position;
		showCurrent();
		if (listener != null) {
			listener.a(position);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				return true;
			case MotionEvent.ACTION_UP:
				float dx = event.getX() - downX;
				if (Math.abs(dx) > touchSlop && keys.length > 0) {
					turnTo(dx < 0 ? current + 1 : current - 1);
				}
				return true;
			default:
				return true;
		}
	}
}
