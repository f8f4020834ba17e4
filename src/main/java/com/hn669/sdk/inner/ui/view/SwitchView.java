/*
 * Keeps an on/off state in a field that performClick flips and onDraw paints as a rounded track
 * with a round knob. Style attributes are resolved by name at runtime from the app package, and
 * the defaults stay when they cannot all be found.
 */
package com.hn669.sdk.inner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * 开关按钮：点击切换开/关后再通知点击监听，监听中以 isOpened() 读取新状态。
 * 属性 isOpened、primaryColor、primaryColorDark、hasShadow 按名称查找。
 */
public class SwitchView extends View {

    /**
     * The order here fixes which entry of ids is read into which field in readAttributes.
     */
    private static final String[] ATTR_NAMES = {"hasShadow", "isOpened", "primaryColor", "primaryColorDark"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private boolean opened;
    private boolean hasShadow;
    private int primaryColor = 0xFF4CD964;
    private int primaryColorDark = 0xFF3BA54F;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // 按 id 升序排列后读取，再按名称取回各自下标
        int[] ids = new int[ATTR_NAMES.length];
        for (int i = 0; i < ATTR_NAMES.length; i++) {
            ids[i] = context.getResources().getIdentifier(ATTR_NAMES[i], "attr", context.getPackageName());
        }
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        // obtainStyledAttributes needs ids in ascending order. A name that is not found gives id
        // 0, which sorts first, so one missing attribute skips all reading and keeps every
        // default.
        if (sorted[0] == 0) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        // binarySearch maps each original id to its index in the sorted array. With hasShadow 30,
        // isOpened 10, primaryColor 20 and primaryColorDark 40, sorted is [10,20,30,40], and
        // hasShadow is read at index 2.
        hasShadow = a.getBoolean(Arrays.binarySearch(sorted, ids[0]), false);
        opened = a.getBoolean(Arrays.binarySearch(sorted, ids[1]), false);
        primaryColor = a.getColor(Arrays.binarySearch(sorted, ids[2]), primaryColor);
        primaryColorDark = a.getColor(Arrays.binarySearch(sorted, ids[3]), primaryColorDark);
        a.recycle();
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        opened = !opened;
        invalidate();
        // The state flips before super.performClick, so click listeners see the new state.
        // setOpened changes it without calling any listener.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(opened ? primaryColor : Color.LTGRAY);
        canvas.drawRoundRect(rect, r, r, paint);
        // For a height of 40, inset is max(2, 4) = 4 and the knob radius is 20 - 4 = 16. The knob
        // centre is at x = 20 when off and at w - 20 when on.
        float inset = Math.max(2f, h / 10f);
        float cx = opened ? w - r : r;
        if (hasShadow) {
            paint.setColor(opened ? primaryColorDark : 0xFF999999);
            canvas.drawCircle(cx, r + inset / 2f, r - inset, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
