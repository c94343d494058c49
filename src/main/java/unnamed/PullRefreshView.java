package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view (the refreshable view) with a header panel above it and a footer panel below it, both
 * out of sight. At an end the refreshable view cannot scroll past, a vertical drag on an end the
 * mode allows pulls that end's panel into view at half the finger's travel. Let go once the whole
 * panel shows, the panel stays in view and the refresh listener is told; let go earlier, it slides
 * back. onRefreshComplete puts it back out of sight.
 */
public abstract class PullRefreshView<T extends View> extends FrameLayout {
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final FooterLayout headerLayout;
	private final FooterLayout footerLayout;
	private RefreshMode mode = RefreshMode.DISABLED;
	private RefreshMode currentMode = RefreshMode.DISABLED;
	private OnRefreshListener<T> onRefreshListener;
	private PositionListener positionListener;
	private boolean refreshing = false;
	private boolean beingDragged = false;
	private float initialX;
	private float initialY;

	public PullRefreshView(Context context) {
		super(context);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		headerLayout = new FooterLayout(context);
		addView(headerLayout);
		footerLayout = new FooterLayout(context);
		addView(footerLayout);
	}

	protected abstract T createRefreshableView(Context context);

	/* True when the refreshable view shows its start, so pulling the header may begin */
	protected abstract boolean isReadyForPullStart();

	/* True when the refreshable view shows its end, so pulling the footer may begin */
	protected abstract boolean isReadyForPullEnd();

	/* Finger travel in pixels before a pull begins */
	protected int getPullSlop() {
		return 1;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final FooterLayout getHeaderFrame() {
		return headerLayout;
	}

	public final FooterLayout getFooterFrame() {
		return footerLayout;
	}

	public final FooterLayout getHeaderLayout() { return getHeaderFrame(); }

	public final FooterLayout getFooterLayout() { return getFooterFrame(); }

	public final FooterLayout getHeaderBackground() { return getHeaderFrame(); }

	public final FooterLayout getFooterBackground() { return getFooterFrame(); }

	public final FooterLayout getHeaderContent() { return getHeaderFrame(); }

	public final FooterLayout getFooterContent() { return getFooterFrame(); }

	public final void setMode(RefreshMode mode) {
		this.mode = mode;
	}

	public final RefreshMode getMode() {
		return mode;
	}

	/* The end being pulled or refreshed */
	public final RefreshMode getCurrentMode() {
		return currentMode;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void setScrollPositionListener(PositionListener listener) {
		positionListener = listener;
	}

	/* Ends a refresh: the panel goes back out of sight */
	public final void onRefreshComplete() {
		refreshing = false;
		beingDragged = false;
		setPull(0);
	}

	public final void completeRefresh() { onRefreshComplete(); }

	public final void cancelRefresh() { onRefreshComplete(); }

	public final void resetLayout() { onRefreshComplete(); }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		refreshableView.layout(0, 0, width, height);
		headerLayout.layout(0, -headerLayout.getMeasuredHeight(), width, 0);
		footerLayout.layout(0, height, width, height + footerLayout.getMeasuredHeight());
	}

	private void setPull(int value) {
		scrollTo(0, value);
		if (positionListener != null)
			positionListener.onPositionChanged(value);
	}

	/* Starts a pull when the finger has gone far enough up or down at an end the mode allows */
	private boolean startPull(MotionEvent event) {
		float dy = event.getY() - initialY;
		float dx = event.getX() - initialX;
		if (Math.abs(dy) <= getPullSlop() || Math.abs(dy) <= Math.abs(dx))
			return false;
		if (dy > 0 && mode.allowsStart() && isReadyForPullStart())
			currentMode = RefreshMode.PULL_FROM_START;
		else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd())
			currentMode = RefreshMode.PULL_FROM_END;
		else
			return false;
		beingDragged = true;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == RefreshMode.DISABLED || refreshing)
			return false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialX = event.getX();
				initialY = event.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged)
					startPull(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == RefreshMode.DISABLED || refreshing)
			return false;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch, as over an empty list
				initialX = event.getX();
				initialY = event.getY();
				return isReadyForPullStart() || isReadyForPullEnd();
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged && !startPull(event))
					return true;
				float travel = (initialY - event.getY()) / FRICTION;
				if (currentMode == RefreshMode.PULL_FROM_START)
					setPull(Math.round(Math.min(travel, 0)));
				else
					setPull(Math.round(Math.max(travel, 0)));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!beingDragged)
					return false;
				beingDragged = false;
				FooterLayout panel = currentMode == RefreshMode.PULL_FROM_START ? headerLayout : footerLayout;
				int full = panel.getHeight();
				if (full > 0 && Math.abs(getScrollY()) >= full) {
					refreshing = true;
					setPull(currentMode == RefreshMode.PULL_FROM_START ? -full : full);
					if (onRefreshListener != null)
						onRefreshListener.onRefresh(this);
				} else {
					setPull(0);
				}
				return true;
		}
		return false;
	}
}
