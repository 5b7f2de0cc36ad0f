/*
 * ViewPager meant to sit inside another scrolling parent: it reports quick taps to a listener,
 * decides on each touch whether the parent may take the gesture based on page position and swipe
 * direction, and can advance pages on its own. Auto-advance uses a background thread that posts to
 * handler every 5 seconds; the handler moves to the next page and wraps from the last to the
 * first.
 */
package com.dorsaza.sns.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片滚动类
 */
@SuppressLint("ClickableViewAccessibility")
public class InsideViewPager extends ViewPager {


    long downTime;
    float curX = 0;
    float downX = 0;
    private int currentIndex;
    private int count;
    private boolean isScroll;
    OnSingleTouchListener onSingleTouchListener;


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception, such as one from a missing adapter, is swallowed and that tick is
            // skipped.
            try {

                currentIndex = getCurrentItem();
                count = getAdapter().getCount();
                // With 3 pages, page 2 wraps to 0; otherwise the next index is used, with smooth
                // scrolling.
                if (currentIndex + 1 >= count) {
                    currentIndex = 0;
                } else {
                    currentIndex = currentIndex + 1;
                }
                setCurrentItem(currentIndex, true);

            } catch (Exception e) {
            }
        }
    };

    public InsideViewPager(Context context) {
        super(context);
    }

    public InsideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScroll() {
        return this.isScroll;
    }

    public void stopScroll() {
        this.isScroll = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch events are consumed here and never reach the pager, so paging ignores any
        // event with a second finger down.
        if (event.getPointerCount() != 1)
            return true;

        curX = event.getX();
        downTime = event.getDownTime();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = curX;
        }
        // A tap is an up within 80 ms of the down with less than 20 px of horizontal travel.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getEventTime() - downTime < 80
                && Math.abs(downX - curX) < 20) {
            onSingleTouch();
        }

        int cIndex = this.getCurrentItem();

        // On the first page a swipe to the right, which would go before it, is left to the parent;
        // the last page does the same for swipes to the left, and middle pages keep every gesture.
        // The last-page check needs an adapter.
        if (cIndex == 0) {
            if (downX <= curX) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {// 由右向左滑动
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (cIndex == this.getAdapter().getCount() - 1) { // 最后一页

            if (downX >= curX) {// 由右向左滑
                // 不拦截此触屏事件，false允许父控件拦截并处理
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                // 阻止上级ViewPager接收该触屏事件，让该View来处理翻页
                // （ViewPager中嵌套另一个ViewPager时的处理）
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(event);
    }

    public void onSingleTouch() {
        if (onSingleTouchListener != null)
            onSingleTouchListener.onSingleTouch();
    }

    public void setOnSingleTouchListener(
            OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    /**
     * isScroll() reports whether this loop is on; stopScroll turns it off.
     */
    public void startScroll() {
        // Each call starts its own thread, so two calls without stopScroll in between send two
        // messages per 5 s period.
        isScroll = true;
        new Thread() {
            @Override
            public void run() {
                while (isScroll) {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                    }
                    // The handler belongs to the thread that created this view, so setCurrentItem
                    // runs there. After stopScroll, one more advance can still arrive after the
                    // current sleep ends.
                    handler.sendEmptyMessage(0);
                }
            }
        }
                .start();
    }

}
