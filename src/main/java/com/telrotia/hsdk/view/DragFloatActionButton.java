package com.telrotia.hsdk.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.lang.reflect.Method;

/**
 * An image view that the user can drag around the screen and that snaps to the nearer side when
 * released. A short tap instead calls the listener stored by setOnClickListener. Screen size, half
 * width and status bar height are read once at construction and used to keep moves on screen.
 * Opacity is held by alpha animators that repeat without end: 0.5 after a delay while idle, 1.0
 * while touched.
 */
public class DragFloatActionButton extends AppCompatImageView {
    private int screenWidth;
    private int screenHeight;
    private int lastX;
    private int lastY;
    private boolean isDrag;
    /**
     * Threshold for the snap: a release at or right of this raw X goes to the right edge.
     */
    private int screenWidthHalf;
    private ObjectAnimator objectAnimator;
    /**
     * Time of the last ACTION_DOWN. A release within 90 ms of it counts as a tap, even if moves
     * arrived in between.
     */
    private long time = 0;
    private int statusHeight;
    private int virtualHeight;

    public DragFloatActionButton(Context context) {
        super(context);
        init();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 获取虚拟按键的高度
    public static int getVirtualBarHeigh(Context context) {
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept here and not passed to super, so the view's own click handling
        // never gets it. onTouchEvent calls it on every tap, so it has to be set before the first
        // one.
        onClickListener = l;
    }


    private void init() {
        //屏幕宽度
        screenWidth = ScreenUtils.getScreenWidth();
        //除2 取中
        screenWidthHalf = this.screenWidth / 2;

        //屏幕高度
        screenHeight = ScreenUtils.getScreenHeight();

        //状态栏高度
        statusHeight = BarUtils.getStatusBarHeight();
        //虚拟按键高度
        virtualHeight = getVirtualBarHeigh(getContext());

        // Start and end values are both 0.5, so after the 2.5 s delay the animator just holds
        // alpha at 0.5. The infinite repeat keeps it there.
        objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 0.5f);
        objectAnimator.setDuration(300);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setStartDelay(2500);
        objectAnimator.start();

    }

    OnClickListener onClickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //获得触摸的X、Y坐标
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();

        // Masking drops the pointer-index bits, so multi-touch action codes still match the plain
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // Sets full opacity while touched; the earlier fade animator is cancelled and
                // replaced here.
                objectAnimator.cancel();
                objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 1.0f);

                objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                objectAnimator.start();


                time = System.currentTimeMillis();

                isDrag = false;
                //初始化按下的坐标
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = eventX;
                lastY = eventY;
                break;

            case MotionEvent.ACTION_MOVE:
                isDrag = true;
                //在移动过程中计算位移
                int dx = eventX - lastX;
                int dy = eventY - lastY;
                //移动的距离
                double distance = Math.sqrt(dx * dx + dy * dy);

                float toX = dx + getX();
                float toY = dy + getY();
                // Keeps the view fully inside the screen width. For example, with a 1080 px screen
                // and a 150 px view, toX is held between 0 and 930.
                if (toX < 0) {
                    toX = 0;
                } else if (toX > screenWidth - getWidth()) {
                    toX = screenWidth - getWidth();
                }

                if (toY < 0) {
                    toY = 0;
                }

                // The bottom limit is screen height minus status bar height minus view height. For
                // example, 1920 − 60 − 150 gives 1710.
                if (toY > screenHeight - statusHeight - getHeight()) {
                    toY = screenHeight - statusHeight - getHeight();
                }

                setX(toX);
                setY(toY);
                //移动后再次初始化 坐标 为了下次能正常使用
                lastX = eventX;
                lastY = eventY;
                break;
            case MotionEvent.ACTION_UP:

                if (isDrag) {
                    setPressed(false);//取消按下状态
                    // The side is chosen by the finger's raw X, not by the view's centre.
                    if (eventX >= screenWidthHalf) {
                        //置于右侧
                        ViewPropertyAnimator viewPropertyAnimator = animate().setInterpolator(new DecelerateInterpolator());
                        // xBy moves the view by the remaining distance to the right edge, so it
                        // ends at screenWidth minus its width.
                        viewPropertyAnimator.setDuration(500)
                                .xBy(screenWidth - getWidth() - getX())
                                .start();
                        alpha();
                    } else {
                        //置于左侧
                        ObjectAnimator leftAP = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                        leftAP.setInterpolator(new DecelerateInterpolator());
                        leftAP.setDuration(500);
                        leftAP.start();
                        alpha();
                    }
                }
                // A release under 90 ms after the press is treated as a tap, even if small moves
                // set isDrag.
                if (System.currentTimeMillis() - time < 90) {
                    isDrag = false;
                }
                if (!isDrag) {
                    onClickListener.onClick(this);
                    alpha();

                }
                break;
        }

        // Every event is consumed, so the view receives the full gesture, and View's own click
        // handling never fires.
        return true;
    }

    /**
     * Replaces the current animator with one that holds alpha at 0.5 after a 2 s delay, so the
     * button fades 2 s after it is released.
     */
    private void alpha() {
        objectAnimator.cancel();
        objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 0.5f);
        objectAnimator.setDuration(300);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setStartDelay(2000);
        objectAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The alpha animators repeat without end, so they stop with the button's screen.
        objectAnimator.cancel();
    }

    private void toRight() {
    }
}
