// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a small working pull-to-refresh layout.
// Pulling the content down from its top past a threshold and letting go shows "Loading..." and calls the refresh
// listener; onRefreshComplete() hides the header again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * This stub has only these two modes, whereas the real Mode also offers pulling from the end
	 * and from both ends.
	 */
	public enum Mode {
		DISABLED,
		PULL_FROM_START
	}

	/**
	 * Empty here and ignored by the constructor that takes it, whereas the real styles choose the
	 * header's look.
	 */
	public enum AnimationStyle {
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Pull distance divided by this gives the header height, so the pull feels heavy. */
	private static final float FRICTION = 2.0f;
	private static final int TRIGGER_DP = 64;

	private Mode mode;
	private T refreshableView;
	private LoadingLayout header;
	private OnRefreshListener<T> onRefreshListener;
	private int touchSlop;
	private int triggerHeight;
	private float initialY;
	private int pulledHeight;
	private boolean dragging;
	private boolean refreshing;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null, Mode.PULL_FROM_START);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, Mode.PULL_FROM_START);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		init(context, null, mode);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context);
		init(context, null, mode);
	}

	/**
	 * The attribute set only goes on to createRefreshableView, whereas the real layout also reads
	 * its own mode and styling attributes from it.
	 */
	private void init(Context context, AttributeSet attrs, Mode mode) {
		setOrientation(LinearLayout.VERTICAL);
		this.mode = mode;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerHeight = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context);
		super.addView(header, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** Makes the view that scrolls the content, e.g. a ListView. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content shows its very top, so a downward drag means "refresh". */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getCurrentMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return header;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	/** Shows the refreshing header and calls the refresh listener, as a completed pull does. */
	public final void setRefreshing() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		header.setLabel(LoadingLayout.REFRESHING);
		setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		// The header vanishes at once here, whereas the real layout scrolls it away with an
		// animation.
		refreshing = false;
		dragging = false;
		header.setLabel(LoadingLayout.PULL);
		setHeaderHeight(0);
	}

	private boolean isPullEnabled() {
		return mode != Mode.DISABLED && !refreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				if (!isReadyForPullStart()) {
					// The content is still scrolling: a pull counts from where it reaches its top.
					initialY = event.getY();
				} else if (event.getY() - initialY > touchSlop) {
					dragging = true;
				}
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			return isReadyForPullStart();
		case MotionEvent.ACTION_MOVE:
			if (!dragging && isReadyForPullStart() && event.getY() - initialY > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				pulledHeight = (int) (Math.max(0, event.getY() - initialY) / FRICTION);
				header.setLabel(pulledHeight >= triggerHeight ? LoadingLayout.RELEASE : LoadingLayout.PULL);
				setHeaderHeight(pulledHeight);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (event.getActionMasked() == MotionEvent.ACTION_UP && pulledHeight >= triggerHeight) {
					setRefreshing();
				} else {
					setHeaderHeight(0);
				}
				pulledHeight = 0;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}

	/** The header above the content: what to do now, and when the content was last updated. */
	private static final class LoadingLayout extends LinearLayout implements ILoadingLayout {
		/**
		 * Fixed English text in this stub, whereas the real labels come from string resources.
		 */
		static final String PULL = "Pull to refresh\u2026";
		static final String RELEASE = "Release to refresh\u2026";
		static final String REFRESHING = "Loading\u2026";

		private final TextView label;
		private final TextView lastUpdatedLabel;

		LoadingLayout(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER);
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(padding, padding, padding, padding);
			label = new TextView(context);
			label.setGravity(Gravity.CENTER);
			label.setText(PULL);
			addView(label);
			lastUpdatedLabel = new TextView(context);
			lastUpdatedLabel.setGravity(Gravity.CENTER);
			lastUpdatedLabel.setVisibility(View.GONE);
			addView(lastUpdatedLabel);
		}

		void setLabel(CharSequence text) {
			label.setText(text);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence text) {
			lastUpdatedLabel.setText(text);
			lastUpdatedLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
	}
}
