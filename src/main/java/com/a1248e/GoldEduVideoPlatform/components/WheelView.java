/*
 * Vertical picker built on ScrollView. setItems fills an inner column of fixed-height text rows,
 * padded with _offset blank rows at each end so the first and last items can reach the middle. The
 * view is exactly 2*_offset+1 rows tall, and the scroll position decides _selectedIndex. After a
 * touch is released, a polling runnable waits for the fling to stop and snaps to the selected row.
 * setOffset must come before setItems, because setItems builds the padding.
 */
package com.a1248e.GoldEduVideoPlatform.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器。上下各显示offset行，停止滚动时对齐到一行。
 */
public class WheelView extends ScrollView {
    private final LinearLayout _container;
    private List<String> _items = new ArrayList<String>();
    private int _offset = 1;
    private int _selectedIndex;
    /**
     * 40 dp converted to pixels, fixed at construction; every snap position is a multiple of it.
     */
    private final int _itemHeight;
    private int _lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        _itemHeight = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);
        _container = new LinearLayout(context);
        _container.setOrientation(LinearLayout.VERTICAL);
        addView(_container);
    }

    public void setOffset(int $_offset) {
        _offset = $_offset;
    }

    public void setItems(List<String> $_items) {
        _items = new ArrayList<String>($_items);
        _container.removeAllViews();
        // For example, 3 items with offset 1 give 5 rows: blank, item0, item1, item2, blank.
        for (int i = 0; i < _items.size() + _offset * 2; i++) {
            TextView __tv = new TextView(getContext());
            int __index = i - _offset;
            __tv.setText(__index >= 0 && __index < _items.size() ? _items.get(__index) : "");
            __tv.setGravity(Gravity.CENTER);
            __tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            _container.addView(__tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, _itemHeight));
        }
        freshColors();
        requestLayout();
    }

    /**
     * 选中第$_index项（从0开始），布局完成后滚动到该项。
     */
    public void setSeletion(final int $_index) {
        // The index is stored as given; it is clamped only when a later scroll change runs
        // onScrollChanged.
        _selectedIndex = $_index;
        freshColors();
        // Posted so the scroll runs after layout, once the content is tall enough to allow that
        // offset.
        post(new Runnable() {
            @Override
            public void run() {
                // Because of the top padding, scrolling by index times the row height puts that
                // item in the middle row.
                scrollTo(0, $_index * _itemHeight);
            }
        });
    }

    /**
     * @return 选中项在items中的位置（从0开始）
     */
    public int getSeletedIndex() {
        return _selectedIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to the visible rows; for example, offset 1 with 40 dp rows gives
        // 120 dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(_itemHeight * (_offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Rounds to the nearest row; with 80 px rows, scrollY 130 gives 1.625, which rounds to 2.
        int __index = Math.round(t / (float) _itemHeight);
        // Clamped to the range 0 to size-1. With an empty list, min gives -1 and max turns it into
        // 0.
        _selectedIndex = Math.max(0, Math.min(__index, _items.size() - 1));
        freshColors();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            _lastY = getScrollY();
            // Scrolling can continue after the finger lifts, so the snap is deferred to
            // _snapChecker instead of done here.
            postDelayed(_snapChecker, 50);
        }
        return super.onTouchEvent(ev);
    }

    /** 滚动停止后对齐到选中行 */
    private final Runnable _snapChecker = new Runnable() {
        @Override
        public void run() {
            // Rechecks every 50 ms until scrollY is unchanged between two checks, then snaps.
            if (getScrollY() != _lastY) {
                _lastY = getScrollY();
                postDelayed(this, 50);
            } else {
                smoothScrollTo(0, _selectedIndex * _itemHeight);
            }
        }
    };

    private void freshColors() {
        for (int i = 0; i < _container.getChildCount(); i++) {
            ((TextView) _container.getChildAt(i)).setTextColor(i == _selectedIndex + _offset ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xbb, 0xbb, 0xbb));
        }
    }
}
