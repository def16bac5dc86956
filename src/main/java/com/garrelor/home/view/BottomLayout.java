/*
 * Slides one child panel, bottomView, up from the bottom edge between three resting tops: hidden
 * at the bottom, mid with only button1's height showing, and expanded with the whole panel
 * showing. A ViewDragHelper handles finger drags and animated slides alike; DragCallback stores
 * each new top in currentTop and requests a layout, and onLayout places the panel there. A tap on
 * the panel steps Hidden to Mid to Expend and back, a released drag snaps to an anchor, and each
 * status change reaches the listener through setStatus.
 */
package com.garrelor.home.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galrerex.miido.R;

public class BottomLayout extends LinearLayout {

	private float downX;
	private float downY;
	private float slideOffset;
	private View bottomView;
	private View button1;
	private View button2;

	public static enum PanelStatus {
		Hidden, Expend, Mid
	}

	private int layoutHeight = 0;
	private int layoutWidth = 0;
	private int height = 0;
	private int expandedTop = 0;
	private int midTop = 0;
	private int hiddenTop = 0;
	private int currentTop = -1;
	private int dragRange;
	private PanelStatus panelStatus;
	private final ViewDragHelper dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());

	public interface OnBottomStatusChangedListener {
		void onStatusChanged(PanelStatus status);
	}

	OnBottomStatusChangedListener listener;

	public void setOnBottomStatusChangedListenr(OnBottomStatusChangedListener listener) {
		this.listener = listener;
	}

	public BottomLayout(Context context) {
		this(context, null);
	}

	public BottomLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// No listener can be set yet, so this first notice goes nowhere.
		setStatus(PanelStatus.Hidden);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		bottomView = findViewById(R.id.ID_VIEW_BOTTOM);
		button1 = findViewById(R.id.buttom_1);
		button2 = findViewById(R.id.buttom_2);
	}

	/**
	 * Status and listener change at once, before the slide ends; a call while already expanded
	 * does nothing.
	 */
	public void expandPanel() {
		if (panelStatus != PanelStatus.Expend) {
			setStatus(PanelStatus.Expend);
			smoothSlideTo(expandedTop);
		}
	}

	public void showMidPanel() {
		if (panelStatus != PanelStatus.Mid) {
			setStatus(PanelStatus.Mid);
			smoothSlideTo(midTop);
		}
	}

	public void hidePanel() {
		if (panelStatus != PanelStatus.Hidden) {
			setStatus(PanelStatus.Hidden);
			smoothSlideTo(hiddenTop);
		}
	}

	public boolean isPanelOpen() {
		return panelStatus != PanelStatus.Hidden;
	}

	private void setStatus(PanelStatus status) {
		panelStatus = status;
		if (listener != null)
			listener.onStatusChanged(panelStatus);
	}

	/**
	 * Returns true only when the helper started a slide; the requested frame then runs
	 * computeScroll, which keeps settling until the helper reports it done.
	 */
	boolean smoothSlideTo(int top) {
		boolean b = false;

		if (dragHelper.smoothSlideViewTo(bottomView, bottomView.getLeft(), top)) {
			b = true;
			ViewCompat.postInvalidateOnAnimation(this);
		}

		return b;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b = false;
		final int action = MotionEventCompat.getActionMasked(ev);

		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			dragHelper.cancel();
			b = false;
		} else {
			final float x = ev.getX();
			final float y = ev.getY();
			switch (action) {
				case MotionEvent.ACTION_DOWN: {
					downX = x;
					downY = y;
					break;
				}

				case MotionEvent.ACTION_MOVE: {
					final float dx = (float) Math.abs(x - downX);
					final float dy = (float) Math.abs(y - downY);
					final int slop = dragHelper.getTouchSlop();
					// Once vertical travel from the down point passes the touch slop, the gesture
					// is taken from the children so onTouchEvent here gets the rest of it.
					if (dy > slop) {
						return true;
					}
					break;
				}
			}

			b = dragHelper.shouldInterceptTouchEvent(ev);
		}

		return b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);

		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		boolean isBottom = dragHelper.isViewUnder(bottomView, (int) x, (int) y);

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_UP:
			final float dx = x - downX;
			final float dy = y - downY;
			final int slop = dragHelper.getTouchSlop();
			// A tap is an up within slop of the down point, compared as squared distances; with
			// slop 8, a 5 by 5 move gives 50, under 64, so it counts if it ends on the panel.
			if (dx * dx + dy * dy < slop * slop && isBottom) {
				if (panelStatus == PanelStatus.Hidden) {
					showMidPanel();
				} else if (panelStatus == PanelStatus.Mid) {
					expandPanel();
				} else {
					hidePanel();
				}
			}
			break;
		}
		// Returning false on a down off the panel means this view gets no more events of that
		// gesture.
		return isBottom && isPointInView(bottomView, (int) x, (int) y);
	}

	/**
	 * Adds this layout's screen position to the touch point and tests it against the view's screen
	 * rectangle, left and top edges inclusive, right and bottom edges exclusive.
	 */
	private boolean isPointInView(View view, int clickX, int clickY) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int buttonX = location[0];
		int buttonY = location[1];
		int[] selfLocation = new int[2];
		this.getLocationOnScreen(selfLocation);
		int absoluteX = selfLocation[0] + clickX;
		int absoluteY = selfLocation[1] + clickY;

		if (absoluteX >= buttonX && absoluteX < (buttonX + view.getWidth()) && absoluteY >= buttonY
				&& absoluteY < (buttonY + view.getHeight())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes come from the specs whatever their mode, so resetLayout's measure(0, 0) yields 0
		// by 0.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		final int w = MeasureSpec.getSize(widthMeasureSpec);
		final int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A size change runs onSizeChanged before this and sets currentTop there, so this branch
		// runs when currentTop is still -1 at an unchanged size, as after resetLayout. Example: b
		// 1000, panel 400 high and button1 100 high give expandedTop 600, midTop 900, hiddenTop
		// 1000 and dragRange 400. The status resets to Hidden here without a listener call.
		if (currentTop == -1) {
			height = b;
			expandedTop = b - bottomView.getMeasuredHeight();
			midTop = b - button1.getMeasuredHeight();
			hiddenTop = b;
			dragRange = bottomView.getMeasuredHeight();
			currentTop = hiddenTop;
			slideOffset = 1.0f;
			panelStatus = PanelStatus.Hidden;
			layoutWidth = r;
			layoutHeight = b;
		}
		bottomView.layout(0, currentTop, r, currentTop + bottomView.getMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		height = h;
		expandedTop = h - bottomView.getMeasuredHeight();
		midTop = h - button1.getMeasuredHeight();
		hiddenTop = h;
		dragRange = bottomView.getMeasuredHeight();
		switch (panelStatus) {
			case Hidden: {
				currentTop = hiddenTop;
				break;
			}
			case Mid: {
				currentTop = midTop;
				break;
			}
			case Expend: {
				currentTop = expandedTop;
				break;
			}
		}

		layoutWidth = w;
		layoutHeight = h;
	}

	/**
	 * Recomputes the anchors from the current size and puts the panel back at the hidden top.
	 */
	public void resetLayout() {
		currentTop = -1;
		this.measure(0, 0);
		this.layout(0, 0, layoutWidth, layoutHeight);
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == bottomView;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			currentTop = top;
			// 0 at the expanded top, 1 at the hidden top; with the example anchors, mid at 900
			// gives (900 - 600) / 400 = 0.75. The layout request lets onLayout move the panel to
			// currentTop.
			slideOffset = (float) (top - expandedTop) / dragRange;

			// redraw the layout
			requestLayout();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// A release at rest snaps by offset: under 0.3 expands, under 0.7 or at the mid anchor
			// goes to mid, otherwise hides. Any downward velocity hides and any upward velocity expands, so mid
			// is reached only by a still release.
			int top = getPaddingTop();
			if (yvel == 0) {
				if (slideOffset >= 0 && slideOffset < 0.3) {
					top = expandedTop;
					setStatus(PanelStatus.Expend);
				} else if ((slideOffset >= 0.3 && slideOffset < 0.7) || currentTop == midTop) {
					top = midTop;
					setStatus(PanelStatus.Mid);
				} else {
					top = hiddenTop;
					setStatus(PanelStatus.Hidden);
				}
			} else if (yvel > 0) {
				top = hiddenTop;
				setStatus(PanelStatus.Hidden);
			} else {
				top = expandedTop;
				setStatus(PanelStatus.Expend);
			}

			dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
			invalidate();
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return dragRange;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// height equals hiddenTop, so the panel can be dragged neither above full view nor
			// below the bottom edge.
			if (top < expandedTop) {
				top = expandedTop;
			} else if (top > height) {
				top = height;
			}

			return top;
		}
	}
}
