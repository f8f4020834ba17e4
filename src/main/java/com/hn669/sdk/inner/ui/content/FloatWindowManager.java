/*
 * Manages one floating view in the window manager, using a single LayoutParams object whose x and
 * y set where the view sits. The user can drag the view, and on release it snaps to the left or
 * right edge. A main-looper Handler runs the timers: addWindowView posts a dock message, the dock
 * handler posts a hide message, and ACTION_DOWN cancels both and posts a start-move message that
 * must arrive before ACTION_MOVE can change the position. The isActivated flag is cleared by
 * docking and hiding and is reset when read, which lets callers ignore the first click on an idle
 * view.
 */
package com.hn669.sdk.inner.ui.content;

import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.hn669.sdk.inner.ui.view.FloatWindowView;
import com.hn669.sdk.inner.utils.WL;
import com.hn669.sdk.inner.utils.XmlUtils;

public final class FloatWindowManager implements View.OnTouchListener, Handler.Callback {

    private static final String TAG = FloatWindowManager.class.getSimpleName();

    /**
     * 窗口管理
     */
    private final WindowManager mWindowManager;

    /**
     * 悬浮窗布局参数
     */
    private final WindowManager.LayoutParams mLayoutParams;

    /**
     * 悬浮窗视图
     */
    private FloatWindowView mWindowView;

    /**
     * Milliseconds before the view docks and switches to its edge image, used by the one-argument
     * addWindowView and after every drag release.
     */
    private static final int MAX_ADSORB_EDGE_TIMEOUT = 5 * 1000;

    /**
     * Milliseconds between docking and the hide message that lowers alpha to 0.9.
     */
    private static final int MAX_SHOW_TIMEOUT = 3 * 1000;

    /**
     * The finger must stay down this many milliseconds before ACTION_MOVE starts dragging, so
     * quick taps never move the view.
     */
    private static final int MAX_START_MOVE_TIMEOUT = 100;

    /**
     * Pixel distance in x or y between the press position and the release position; at or above
     * this value the release counts as a move.
     */
    private static final int MAX_OFFSET = 5;


    /**
     * LayoutParams x and y saved on ACTION_DOWN and compared on ACTION_UP with the position after
     * snapping.
     */
    private Point mOldPoint = new Point();

    private final Handler mHandler;


    /**
     * False after docking or hiding, true after a release that moved the view, and reset to true
     * each time isActivated() reads it.
     */
    private volatile boolean isActivated = true;
    private volatile boolean isAddedWindow = false;

    /**
     * Set only by the delayed start-move message and cleared on ACTION_UP; ACTION_MOVE changes the
     * position only while it is true.
     */
    private volatile boolean isCanMove = false;


    private static final int MSG_HIDE_FLOAT_WINDOW = 0;

    private static final int MSG_ADSORB_FLOAT_WINDOW = 1;

    private static final int MSG_START_MOVE_WINDOW = 2;

    /**
     * Zero-length array used only as the monitor for adding, removing and the isAddedWindow flag.
     */
    private byte[] mLock = new byte[0];

    /** 记录上次的Y坐标 */
    private int mLastPositionY = 0;
    /** 记录屏幕高 */
    private int mScreenHeight = 0;

    public FloatWindowManager(final WindowManager windowManager) {
        mWindowManager = windowManager;
        mLayoutParams = new WindowManager.LayoutParams();
        // The delayed dock, hide and start-move messages run on the main thread, and this class
        // handles them itself.
        mHandler = new Handler(Looper.getMainLooper(), this);
        // Fills in the LayoutParams created just above, so it must come after that line.
        initWindowManagerValues();
    }


    /**
     * 添加窗口
     * 
     * @param windowView
     *          窗口视图
     */
    public void addWindowView(final FloatWindowView windowView) {
        WL.d(TAG, "addWindowView ---->");
        addWindowView(windowView, MAX_ADSORB_EDGE_TIMEOUT); // 5s后吸附边缘
    }


    /**
     * 添加窗口
     * 
     * @param windowView
     *          窗口视图
     * @param dockDelayMillis
     *          吸附边缘的延迟时间
     */
    public void addWindowView(final FloatWindowView windowView, long dockDelayMillis) {
        WL.d(TAG, "addWindowView ---->");
        synchronized (mLock) {
            mWindowView = windowView;
            // When isRedPackageChannel() is true the view gets no touch listener and no dock
            // message, so it stays where initWindowManagerValues placed it.
            if (!XmlUtils.isRedPackageChannel()) {
                mWindowView.setOnTouchListener(this);
            }

            mWindowManager.addView(mWindowView, mLayoutParams);
            isAddedWindow = true;
        }

        if (!XmlUtils.isRedPackageChannel()) {
            // Posted outside the lock; the handler reads mLayoutParams.x when the message arrives
            // to choose the edge image.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ADSORB_FLOAT_WINDOW), dockDelayMillis);
        }
    }

    /**
     * 清理所有的handler消息
     */
    public void clearAllMessage() {
        // 清除所有自动吸附边缘的 message
        mHandler.removeMessages(MSG_ADSORB_FLOAT_WINDOW);

        // 清除所有自动隐藏的 message
        mHandler.removeMessages(MSG_HIDE_FLOAT_WINDOW);

    }


    @Override
    public boolean handleMessage(final Message msg) {

        switch (msg.what) {
            case MSG_ADSORB_FLOAT_WINDOW:

                // Docking marks the view inactive and chooses the image by side: after a release x
                // is either 0 or a value of at least the screen width, so x > 0 means the right
                // side.
                isActivated = false;

                // 切换图片
                if (mLayoutParams.x > 0) {
                    mWindowView.setRightImageResource();
                }
                else {
                    mWindowView.setLeftImageResource();
                }

                // 移除之前的
                mHandler.removeMessages(MSG_ADSORB_FLOAT_WINDOW);
                // Both message types are removed before the new hide message is posted, so only
                // one hide message is ever pending after docking.
                mHandler.removeMessages(MSG_HIDE_FLOAT_WINDOW);

                // 重新处理即将要隐藏的 msg
                final Message hideMsg = mHandler.obtainMessage(MSG_HIDE_FLOAT_WINDOW);
                mHandler.sendMessageDelayed(hideMsg, MAX_SHOW_TIMEOUT);
                break;

            case MSG_HIDE_FLOAT_WINDOW:
                // Hiding only changes alpha; the view stays added and keeps receiving touches.
                mWindowView.setAlpha(0.9f);
                isActivated = false;
                break;

            case MSG_START_MOVE_WINDOW:
                // Reached only if the finger is still down 100 ms after ACTION_DOWN, because
                // ACTION_UP removes this message.
                isCanMove = true;
                // 继续执行 default 的日志输出

            default:
                WL.d(TAG, "handleMessage ---> message what is not e");
                break;
        }

        return true;
    }

    /**
     * 初始化窗口管理器
     */
    void initWindowManagerValues() {


        // The cached height is used later by updateWindowViewY and changes only when this method
        // runs again.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);

        mScreenHeight = displayMetrics.heightPixels;

        WL.d(TAG, "initWindowManagerValues ----> screenHeight: " + mScreenHeight);
        mLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        // 设置效果为背景透明
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        // 设置窗口标记
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Not focusable, so key input stays with the window underneath; layout-in-screen and
        // fullscreen measure x and y from the screen's top-left corner.
        mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 设置窗口居于左上角
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // 设置窗口初始停靠位置.
        if (XmlUtils.isRedPackageChannel()) {
        	// Example: on a 1080-pixel-wide screen the view starts at x=360 on the top edge.
        	mLayoutParams.x = displayMetrics.widthPixels / 3;
        	
        	mLayoutParams.y = 0;
        } else {
        	mLayoutParams.x = 0;
              // Example: on a 1920-pixel-high screen the view starts at y=480 on the left edge.
              mLayoutParams.y = mScreenHeight / 4;   
        }

        // 设置悬浮窗口长宽数据
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    }

    /**
     * 窗口是否可点击，读取后重置为可点击
     * 
     * @return 如果窗口不能点击返回false,否则返回true.
     */
    public final boolean isActivated() {
        // The first read after docking or hiding returns false and every read after that returns
        // true until the next dock or hide.
        final boolean activated = isActivated;
        isActivated = true;
        return activated;
    }
    
    /**
     * 是否浮标已加到窗口
     * 
     * @return 如果窗口已加入返回true,否则返回false.
     */
    public boolean isAddedWindow() {
        WL.d(TAG, "isAddedWindow ---->" + isAddedWindow);
        return isAddedWindow;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {

        // With gestures off, the listener returns false and none of the drag, snap or timer
        // handling runs.
        if (!mWindowView.isSupportGesture()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mHandler.removeMessages(MSG_ADSORB_FLOAT_WINDOW);
                mHandler.removeMessages(MSG_HIDE_FLOAT_WINDOW);
                mHandler.removeMessages(MSG_START_MOVE_WINDOW);
                // Cancels docking and hiding so an active view does not dock during a touch, then
                // arms the 100 ms start-move delay.
                mHandler.sendEmptyMessageDelayed(MSG_START_MOVE_WINDOW, MAX_START_MOVE_TIMEOUT);
                // The press position comes from the layout params, not from the touch point, so it
                // can be compared with the snapped position on release.
                mOldPoint.x = mLayoutParams.x;
                mOldPoint.y = mLayoutParams.y;

                // 切换图片
                mWindowView.setImageResource();
            }
                break;

            case MotionEvent.ACTION_UP: {

                // 移除开始移动消息
                mHandler.removeMessages(MSG_START_MOVE_WINDOW);

                // A touch shorter than 100 ms never set this flag, because the start-move message
                // was removed just above.
                isCanMove = false;

                final DisplayMetrics displayMetrics = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);

                // Example: screen 1080 wide, view 120 wide at x=400 gives 460 <= 540, so it snaps
                // to x=0; at x=500 it gives 560 > 540, so it snaps right.
                final int screenWidth = displayMetrics.widthPixels;
                final int windowWidth = v.getMeasuredWidth();

                // 窗口位置在中间线左侧
                if (mLayoutParams.x + windowWidth / 2 <= screenWidth / 2) {

                    mLayoutParams.x = 0;

                    mWindowView.setWindowGravity(Gravity.LEFT);

                } // 终点位置在中间线右侧
                else {

                    final int screenHeight = displayMetrics.heightPixels;
                    // Taking the larger of width and height gives a value at least the screen
                    // width in either orientation.
                    mLayoutParams.x = Math.max(screenWidth, screenHeight);

                    mWindowView.setWindowGravity(Gravity.RIGHT);

                }

                // 更新位置
                mWindowManager.updateViewLayout(mWindowView, mLayoutParams);

                // 启动吸附边缘之类
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ADSORB_FLOAT_WINDOW), MAX_ADSORB_EDGE_TIMEOUT);

                // 位置偏移达到阈值视为发生过移动，消费本次事件
                final int offsetX = Math.abs(mOldPoint.x - mLayoutParams.x);
                // The offsets compare the press position with the snapped position, so a tap on a
                // view at x=0 that stays on the left gives 0.
                final int offsetY = Math.abs(mOldPoint.y - mLayoutParams.y);
                // A shift of at least 5 px activates the view and returns true, which consumes the
                // event and stops the view's click; a smaller shift returns false so the click
                // runs.
                if (offsetX >= MAX_OFFSET || offsetY >= MAX_OFFSET) {
                    isActivated = true;
                }
                else {
                    return false;
                }


            }
                return true;

            case MotionEvent.ACTION_MOVE: {
                if (isCanMove) {
                    int halfWidth = v.getMeasuredWidth() / 2;
                    int halfHeight = v.getMeasuredHeight() / 2;
                    // Centres the view under the finger using raw screen coordinates.
                    mLayoutParams.x = (int) event.getRawX() - halfWidth;
                    mLayoutParams.y = (int) event.getRawY() - halfHeight;
                    mWindowManager.updateViewLayout(mWindowView, mLayoutParams);
                }
            }
                break;

            default:
                WL.d(TAG, "onTouch -----> action: " + event.getAction());
                break;

        }

        return false;
    }


    /**
     * 移除窗口
     *
     * @param windowView
     *          窗口视图
     */
    public void removeWindowView(final View windowView) {
        WL.d(TAG, "removeWindowView ---->");
        synchronized (mLock) {
            // Clears the flag under the same lock that addWindowView uses to set it.
            mWindowManager.removeView(windowView);
            isAddedWindow = false;
        }
    }

    public void setOnFloatWindowClickListener(final FloatWindowView.OnFloatWindowClickListener onFloatWindowClickListener) {
        // Has no effect before the first addWindowView, because mWindowView is still null until
        // then.
        if (mWindowView != null) {
            mWindowView.setOnFloatWindowClickListener(onFloatWindowClickListener);
        }
    }


    /**
     * True saves the current y and moves the view to a tenth of the screen height (192 on a
     * 1920-pixel screen); false puts back the saved y, which is 0 if nothing was saved.
     */
    public void updateWindowViewY(final boolean isVisible) {
        if (mWindowManager != null && mLayoutParams != null) {
            if (isVisible) {
                // 记录当前位置并移到屏幕上方
                mLastPositionY = mLayoutParams.y;
                mLayoutParams.y = mScreenHeight / 10;
            } else {
                mLayoutParams.y = mLastPositionY;
            }

            mWindowManager.updateViewLayout(mWindowView, mLayoutParams);
        }
    }
}
