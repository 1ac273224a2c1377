/*
 * Wraps a view created by the subclass in a vertical layout and watches every touch through
 * dispatchTouchEvent. On touch down it records whether the content sits at its top or bottom;
 * drags in an allowed direction move the header or footer LoadingLayout between its pull and
 * release states, and lifting past the threshold starts a refresh and calls the listener. While
 * mRefreshing is set, drags are ignored until onRefreshComplete hides both bars.
 */
package com.ixraro.mgp.sdk.mbi.cts.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载：内容已在顶部时向下拖过一段距离松手为下拉刷新，已在底部时向上拖为上拉加载。
 * 刷新期间显示对应的提示栏，直到 onRefreshComplete
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * DISABLED satisfies neither pullsFromStart nor pullsFromEnd, so no drag is tracked in that
	 * mode.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Created by the subclass while this constructor runs, so createRefreshableView executes
	 * before the subclass's own field initialisers and must not rely on them.
	 */
	private final T mRefreshableView;
	protected final LoadingLayout mHeaderLayout;
	protected final LoadingLayout mFooterLayout;
	/**
	 * 48 dp in pixels, e.g. 144 px at density 3; a drag must reach this distance to show the
	 * release label or start a refresh.
	 */
	private final float mPullDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	/**
	 * True from startRefreshing until onRefreshComplete; pull handling is skipped meanwhile.
	 */
	private boolean mRefreshing;
	/**
	 * Y of the last ACTION_DOWN; every move and release is measured from it, not from the previous
	 * move.
	 */
	private float mDownY;
	/**
	 * Sampled once per gesture on ACTION_DOWN, so reaching the top in the middle of a drag does
	 * not enable a pull until the next touch.
	 */
	private boolean mReadyForStart;
	private boolean mReadyForEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPullDistance = 48 * context.getResources().getDisplayMetrics().density;
		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the content take all space left after the footer's wrapped
		// height.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 内容是否已在顶部
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 内容是否已在底部
	 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * includeStart 为下拉（顶部）提示栏，否则为上拉（底部）提示栏
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return includeStart ? mHeaderLayout : mFooterLayout;
	}

	/**
	 * Must be called once loading finishes; until then new drags are ignored and the refreshing
	 * bar stays shown.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.hide();
		mFooterLayout.hide();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP of extra fingers fall to default, so only the
		// gesture's first down and final up are handled.
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mReadyForStart = isReadyForPullStart();
				mReadyForEnd = isReadyForPullEnd();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mRefreshing) {
					// Positive dy means the finger moved down: down at 100 and now at 250 gives
					// 150.
					float dy = ev.getY() - mDownY;
					if (dy > 0 && mReadyForStart && pullsFromStart()) {
						// With mPullDistance 144, a dy of 150 shows the release label and a dy of
						// 100 the pull label.
						mHeaderLayout.pull(dy >= mPullDistance);
					} else if (dy < 0 && mReadyForEnd && pullsFromEnd()) {
						mFooterLayout.pull(-dy >= mPullDistance);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mRefreshing) {
					float dy = ev.getY() - mDownY;
					// ACTION_CANCEL takes the else branch and hides both bars, so a cancelled
					// gesture never starts a refresh.
					boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
					// dy cannot be both at least mPullDistance and at most minus it, so at most
					// one branch starts a refresh.
					if (release && dy >= mPullDistance && mReadyForStart && pullsFromStart()) {
						startRefreshing(true);
					} else if (release && -dy >= mPullDistance && mReadyForEnd && pullsFromEnd()) {
						startRefreshing(false);
					} else {
						mHeaderLayout.hide();
						mFooterLayout.hide();
					}
				}
				break;
			default:
				break;
		}
		// Always passes the event on, so this class only observes touches and the wrapped view
		// keeps scrolling during a pull.
		return super.dispatchTouchEvent(ev);
	}

	private boolean pullsFromStart() {
		return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
	}

	private boolean pullsFromEnd() {
		return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
	}

	private void startRefreshing(boolean fromStart) {
		// Set before the listener runs, so a listener that calls onRefreshComplete at once leaves
		// the flag cleared.
		mRefreshing = true;
		if (fromStart) {
			// The other bar is hidden first so only one bar shows the refreshing state.
			mFooterLayout.hide();
			mHeaderLayout.refreshing();
		} else {
			mHeaderLayout.hide();
			mFooterLayout.refreshing();
		}
		if (mOnRefreshListener != null) {
			if (fromStart) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * 进度圈 + 文字（文字左侧可带图标），文字为当前状态（拖动、可松手、刷新中）的标签
	 */
	protected static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		/**
		 * The state codes also index mLabels.
		 */
		private static final int HIDDEN = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
		private final ProgressBar mProgressBar;
		private final TextView mTextView;
		/**
		 * Labels start empty, so a bar shows no text until the set-label calls fill them; the
		 * HIDDEN slot is never set and stays empty.
		 */
		private final CharSequence[] mLabels = { "", "", "", "" };
		private int mState = HIDDEN;

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			// 8 dp, e.g. 24 px at density 3, also used between the text and its icon.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			setPadding(padding, padding, padding, padding);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mTextView = new TextView(context);
			mTextView.setCompoundDrawablePadding(padding);
			addView(mProgressBar);
			addView(mTextView);
			// Starts hidden; only setState makes it visible.
			setVisibility(GONE);
		}

		void pull(boolean release) {
			// Spinner hidden while dragging and shown only by refreshing, so a
			// setLoadingVisibility change lasts only until the next pull or refreshing call.
			mProgressBar.setVisibility(GONE);
			setState(release ? RELEASE : PULL);
		}

		void refreshing() {
			mProgressBar.setVisibility(VISIBLE);
			setState(REFRESHING);
		}

		void hide() {
			setState(HIDDEN);
		}

		private void setState(int state) {
			mState = state;
			setVisibility(state == HIDDEN ? GONE : VISIBLE);
			mTextView.setText(mLabels[state]);
		}

		private void setLabel(int state, CharSequence label) {
			mLabels[state] = label;
			// Updates the shown text only when that state is current, so a label changed
			// mid-refresh appears at once.
			if (mState == state) {
				mTextView.setText(label);
			}
		}

		@Override
		public void setTextVisibility(boolean visible) {
			// setState never touches the text view's visibility, so this choice lasts across state
			// changes.
			mTextView.setVisibility(visible ? VISIBLE : GONE);
		}

		@Override
		public void setLoadingVisibility(boolean visible) {
			mProgressBar.setVisibility(visible ? VISIBLE : GONE);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			setLabel(PULL, pullLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			setLabel(REFRESHING, refreshingLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			setLabel(RELEASE, releaseLabel);
		}

		@Override
		public void setTextDrawable(Drawable drawable) {
			// The icon goes on the left at its intrinsic size, separated from the text by the 8 dp
			// padding set in the constructor.
			mTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}
}
