/*
 * Vertical index bar that draws each string of code in an equal slot from top to bottom and turns
 * touches into selections. dispatchTouchEvent maps the touch y to an entry, reports it to the
 * listener, and shows the entry in a centred popup that is hidden 800 ms after the finger lifts.
 * Entry 0 is handled apart: it is drawn at the left edge and reacts only to a press, reporting
 * straight to the listener without selection or popup.
 */
package com.dorsaza.sns.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.constant.AppConstant;

import java.util.List;

public class CodeListViewIndex extends View {

    // 显示的内容
    private List<String> code;
    private final Context mContext;
    // 画笔
    private final Paint paint = new Paint();
    // TextView
    private TextView mPopupText;
    private PopupWindow mPopupWindow;
    /**
     * Index of the entry under the finger, -1 when none; it keeps the same entry from being
     * reported again while the finger stays on it.
     */
    int choose = -1;

    private int height;
    private int singleHeight = 0;// 每个item的高度
    private int color;

    // 监听器
    private OnClickListenerCodeListViewIndex listener;

    private final Handler handler = new Handler();

    public CodeListViewIndex(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CodeListViewIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Only this constructor sets code and listener; drawing and touch handling need code to be
     * non-null and non-empty.
     */
    public CodeListViewIndex(Context context, List<String> code,
                             OnClickListenerCodeListViewIndex listener) {
        super(context);
        mContext = context;
        this.code = code;
        this.listener = listener;
        init();
    }

    private void init() {
        color = mContext.getResources().getColor(R.color.gray12);
    }

    public void onDraw() {

    }

    /**
     * 画字母
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 必须调用的方法
        super.onDraw(canvas);
        height = getHeight();// 列表的高度
        int width = getWidth();// 列表的宽度
        // For a height of 540 and 27 entries each slot is 540 / 27 - 2 = 18, so entry i has its
        // baseline at 18 * (i + 1), the last at 486.
        singleHeight = (height / code.size()) - 2;
        // 每行的高度（总高度除以数量再减2）

        for (int i = 0; i < code.size(); i++) {
            // Text size is a tenth of the screen dpi, capped at 40: 320 dpi gives 32 and 480 dpi
            // gives 40.
            int fontSize = Math.min(AppConstant.screenDensityDpi / 10,
                    40);
            paint.setTextSize(fontSize);// 设置字母的大小
            paint.setColor(color);// 设置颜色
            paint.setAntiAlias(true);// 设置抗锯齿
            float posX;
            if (i == 0) {
                posX = 2;
            } else {
                // 绘制字母 x = 列表的宽度除2 - 字母所占像素大小的一半
                posX = width / 2 - paint.measureText(code.get(i)) / 2;
            }
            // 绘制字母 y = 每行的高度 * 第几个字母 + 每行的高度
            float posY = singleHeight * i + singleHeight;
            canvas.drawText(code.get(i), posX, posY, paint);// 绘制到画布上

            // Reset clears size, colour and anti-aliasing, which is why they are set again at the
            // top of each pass.
            paint.reset();// 重置画笔

        }
    }

    /**
     * 根据触摸事件判断触摸字母，并显示
     * <p>
     * return true
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();// 返回触摸点 相对于经过View 的 y坐标
        int oldChoose = choose;// 上一次选中的位置
        // The touch maps onto the full height split into code.size() parts: with height 540, 27
        // entries and y 100, index is (int)(100 / 540 * 27) = 5.
        int index = (int) (y / getHeight() * code.size());// 计算触摸事件点所包含的字母

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (oldChoose != index) {
                    if (index >= 0 && index < code.size()) {// 如果触摸点在我代码中的字母里面
                        // Entry 0 requires a non-null listener here, since it is called directly.
                        if (index == 0) {
                            listener.onClick(code.get(0));
                        } else {
                            performItemClicked(index);
                            choose = index;
                            invalidate();// 刷新
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != index) {// 如果选中的字母发生变化，则显示内容
                    // Entry 0 cannot be reached by sliding; index must be above 0.
                    if (index > 0 && index < code.size()) {
                        performItemClicked(index);
                        choose = index;
                        invalidate();// 刷新
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clearing choose lets the next press report the same entry again.
                choose = -1;// 重置为初始化状态
                dismissPopup();
                invalidate();
                break;
        }
        return true;// 表示该事件在本控件消耗掉
    }

    /**
     * 弹窗显示当前选中的文字
     *
     */
    private void showPopup(int item) {
        DisplayMetrics dm = mContext.getApplicationContext().getResources()
                .getDisplayMetrics();

        // Cancels a pending hide, so a new selection within 800 ms of lifting keeps the popup
        // open.
        handler.removeCallbacks(dismissRunnable);
        if (mPopupWindow == null) {
            mPopupText = new TextView(getContext());
            mPopupText.setBackgroundColor(Color.GRAY);
            mPopupText.setTextColor(Color.CYAN);
            mPopupText.setTextSize(50);
            mPopupText.setGravity(Gravity.CENTER);
            // Built once and reused; the popup is a 100 dp square.
            mPopupWindow = new PopupWindow(mPopupText, (int) (dm.density * 100),
                    (int) (dm.density * 100));
        }
        String text = null;
        if (item == 0) {
            text = "热门";
        } else {
            text = code.get(item);
        }
        mPopupText.setText(text);
        if (mPopupWindow.isShowing()) {
            mPopupWindow.update();
        } else {
            mPopupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 通过Handler设置延时将PopUpWindow隐藏
     */
    private void dismissPopup() {
        handler.postDelayed(dismissRunnable, 800);// 延迟800ms
    }

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();// PopUpWindow 调用消失方法
            }
        }
    };

    /**
     * 根据点击事件和设定的点击事件返回目标
     *
     */
    private void performItemClicked(int item) {
        // Without a listener the popup is not shown either.
        if (listener != null) {
            listener.onClick(code.get(item));// 调用接口类的点击事件
            showPopup(item);
        }
    }


    /**
     * 自定义点击事件需要的接口类
     *
     */
    public interface OnClickListenerCodeListViewIndex {
        void onClick(String item);// 点击事件
    }
}
