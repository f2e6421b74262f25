/*
 * Each gesture is replayed from a saved start. Touch-down and pointer changes record startMatrix
 * and an anchor, and every move rebuilds matrix from startMatrix with one translation or one
 * scale, so steps never pile up. The result is written back to the view after every event, and
 * every event is consumed.
 */
package com.telmebex.holloween.touch;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves an ImageView's image with one finger and zooms it about the midpoint of two, through the
 * view's image matrix (its scale type must be matrix).
 */
public class ImageTouchListener implements View.OnTouchListener {
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private boolean zooming = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starting from the view's current matrix lets a new drag carry on from where the
                // last gesture left the image.
                matrix.set(view.getImageMatrix());
                startMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Two fingers on one spot give distance 0, which would make the scale below
                // infinite, so no zoom starts then.
                if (startDistance > 0) {
                    startMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    zooming = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on moving the image from where the zoom left it.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                startMatrix.set(matrix);
                start.set(event.getX(stays), event.getY(stays));
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(startMatrix);
                if (zooming) {
                    // Fingers at x 0 and 100 start 100 apart with mid at 50; moving them to -50
                    // and 150 gives scale 2, and scaling about 50 takes x 0 to -50.
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                } else {
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                break;
        }
        view.setImageMatrix(matrix);
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
