/*
 * A horizontal scroll view that reports when scrolling stops: once startScrollerTask is called, it
 * reads the scroll X position every 50 ms and calls the registered listener when two readings in a
 * row match.
 */
package kr.co.brinoto.apps.explorer.lib.scratch.fileexplorer;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollViewCustom extends android.widget.HorizontalScrollView {

    private int mInitPosition;
    /**
     * Delay in milliseconds between position checks.
     */
    private int mNewCheck = 50;

    public interface OnScrollStopListener {
        void onScrollStopped();
    }

    private OnScrollStopListener mOnScrollStopListener;

    public ScrollViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStopListener(OnScrollStopListener listener) {
        mOnScrollStopListener = listener;
    }

    /**
     * Compares the position saved at the last check with the current one. While they differ, it
     * saves the new position and reposts itself, so it keeps polling until the view holds still
     * for one interval.
     */
    private Runnable mScrollerTask = new Runnable() {
        public void run() {
            int newPosition = getScrollX();
            if (mInitPosition - newPosition == 0)   {
                // has stopped
                if(mOnScrollStopListener != null) {
                    mOnScrollStopListener.onScrollStopped();
                }
            } else {
                mInitPosition = getScrollX();
                ScrollViewCustom.this.postDelayed(mScrollerTask, mNewCheck);
            }
        }
    };

    public void startScrollerTask() {
        // A view already at rest reports a stop after the first 50 ms check. A check still pending
        // is replaced, so one stop is reported once.
        mInitPosition = getScrollX();
        ScrollViewCustom.this.removeCallbacks(mScrollerTask);
        ScrollViewCustom.this.postDelayed(mScrollerTask, mNewCheck);
    }
}
