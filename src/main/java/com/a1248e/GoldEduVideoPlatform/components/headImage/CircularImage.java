/*
 * Network image view drawn inside a circle. Each onDraw clips the canvas to a circle centred on
 * the view, lets the base class draw, then restores the canvas.
 */
package com.a1248e.GoldEduVideoPlatform.components.headImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形网络头像。
 */
public class CircularImage extends NetworkImageView {
    private final Path _path = new Path();

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        _path.reset();
        // The radius comes from the smaller side, so a non-square view shows a centred circle and
        // the rest is clipped.
        _path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        int __save = canvas.save();
        canvas.clipPath(_path);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so later drawing on this canvas is not
        // limited to the circle.
        canvas.restoreToCount(__save);
    }
}
