/*
 * Draws a rounded toggle with a white knob. A click only tells the listener: toggleToOff when
 * open, toggleToOn when closed. The owner then decides the new state and calls setOpened, which
 * redraws.
 */
package com.a1248e.GoldEduVideoPlatform.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件。点击只通知监听器，状态由监听器调用setOpened确定。
 */
public class SwitchView extends View {
    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    /**
     * Only setOpened changes this; clicks never do.
     */
    private boolean _opened;
    private OnStateChangedListener _listener;
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF _rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener $_listener) {
        _listener = $_listener;
    }

    /**
     * 设置显示状态，不通知监听器。
     */
    public void setOpened(boolean $_opened) {
        _opened = $_opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // With no listener set, a click changes nothing.
        if (_listener != null) {
            if (_opened)
                _listener.toggleToOff(this);
            else
                _listener.toggleToOn(this);
        }
        // Always reports the click as handled.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float __d = getResources().getDisplayMetrics().density;
        // Asks for 52 by 32 dp; at density 2.0 that is 104 by 64 px, which resolveSize shrinks if
        // the parent's spec is smaller.
        setMeasuredDimension(resolveSize((int) (52 * __d + 0.5f), widthMeasureSpec),
                resolveSize((int) (32 * __d + 0.5f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, so both ends of the track are semicircles.
        float __w = getWidth(), __h = getHeight(), __r = __h / 2f;
        _rect.set(0, 0, __w, __h);
        _paint.setColor(_opened ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xcc, 0xcc, 0xcc));
        canvas.drawRoundRect(_rect, __r, __r, _paint);
        _paint.setColor(Color.WHITE);
        // The knob sits at the right end when open and at the left when closed, inset by h/16; for
        // example, h = 64 gives an end radius of 32 and a knob radius of 28.
        canvas.drawCircle(_opened ? __w - __r : __r, __r, __r - __h / 16f, _paint);
    }
}
