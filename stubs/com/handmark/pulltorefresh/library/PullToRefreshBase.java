// Stand-in for Android-PullToRefresh's PullToRefreshBase (library not served): a vertical
// LinearLayout holding the refreshable view. A drag of PULL_DISTANCE_DP down that starts with the
// view at its start calls the listener's a (pull down); one up that starts at its end calls b (pull
// up), as the mode allows. j() ends the refresh; k() asks for more (calls b).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        /** Pulled down from the start. */
        void a(PullToRefreshBase<V> refreshView);

        /** Pulled up from the end. */
        void b(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE_DP = 60;

    final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    private boolean startReady;
    private boolean endReady;

    PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    abstract boolean isReadyForPullStart();

    abstract boolean isReadyForPullEnd();

    /** Shows or hides the refreshing sign of a pull down. */
    abstract void showRefreshing(boolean shown);

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Refresh complete. */
    public final void j() {
        refreshing = false;
        showRefreshing(false);
    }

    /** Load more: hands over to the listener's pull up. */
    public final void k() {
        refreshing = true;
        if (listener != null) {
            listener.b(this);
        }
    }

    /**
     * In this stub a pull fires only on lift, after a straight move of PULL_DISTANCE_DP; no header
     * or footer follows the finger, and every event still goes on to the child view, whereas the
     * library shows loading layouts that track the pull.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                startReady = isReadyForPullStart();
                endReady = isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (dy >= distance && startReady && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)) {
                    pulled(true);
                } else if (-dy >= distance && endReady && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)) {
                    pulled(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void pulled(boolean fromStart) {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        if (fromStart) {
            showRefreshing(true);
            listener.a(this);
        } else {
            // This stub shows nothing for a pull up, where the library shows its footer loading
            // layout.
            listener.b(this);
        }
    }
}
