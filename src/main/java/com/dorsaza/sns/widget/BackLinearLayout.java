/*
 * Shows a header view, an arrow plus a tips text, above its content, hidden behind a negative top
 * padding equal to the header's measured height. Animations drive a Scroller whose Y value is
 * applied as top padding in computeScroll, so revealing or hiding the header means animating that
 * padding. The setPadding override watches each change and rotates the arrow when the padding
 * crosses above zero or back below it, using prevTop to tell the direction.
 */
package com.dorsaza.sns.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.utils.BaseUtil;
import com.dorsaza.sns.utils.UIUtils;

/**
 * 背景滚动效果
 */
public class BackLinearLayout extends LinearLayout {


    private int headContentHeight;
    private ImageView arrowImageView;
    private LinearLayout mHeaderView;
    private Scroller mScroller;
    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;
    private TextView tipsTextview;
    // 箭头当前是否朝下
    private boolean arrowIsDown = true;
    private static final int SCROLL_DURATION = 400; // 滚动时间


    private int prevTop = 0;
    private int animationType = 0;
    private final Context context;
    private final int SCROLL_DURATION_STRETCH = 500;

    public BackLinearLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BackLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {

        setBackgroundColor(getResources().getColor(R.color.waterbg));
        setGravity(Gravity.CENTER);
        mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_detail_back_view, null);
        mScroller = new Scroller(context);
        tipsTextview = (TextView) mHeaderView
                .findViewById(R.id.head_tipsTextView);
        arrowImageView = (ImageView) mHeaderView
                .findViewById(R.id.head_arrowImageView);

        tipsTextview.setText("");

        // Measured before layout so the height is known now; the negative top padding below then
        // hides exactly the header.
        UIUtils.MeasureView(mHeaderView);
        headContentHeight = mHeaderView.getMeasuredHeight();

        addView(mHeaderView);
        setPadding(0, -headContentHeight, 0, 0);


        // Turns the arrow half a turn about its centre in 100 ms and holds the end pose;
        // reverseAnimation undoes it.
        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        animation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(100);
        reverseAnimation.setFillAfter(true);
    }

    public int getHeadContentHeight() {
        return headContentHeight;
    }


    @Override
    public void computeScroll() {
        // The Scroller's current Y becomes the top padding, and invalidate asks for another frame,
        // so this repeats until the scroll finishes.
        if (mScroller.computeScrollOffset()) {
            setPadding(0, mScroller.getCurrY(), 0, 0);
            invalidate();
        }
        super.computeScroll();
    }

    /**
     * 从头隐藏
     * <p/>
     * startY 0为顶部，小于0时不滚动；stopY 小于0时按0处理
     */
    public void scrollToAnimation(int startY, int stopY, int scrollDuration) {
        BaseUtil.LogI("startY " + startY + "  stopY " + stopY);
        // A negative startY ignores the call. A negative stopY is clamped to 0, so startY 50 with
        // stopY -10 animates from 50 to 0.
        int finalY = 0;
        if (startY >= 0) {
            if (stopY < 0) {
                finalY = 0;
            } else {
                finalY = stopY;
            }
            animationType = 0;
            // The padding jumps to startY on the next frame whatever its current value, then moves
            // to finalY over scrollDuration.
            mScroller.startScroll(0, startY, 0, finalY - startY,
                    scrollDuration);
            invalidate();
        }
    }

    public void scrollToAnimation(int startY, int stopY) {
        this.scrollToAnimation(startY, stopY, SCROLL_DURATION);
    }


    public void setHeightAnimation(int height) {
        // Animates from the current padding to height minus the header height: with a header of
        // 100, padding -100 and height 30, dy is 30 and the padding ends at -70, showing 30 px of
        // the header.
        mScroller.startScroll(0, getPaddingTop(), 0, -getPaddingTop() - headContentHeight + height,
                SCROLL_DURATION);
        invalidate();
    }

    /**
     * @param startH 开始的高度
     * @param stopH 结束的高度
     */
    public void startStretchAnimation(int startH, int stopH) {
        BaseUtil.LogI("startStretchAnimation startH " + startH + " stopH :" + stopH);
        animationType = 1;
        // Uses a fixed 800 ms; as in the other animations, the values are top padding.
        mScroller.startScroll(0, startH, 0, stopH - startH,
                800);
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // arrowImageView is null until init finds it, so calls before that only record prevTop.
        if (arrowImageView != null) {
            // The two checks leave a gap: going from -10 to 5 turns the arrow up, it stays up for
            // 5 to 2, and it turns back only when the padding drops below zero, such as 2 to -3.
            if (arrowIsDown && prevTop < top) {
                // 向下拉过顶部时箭头向上旋转
                if (top > 0) {
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(animation);
                    arrowIsDown = false;
                }
            } else if (!arrowIsDown && prevTop > top) {
                if (top < 0) {
                    // 回到顶部以上时箭头恢复朝下
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(reverseAnimation);
                    arrowIsDown = true;
                }
            }
        }
        // Recorded on every call so the next call can tell the direction of movement.
        prevTop = top;
    }
}
