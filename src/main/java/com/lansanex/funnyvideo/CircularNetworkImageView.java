/*
 * Clips a Volley network image to the largest circle centred in the view before the inherited
 * drawing runs, so the loaded bitmap shows round.
 */
package com.lansanex.funnyvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView drawn as a circle (the avatars of the comments).
 */
public class CircularNetworkImageView extends NetworkImageView {
    private final Path circle = new Path();

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size, so a resized view keeps a
        // centred circle; a 100x60 view gets radius 30 at (50, 30).
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
