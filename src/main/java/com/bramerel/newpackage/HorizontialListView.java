/*
 * Scrolls adapter views horizontally, placing them side by side. Touch events go to a
 * GestureDetector, whose scroll and fling callbacks only change scrollOffset or start the Scroller
 * and then request layout. onLayout does the moving: it turns the gap between currentX and
 * scrollOffset into a shift dx, drops children that the shift would push fully off screen, asks
 * the adapter for views to fill gaps on either side, and lays every child out from leftEdge. A
 * data change sets dataChanged, so the next layout rebuilds the children while keeping the scroll
 * position.
 */
package com.bramerel.newpackage;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.bramerel.common.util.ImageFileUtils;

public class HorizontialListView extends AdapterView<ListAdapter> {

	/**
	 * Static, so it is shared by every instance: set to true on each down event and to false once
	 * a move goes more than 2 px on either axis.
	 */
	public static boolean scrolling = true;

	public boolean enabled = true;
	/**
	 * Target scroll position in pixels; currentX is the position the children are laid out for
	 * now.
	 */
	protected int scrollOffset;
	protected int currentX;
	protected Scroller scroller;
	private GestureDetector gestureDetector;
	protected ListAdapter adapter;

	/**
	 * Adapter positions of the next item to add on the left and on the right; -1 on the left means
	 * item 0 is already shown.
	 */
	private int leftIndex = -1;
	private int rightIndex = 0;

	/**
	 * Stays at Integer.MAX_VALUE, so scrolling is unbounded on the right until fillRight adds the
	 * last item.
	 */
	private int maxX = Integer.MAX_VALUE;
	/**
	 * x of the first child; offsetChildren lays the children out from here.
	 */
	private int leftEdge = 0;
	private boolean dataChanged = false;
	// Handle data update
	private DataSetObserver dataObserver = new DataSetObserver() {
		public void onChanged() {
			// Locks the view, as onLayout does, so the flag does not change during a layout pass.
			synchronized (HorizontialListView.this) {
				dataChanged = true;
			}
			requestLayout();
		};

		public void onInvalidated() {
			resetList();
		};
	};

	// Used to handle user input
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return handleDown(e);
		};

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return handleFling(e1, e2, velocityX, velocityY);
		};

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			if (e2.getAction() == MotionEvent.ACTION_MOVE) {
				if (Math.abs(distanceX) > 2 || Math.abs(distanceY) > 2) {
					scrolling = false;
				}
			}
			synchronized (HorizontialListView.this) {
				// distanceX is positive when the finger moves left, so the offset grows and the
				// content moves left.
				scrollOffset += (int) distanceX;
			}
			requestLayout();
			return true;
		};

	};
	private Context context;

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		reset();
	}

	private void fillList(final int dx) {
		// Gaps are measured from the outermost current children; with no children both edges start
		// at 0.
		View edgeChild = getChildAt(getChildCount() - 1);

		int edge = 0;
		if (edgeChild != null) {
			edge = edgeChild.getRight();
		}

		fillRight(edge, dx);

		edgeChild = getChildAt(0);

		edge = 0;
		if (edgeChild != null) {
			edge = edgeChild.getLeft();
		}

		fillLeft(edge, dx);
	}

	private void fillRight(int rightEdge, final int dx) {
		// Keeps adding items while the shifted right edge is still inside the view and items
		// remain.
		while (rightEdge + dx < getWidth() && rightIndex < adapter.getCount()) {

			View child = adapter.getView(rightIndex, null, this);
			if (child == null) {
				break;
			}

			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();

			// maxX is set once the last item is placed. With currentX 0, a right edge of 1500 and
			// a width of 1080, maxX is 420; items narrower than the view give 0, so they stay at the left.
			if (rightIndex == adapter.getCount() - 1) {
				maxX = Math.max(0, currentX + rightEdge - getWidth());
			}

			rightIndex++;
		}
	}

	private void addAndMeasureChild(final View child, final int viewPos) {
		LayoutParams params = child.getLayoutParams();

		if (params == null) {
			params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
		}

		// Adding in layout avoids requesting another layout from inside onLayout; width and height
		// are measured AT_MOST the view's size.
		addViewInLayout(child, viewPos, params, true);
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(),
				MeasureSpec.AT_MOST);
		int heightSpec = MeasureSpec
				.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
		child.measure(widthSpec, heightSpec);
	}

	private synchronized void reset() {
		leftIndex = -1;
		rightIndex = 0;
		leftEdge = 0;
		currentX = 0;
		scrollOffset = 0;
		maxX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		gestureDetector.setIsLongpressEnabled(true);
	}

	private void removeOffscreenChildren(int dx) {
		View child = getChildAt(0);

		// A child whose shifted right edge is at or past 0 is dropped, and leftEdge grows by its
		// width so the remaining children keep their places.
		while (child != null && child.getRight() + dx <= 0) {
			leftEdge += child.getMeasuredWidth();
			removeViewInLayout(child);
			leftIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);

		while (child != null && child.getLeft() + dx >= getWidth()) {
			removeViewInLayout(child);
			rightIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void fillLeft(int leftEdge, final int dx) {
		// New views go in at index 0, so both the local edge and the field leftEdge move left by
		// each width.
		while (leftEdge + dx > 0 && leftIndex >= 0) {

			View child = adapter.getView(leftIndex, null, this);
			if (child == null) {
				break;
			}

			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftIndex--;
			this.leftEdge -= child.getMeasuredWidth();
		}
	}

	private synchronized void resetList() {
		reset();
		removeAllViewsInLayout();
		requestLayout();
	}

	private void offsetChildren(int dx) {
		int childCount = getChildCount();

		if (childCount > 0) {

			// Example: leftEdge -100 and dx -30 give -130; the children then sit at -130, -130 +
			// w0, and so on.
			leftEdge += dx;
			int left = leftEdge;

			View child;
			for (int i = 0; i < childCount; i++) {
				child = getChildAt(i);

				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();

				child.layout(left, 0, left + childWidth, childHeight);

				left += child.getMeasuredWidth();
			}
		}
	}

	protected boolean handleDown(MotionEvent e) {
		scroller.forceFinished(true);
		scrolling = true;
		return true;
	}

	protected boolean handleFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		synchronized (HorizontialListView.this) {
			// Velocity is negated and halved because the offset grows as the content moves left;
			// the fling is bounded to 0..maxX.
			scroller.fling(scrollOffset, 0, (int) -velocityX / 2, 0, 0, maxX,
					0, 0);
		}
		requestLayout();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		// The detector sees every event before the children do; its result is ignored.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		try {
			if (adapter == null) {
				return;
			}

			// reset zeroes currentX, so restoring the old value as scrollOffset makes dx equal
			// minus that value, and items rebuilt from position 0 are shifted back to the same
			// place.
			if (dataChanged) {
				int oldCurrentX = currentX;
				reset();
				removeAllViewsInLayout();
				scrollOffset = oldCurrentX;
				dataChanged = false;
			}

			if (scroller.computeScrollOffset()) {
				scrollOffset = scroller.getCurrX();
			}

			// Clamps to the range 0..maxX and stops any fling that overshoots it.
			if (scrollOffset < 0) {
				scrollOffset = 0;
				scroller.forceFinished(true);
			}

			if (scrollOffset > maxX) {
				scrollOffset = maxX;
				scroller.forceFinished(true);
			}

			// Example: currentX 100 and scrollOffset 160 give dx -60, so every child moves 60 px
			// left.
			int dx = currentX - scrollOffset;

			removeOffscreenChildren(dx);

			fillList(dx);

			offsetChildren(dx);

			currentX = scrollOffset;
			// While a fling runs, each pass posts another layout, which reads the Scroller's next
			// position.
			if (!scroller.isFinished()) {
				post(new Runnable() {
					@Override
					public void run() {
						requestLayout();
					}
				});
			}
		} catch (Exception e) {
			// Any exception in layout is logged and swallowed, leaving the children as they were.
			ImageFileUtils.log("---onLayout:" + e.getMessage());
		}
	}

	public void notifyScrollEnd() {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataObserver);
		resetList();
	}

	@Override
	public void setSelection(int position) {
	}

}
